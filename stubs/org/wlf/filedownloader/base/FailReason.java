/*
 * Carries why an action on a URL failed: the URL, one of the TYPE_ strings, and a message or the
 * cause.
 */
package org.wlf.filedownloader.base;

/**
 * Stand-in for FileDownloader's FailReason: why an action on a URL failed, as one of the TYPE_
 * strings, with the URL.
 */
public class FailReason extends Exception {

    public static final String TYPE_URL_ILLEGAL = "url_illegal";
    public static final String TYPE_STORAGE_SPACE_IS_FULL = "storage_space_is_full";
    public static final String TYPE_NETWORK_DENIED = "network_denied";
    public static final String TYPE_NETWORK_TIMEOUT = "network_timeout";
    public static final String TYPE_HTTP_FILE_NOT_EXIST = "http_file_not_exist";
    public static final String TYPE_UNKNOWN = "unknown";

    private final String url;
    private final String type;

    public FailReason(String url, String detailMessage, String type) {
        super(detailMessage);
        this.url = url;
        this.type = type;
    }

    public FailReason(String url, Throwable cause, String type) {
        super(String.valueOf(cause), cause);
        this.url = url;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * Stand-in for FileDownloader's OnFileDownloadStatusListener: the steps of a download, reported on
 * the main thread.
 */
public interface OnFileDownloadStatusListener {

    void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);

    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    /**
     * The server answered; the file size is known (or -1 when it sent no Content-Length).
     */
    void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

    /**
     * Progress: the speed in KB/s and the remaining time in seconds.
     */
    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    /**
     * The download failed; downloadFileInfo is null when the URL was refused before a download began.
     */
    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    /**
     * Why a download failed: one of the TYPE_ strings, and the URL.
     */
    class FileDownloadStatusFailReason extends Exception {

        public static final String TYPE_URL_ILLEGAL = "url_illegal";
        public static final String TYPE_STORAGE_SPACE_IS_FULL = "storage_space_is_full";
        public static final String TYPE_NETWORK_DENIED = "network_denied";
        public static final String TYPE_NETWORK_TIMEOUT = "network_timeout";
        public static final String TYPE_HTTP_FILE_NOT_EXIST = "http_file_not_exist";
        public static final String TYPE_UNKNOWN = "unknown";

        private final String url;
        private final String type;

        public FileDownloadStatusFailReason(String url, String detailMessage, String type) {
            super(detailMessage);
            this.url = url;
            this.type = type;
        }

        public FileDownloadStatusFailReason(String url, Throwable cause, String type) {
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
}

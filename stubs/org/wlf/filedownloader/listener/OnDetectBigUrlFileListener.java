package org.wlf.filedownloader.listener;

/**
 * Stand-in for FileDownloader's OnDetectBigUrlFileListener: what a look at a URL found, reported
 * on the main thread.
 */
public interface OnDetectBigUrlFileListener {

    /**
     * The URL is new to the downloader: its file name, the default folder and its size (-1 when
     * the server sent no Content-Length).
     */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    /**
     * The downloader already knows the URL.
     */
    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    /**
     * Why a look at a URL failed: one of the TYPE_ strings (the same strings as the download fail
     * reasons), and the URL.
     */
    class DetectBigUrlFileFailReason extends Exception {

        public static final String TYPE_URL_ILLEGAL = OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
        public static final String TYPE_NETWORK_DENIED = OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
        public static final String TYPE_NETWORK_TIMEOUT = OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
        public static final String TYPE_HTTP_FILE_NOT_EXIST = OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST;
        public static final String TYPE_UNKNOWN = OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_UNKNOWN;

        private final String url;
        private final String type;

        public DetectBigUrlFileFailReason(String url, String detailMessage, String type) {
            super(detailMessage);
            this.url = url;
            this.type = type;
        }

        public DetectBigUrlFileFailReason(String url, Throwable cause, String type) {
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

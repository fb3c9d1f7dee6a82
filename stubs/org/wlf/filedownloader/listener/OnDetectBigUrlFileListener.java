package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.base.FailReason;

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
     * Why a look at a URL failed.
     */
    class DetectBigUrlFileFailReason extends FailReason {

        public DetectBigUrlFileFailReason(String url, String detailMessage, String type) {
            super(url, detailMessage, type);
        }

        public DetectBigUrlFileFailReason(String url, Throwable cause, String type) {
            super(url, cause, type);
        }
    }
}

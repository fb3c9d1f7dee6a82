package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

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
     * Why a download failed.
     */
    class FileDownloadStatusFailReason extends FailReason {

        public FileDownloadStatusFailReason(String url, String detailMessage, String type) {
            super(url, detailMessage, type);
        }

        public FileDownloadStatusFailReason(String url, Throwable cause, String type) {
            super(url, cause, type);
        }
    }
}

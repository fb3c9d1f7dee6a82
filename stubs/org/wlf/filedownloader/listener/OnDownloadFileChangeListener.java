package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * Stand-in for FileDownloader's OnDownloadFileChangeListener: a known file was created, changed
 * (its status, or its downloaded size) or deleted; reported on the main thread.
 */
public interface OnDownloadFileChangeListener {

    void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

    void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type);

    void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);

    /**
     * What changed in an update.
     */
    enum Type {
        DOWNLOAD_STATUS,
        DOWNLOADED_SIZE
    }
}

package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

/**
 * Stand-in for FileDownloader's OnDeleteDownloadFileListener: the steps of deleting a download,
 * reported on the main thread.
 */
public interface OnDeleteDownloadFileListener {

    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete);

    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);

    /**
     * The delete failed; downloadFileInfo is null when the URL was not known.
     */
    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    /**
     * Why a delete failed.
     */
    class DeleteDownloadFileFailReason extends FailReason {

        public static final String TYPE_FILE_RECORD_IS_NOT_EXIST = "file_record_is_not_exist";
        public static final String TYPE_DELETE_FILE_FAILED = "delete_file_failed";

        public DeleteDownloadFileFailReason(String url, String detailMessage, String type) {
            super(url, detailMessage, type);
        }
    }
}

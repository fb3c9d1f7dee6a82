package org.wlf.filedownloader;

import java.io.File;

/**
 * Stand-in for FileDownloader's DownloadFileInfo: one URL the downloader knows, the file it goes
 * to, its size (from Content-Length, -1 while unknown) and the bytes downloaded so far. The
 * downloader's worker thread updates the sizes while the listeners read them.
 */
public class DownloadFileInfo {

    private final String url;
    private final String filePath;
    private volatile long fileSize = -1;
    private volatile long downloadedSize;

    DownloadFileInfo(String url, String dir, String fileName) {
        this.url = url;
        this.filePath = new File(dir, fileName).getAbsolutePath();
    }

    public String getUrl() {
        return url;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public String getFilePath() {
        return filePath;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}

package org.wlf.filedownloader;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for FileDownloader's FileDownloadConfiguration: the folder the files go to (the app's
 * own external files folder, or its files folder when there is none, plus "/file_downloader"),
 * the connect timeout (also used as read timeout) and the debug switch (logs each step). The task
 * size and the retry times are kept but not used: each download runs on its own thread, once.
 */
public class FileDownloadConfiguration {

    private final String fileDownloadDir;
    private final int downloadTaskSize;
    private final int retryDownloadTimes;
    private final boolean debugMode;
    private final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        fileDownloadDir = builder.fileDownloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        debugMode = builder.debugMode;
        connectTimeout = builder.connectTimeout;
    }

    String getFileDownloadDir() {
        return fileDownloadDir;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Builds a configuration; each config method returns the builder.
     */
    public static class Builder {

        private final String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;
        private boolean debugMode;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            fileDownloadDir = new File(base, "file_downloader").getAbsolutePath();
        }

        public Builder configDownloadTaskSize(int downloadTaskSize) {
            this.downloadTaskSize = downloadTaskSize;
            return this;
        }

        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            this.retryDownloadTimes = retryDownloadTimes;
            return this;
        }

        public Builder configDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder configConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}

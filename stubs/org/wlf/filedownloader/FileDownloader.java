/*
 * Downloads http(s) URLs with HttpURLConnection into files, each on its own daemon thread, and
 * reports every step to the registered listeners through a Handler on the main looper. start,
 * createAndStart and reStart put a URL's DownloadFileInfo in files and pass it to download, which
 * skips a URL already in running. pause, pauseAll and delete take the task out of running and set
 * its paused flag, which the read loop checks. init must come before start, createAndStart or
 * detect, as they read the configuration. Known URLs stay in a static map until delete.
 */
package org.wlf.filedownloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener.DetectBigUrlFileFailReason;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for FileDownloader's FileDownloader: downloads a URL over HTTP (HttpURLConnection) into
 * the configured folder, under the last segment of the URL's path, each download on its own
 * thread and always from the first byte. Its steps go to the registered status listeners on the
 * main thread: waiting, preparing, prepared (size from Content-Length), downloading (progress),
 * then completed, paused (pause, pauseAll, reStart, delete) or failed (bad URL, HTTP 404, storage
 * full, timeout, no network permission, or any other error). It remembers each URL it was asked
 * for, with its file, until delete.
 */
public final class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private static FileDownloadConfiguration configuration;
    private static final CopyOnWriteArrayList<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
    private static final CopyOnWriteArrayList<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<OnDownloadFileChangeListener>();
    /** The URLs the downloader knows, each with its file. */
    private static final Map<String, DownloadFileInfo> files = new HashMap<String, DownloadFileInfo>();
    /** The downloads running now, by URL. */
    private static final Map<String, DownloadTask> running = new HashMap<String, DownloadTask>();

    private enum Status {
        WAITING, PREPARING, PREPARED, PAUSED, COMPLETED
    }

    private FileDownloader() {
    }

    public static void init(FileDownloadConfiguration configuration) {
        FileDownloader.configuration = configuration;
    }

    public static boolean isInit() {
        return configuration != null;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        statusListeners.addIfAbsent(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        changeListeners.addIfAbsent(listener);
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Downloads the URL into the configured folder; does nothing while it is already downloading.
     */
    public static synchronized void start(String url) {
        DownloadFileInfo info = files.get(url);
        if (info == null) {
            String fileName = fileNameOf(url);
            if (fileName == null) {
                notifyFailed(url, null, new FileDownloadStatusFailReason(url, "illegal url: " + url,
                        FileDownloadStatusFailReason.TYPE_URL_ILLEGAL));
                return;
            }
            info = create(url, configuration.getFileDownloadDir(), fileName);
        }
        download(info);
    }

    /**
     * Downloads the URL into saveDir/fileName; a URL already known keeps its own file.
     */
    public static synchronized void createAndStart(String url, String saveDir, String fileName) {
        DownloadFileInfo info = files.get(url);
        if (info == null) {
            if (fileNameOf(url) == null) {
                notifyFailed(url, null, new FileDownloadStatusFailReason(url, "illegal url: " + url,
                        FileDownloadStatusFailReason.TYPE_URL_ILLEGAL));
                return;
            }
            info = create(url, saveDir, fileName);
        }
        download(info);
    }

    /**
     * Stops the URL's download if it runs, deletes its file and downloads it again.
     */
    public static synchronized void reStart(String url) {
        DownloadFileInfo info = files.get(url);
        if (info == null) {
            start(url);
            return;
        }
        pause(url);
        new File(info.getFilePath()).delete();
        info.setDownloadedSize(0);
        download(info);
    }

    public static synchronized void pause(String url) {
        DownloadTask task = running.remove(url);
        if (task != null) {
            task.pause();
        }
    }

    public static synchronized void pauseAll() {
        for (DownloadTask task : running.values()) {
            task.pause();
        }
        running.clear();
    }

    /**
     * Stops the URL's download if it runs, forgets the URL and, if asked, deletes its file.
     */
    public static synchronized void delete(String url, boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        final DownloadFileInfo info = files.get(url);
        DeleteDownloadFileFailReason failure = null;
        if (info == null) {
            failure = new DeleteDownloadFileFailReason(url, "unknown url: " + url,
                    DeleteDownloadFileFailReason.TYPE_FILE_RECORD_IS_NOT_EXIST);
        } else {
            pause(url);
            File file = new File(info.getFilePath());
            if (deleteDownloadedFile && file.exists() && !file.delete()) {
                failure = new DeleteDownloadFileFailReason(url, "cannot delete " + file,
                        DeleteDownloadFileFailReason.TYPE_DELETE_FILE_FAILED);
            } else {
                files.remove(url);
            }
        }
        final DeleteDownloadFileFailReason failReason = failure;
        log("delete " + url + (failReason == null ? "" : ": " + failReason.getMessage()));
        post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onDeleteDownloadFilePrepared(info);
                }
                if (failReason != null) {
                    listener.onDeleteDownloadFileFailed(info, failReason);
                    return;
                }
                listener.onDeleteDownloadFileSuccess(info);
                for (OnDownloadFileChangeListener changeListener : changeListeners) {
                    changeListener.onDownloadFileDeleted(info);
                }
            }
        });
    }

    /**
     * Tells whether the URL is known; if not, asks the server for its size on a background thread.
     */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        boolean known;
        synchronized (FileDownloader.class) {
            known = files.containsKey(url);
        }
        if (known) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetectUrlFileExist(url);
                }
            });
            return;
        }
        final String fileName = fileNameOf(url);
        if (fileName == null) {
            final DetectBigUrlFileFailReason failReason = new DetectBigUrlFileFailReason(url, "illegal url: " + url,
                    DetectBigUrlFileFailReason.TYPE_URL_ILLEGAL);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetectUrlFileFailed(url, failReason);
                }
            });
            return;
        }
        final String saveDir = configuration.getFileDownloadDir();
        final int timeout = configuration.getConnectTimeout();
        startThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url, timeout);
                    checkResponse(conn);
                    final long fileSize = contentLength(conn);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectNewDownloadFile(url, fileName, saveDir, fileSize);
                        }
                    });
                } catch (Exception e) {
                    final DetectBigUrlFileFailReason failReason = new DetectBigUrlFileFailReason(url, e, failType(e));
                    log("detect " + url + " failed: " + e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectUrlFileFailed(url, failReason);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "FileDownloader detect");
    }

    private static DownloadFileInfo create(String url, String saveDir, String fileName) {
        final DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName);
        files.put(url, info);
        post(new Runnable() {
            @Override
            public void run() {
                for (OnDownloadFileChangeListener listener : changeListeners) {
                    listener.onDownloadFileCreated(info);
                }
            }
        });
        return info;
    }

    private static void download(DownloadFileInfo info) {
        if (running.containsKey(info.getUrl())) {
            return;
        }
        DownloadTask task = new DownloadTask(info, configuration.getConnectTimeout());
        running.put(info.getUrl(), task);
        notifyStatus(info, Status.WAITING);
        startThread(task, "FileDownloader " + info.getUrl());
    }

    private static synchronized void finished(DownloadTask task) {
        if (running.get(task.info.getUrl()) == task) {
            running.remove(task.info.getUrl());
        }
    }

    /**
     * The last segment of an http(s) URL's path, or null when the URL is not one or has none.
     */
    private static String fileNameOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String name = uri.getLastPathSegment();
        return TextUtils.isEmpty(name) ? null : name;
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    private static void checkResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new TypedIOException(FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST, "HTTP 404: " + conn.getURL());
        }
        if (code / 100 != 2) {
            throw new TypedIOException(FileDownloadStatusFailReason.TYPE_UNKNOWN, "HTTP " + code + ": " + conn.getURL());
        }
    }

    /**
     * The Content-Length the server sent, or -1.
     */
    private static long contentLength(HttpURLConnection conn) {
        try {
            return Long.parseLong(conn.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String failType(Exception e) {
        if (e instanceof TypedIOException) {
            return ((TypedIOException) e).type;
        }
        if (e instanceof SocketTimeoutException) {
            return FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
        }
        if (e instanceof SecurityException) {
            return FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
        }
        if (e instanceof MalformedURLException) {
            return FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
        }
        return FileDownloadStatusFailReason.TYPE_UNKNOWN;
    }

    private static void notifyStatus(final DownloadFileInfo info, final Status status) {
        log(status + " " + info.getUrl());
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : statusListeners) {
                    switch (status) {
                        case WAITING:
                            listener.onFileDownloadStatusWaiting(info);
                            break;
                        case PREPARING:
                            listener.onFileDownloadStatusPreparing(info);
                            break;
                        case PREPARED:
                            listener.onFileDownloadStatusPrepared(info);
                            break;
                        case PAUSED:
                            listener.onFileDownloadStatusPaused(info);
                            break;
                        case COMPLETED:
                            listener.onFileDownloadStatusCompleted(info);
                            break;
                    }
                }
                for (OnDownloadFileChangeListener listener : changeListeners) {
                    listener.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
                }
            }
        });
    }

    private static void notifyDownloading(final DownloadFileInfo info, long downloaded, long elapsedMs) {
        final float speed = downloaded / 1024f / (Math.max(elapsedMs, 1) / 1000f);
        long fileSize = info.getFileSizeLong();
        final long remainingTime = fileSize > 0 ? (long) ((fileSize - downloaded) / 1024f / speed) : -1;
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : statusListeners) {
                    listener.onFileDownloadStatusDownloading(info, speed, remainingTime);
                }
                for (OnDownloadFileChangeListener listener : changeListeners) {
                    listener.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
                }
            }
        });
    }

    private static void notifyFailed(final String url, final DownloadFileInfo info, final FileDownloadStatusFailReason failReason) {
        log("failed " + url + ": " + failReason.getType() + " " + failReason.getMessage());
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : statusListeners) {
                    listener.onFileDownloadStatusFailed(url, info, failReason);
                }
                if (info != null) {
                    for (OnDownloadFileChangeListener listener : changeListeners) {
                        listener.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
                    }
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void log(String msg) {
        FileDownloadConfiguration config = configuration;
        if (config != null && config.isDebugMode()) {
            Log.d(TAG, msg);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * An IOException that carries the fail type it stands for.
     */
    private static final class TypedIOException extends IOException {
        final String type;

        TypedIOException(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    /**
     * One download of one URL, run on its own thread; pause stops it at the next read.
     */
    private static final class DownloadTask implements Runnable {
        final DownloadFileInfo info;
        private final int timeout;
        private volatile boolean paused;
        private volatile HttpURLConnection connection;

        DownloadTask(DownloadFileInfo info, int timeout) {
            this.info = info;
            this.timeout = timeout;
        }

        void pause() {
            paused = true;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        @Override
        public void run() {
            // A download of the same URL that was stopped for this one finishes first.
            synchronized (info) {
                download();
            }
            finished(this);
        }

        private void download() {
            if (paused) {
                notifyStatus(info, Status.PAUSED);
                return;
            }
            notifyStatus(info, Status.PREPARING);
            InputStream in = null;
            OutputStream out = null;
            try {
                connection = open(info.getUrl(), timeout);
                checkResponse(connection);
                long fileSize = contentLength(connection);
                File file = new File(info.getFilePath());
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                if (fileSize > dir.getUsableSpace()) {
                    throw new TypedIOException(FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL,
                            fileSize + " bytes do not fit in " + dir);
                }
                info.setFileSize(fileSize);
                info.setDownloadedSize(0);
                notifyStatus(info, Status.PREPARED);

                in = connection.getInputStream();
                // In this stub the file is always written from its first byte, so a download
                // started again after a pause begins anew, unlike the FileDownloader library,
                // which resumes from the bytes already saved.
                out = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                long startMs = System.nanoTime() / 1000000;
                long lastReportMs = 0;
                long downloaded = 0;
                int count;
                while (!paused && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    downloaded += count;
                    info.setDownloadedSize(downloaded);
                    long nowMs = System.nanoTime() / 1000000;
                    if (nowMs - lastReportMs >= PROGRESS_INTERVAL_MS) {
                        lastReportMs = nowMs;
                        notifyDownloading(info, downloaded, nowMs - startMs);
                    }
                }
                out.close();
                if (paused) {
                    notifyStatus(info, Status.PAUSED);
                    return;
                }
                if (fileSize < 0) {
                    info.setFileSize(downloaded);
                }
                notifyDownloading(info, downloaded, System.nanoTime() / 1000000 - startMs);
                notifyStatus(info, Status.COMPLETED);
            } catch (Exception e) {
                if (paused) {
                    notifyStatus(info, Status.PAUSED);
                } else {
                    notifyFailed(info.getUrl(), info, new FileDownloadStatusFailReason(info.getUrl(), e, failType(e)));
                }
            } finally {
                close(in);
                close(out);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}

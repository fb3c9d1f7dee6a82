package org.wlf.filedownloader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for FileDownloader's InstallUtils: opens a downloaded APK with the system installer
 * through the app's file provider.
 */
public class InstallUtils {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Makes the file readable by everyone, so that the installer can read it.
     */
    public static boolean changeApkFileMode(File file) {
        return file.setReadable(true, false);
    }

    /**
     * Starts ACTION_VIEW on content://authorities/fileName as an APK, then calls onSuccess; a
     * missing file or a failed start calls onFail.
     */
    public static void installAPK(Context context, String filePath, String authorities, InstallCallBack callBack) {
        try {
            File file = new File(filePath);
            if (!file.isFile()) {
                throw new FileNotFoundException(filePath);
            }
            Uri uri = Uri.parse("content://" + authorities + "/" + file.getName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            callBack.onFail(e);
            return;
        }
        callBack.onSuccess();
    }

    /**
     * Whether the installer was started.
     */
    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}

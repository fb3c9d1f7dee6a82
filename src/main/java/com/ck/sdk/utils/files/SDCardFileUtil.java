/*
 * Reads a raw resource by name into a string: looks up its id, copies the stream into memory and
 * decodes it as UTF-8.
 */
package com.ck.sdk.utils.files;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SDCardFileUtil {

    /**
     * The UTF-8 text of res/raw/name, or "" when there is no such file.
     */
    public static String getFromRaw(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // A missing resource ends here, before any stream is opened.
        if (id == 0) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte blocks until read returns -1, so the whole file ends up in
            // memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every path, after the returns above too; in is still null when opening
            // failed, and close skips it.
            CloseUtils.close(in);
        }
    }
}

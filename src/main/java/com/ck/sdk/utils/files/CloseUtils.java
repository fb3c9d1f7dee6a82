/*
 * Closes any Closeable, skipping null and printing an IOException instead of throwing it, so it
 * can sit in a finally block.
 */
package com.ck.sdk.utils.files;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

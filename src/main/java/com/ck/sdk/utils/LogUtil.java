package com.ck.sdk.utils;

import android.util.Log;

/**
 * Logging used across the SDK: one tag per caller, any object as the message.
 */
public class LogUtil {

    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

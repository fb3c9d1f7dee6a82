/*
 * Two checks on a given Context: whether an active network is connected, and the language_country
 * pair of its current configuration.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class DeviceUtil {

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's language and country, like "zh_CN".
     */
    public static String getlanCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // An empty country leaves a trailing underscore, e.g. "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}

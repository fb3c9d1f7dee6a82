/*
 * Reads each device fact on demand from CKSDK's Application, with no caching, and each getter
 * stands alone. Lookups that can fail return a neutral value instead of throwing: "" for the SIM
 * serial and version name, 0 for the version code, "NONE" when offline.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ck.sdk.CKSDK;

import java.util.Locale;

/**
 * The device facts sent with every event, read from the game's Application.
 */
public class DeviceInfo {

    private static Context context() {
        return CKSDK.getInstance().getApplication();
    }

    /**
     * The SIM serial, or "" where the game lacks the permission to read it.
     */
    public static String getIccid() {
        try {
            // Any exception, such as a SecurityException without the phone-state permission or a
            // null manager, ends in the catch and gives "".
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm.getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroid_id() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getNet_type() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager counts the same as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, Ethernet for example, reports "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static PackageInfo packageInfo() {
        try {
            // Flag 0 asks for the basic PackageInfo; any failure becomes null, which the two
            // getters below turn into defaults.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersion_name() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersion_code() {
        PackageInfo info = packageInfo();
        // 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPhone_model() {
        return Build.MODEL;
    }

    public static int getOs_version() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOs_version_name() {
        return Build.VERSION.RELEASE;
    }

    public static String getLang() {
        // Locale.toString joins language and country with "_", e.g. "en_US", and may add further
        // parts.
        return Locale.getDefault().toString();
    }

    public static String getCpu_info() {
        // The first ABI is the preferred one, e.g. "arm64-v8a"; Build.HARDWARE is used only if the
        // list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
    }
}

/*
 * Reads and writes the account module's values in a private SharedPreferences file, with one pair
 * of helpers per key over the shared getInt and getString wrappers. Each setter commits
 * synchronously, so the value is written when the call returns. Getters fall back to 0 or the
 * empty string when a key was never written. The bind state is a long bit mask that AppUtil reads.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account module's own saved values, in the preferences file ck_account.
 */
public class SPAccountUtil {

    private static final String NAME = "ck_account";

    private static SharedPreferences sp(Context context) {
        // The file is looked up by name on each call; every helper goes through here, so all of
        // them share the one file.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // dropped here.
        sp(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static long getBindState(Context context) {
        // Before any bind has been saved this returns 0, which AppUtil reads as no platform bound.
        return sp(context).getLong("bindState", 0L);
    }

    public static void setBindState(Context context, long bindState) {
        // BindFormDialog also writes the same value to SPUtil.BINDSTATE; the account center reads
        // it from here.
        sp(context).edit().putLong("bindState", bindState).commit();
    }

    public static String getLoginUid(Context context) {
        // The empty string is returned when no uid has been saved yet.
        return getString(context, "loginUid", "");
    }

    public static void setLoginUid(Context context, String loginUid) {
        setString(context, "loginUid", loginUid);
    }

    public static String getLoginToken(Context context) {
        return getString(context, "loginToken", "");
    }

    public static void setLoginToken(Context context, String loginToken) {
        setString(context, "loginToken", loginToken);
    }

    public static String getUsername(Context context) {
        return getString(context, "username", "");
    }

    public static void setUsername(Context context, String username) {
        setString(context, "username", username);
    }

    public static String getPassword(Context context) {
        return getString(context, "password", "");
    }

    public static void setPassword(Context context, String password) {
        setString(context, "password", password);
    }

    public static String getToken(Context context) {
        return getString(context, "token", "");
    }

    public static void setToken(Context context, String token) {
        setString(context, "token", token);
    }

    public static String getEmail(Context context) {
        return getString(context, "email", "");
    }

    public static void setEmail(Context context, String email) {
        setString(context, "email", email);
    }

    /**
     * The platform type (ThirdPlatFromType index) of the last login made in the login dialog.
     */
    public static int getLoginType(Context context) {
        // 0 is returned before any login and is also the value LoginDialog saves for a guest
        // login.
        return getInt(context, "loginType", 0);
    }
}

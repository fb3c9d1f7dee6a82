/*
 * Finds resource ids by name through UniR for the account screens' strings, layouts and views.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

import com.ck.sdk.utils.UniR;

/**
 * The account module's name for UniR.
 */
public class ResourceUtils {

    public static int getStringId(Context context, String name) {
        return UniR.getStringId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return UniR.getLayoutId(context, name);
    }

    /**
     * The view id lookup goes through UniR.getViewID, for use with findViewById.
     */
    public static int getId(Context context, String name) {
        return UniR.getViewID(context, name);
    }
}

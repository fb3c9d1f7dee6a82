/*
 * Resolves ids through Resources.getIdentifier, searching the package of the context used. Each
 * resource type has a one-argument form that takes CKSDK's context and a two-argument form for a
 * given one; dimen has only the one-argument form.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

/**
 * Resource ids by name at run time, in the package of the given context or of the game's
 * Activity; 0 where there is none.
 */
public class UniR {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so callers must treat 0 as not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        // Takes the SDK's context at call time, so the package searched follows whatever context
        // CKSDK holds then.
        return getLayoutId(CKSDK.getInstance().getContext(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewID(String name) {
        return getViewID(CKSDK.getInstance().getContext(), name);
    }

    public static int getViewID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(String name) {
        return getStringId(CKSDK.getInstance().getContext(), name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(String name) {
        return getStyleId(CKSDK.getInstance().getContext(), name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDimenId(String name) {
        return getIdentifier(CKSDK.getInstance().getContext(), name, "dimen");
    }
}

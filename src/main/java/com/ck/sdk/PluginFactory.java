/*
 * Singleton that reads the params file on each getSDKParams call and builds plugins by reflection.
 * The class name comes from the param plugin_<type>, and its public Activity constructor receives
 * CKSDK's Activity. A missing file or class is logged and ends in empty params or a null plugin
 * instead of an exception.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.utils.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Loads the SDK params and creates plugins by type (1 user, 2 pay, 6 ads, 7 app events) from the
 * class named by the param plugin_TYPE, with the game's Activity.
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";
    public static final String CONFIG_FILE = "ck_sdk_config.properties";
    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    SDKParams getSDKParams(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            LogUtil.iT(TAG, "no " + CONFIG_FILE + ": " + e);
        }
        // A missing file yields empty params, so every string then reads null and every int 0.
        return new SDKParams(properties);
    }

    private String getPluginName(int type) {
        // isSupportPlugin and initPlugin need CKSDK.init to have run, since they read its params.
        return CKSDK.getInstance().getSDKParams().getString("plugin_" + type);
    }

    public boolean isSupportPlugin(int type) {
        return !TextUtils.isEmpty(getPluginName(type));
    }

    public Object initPlugin(int type) {
        String name = getPluginName(type);
        if (TextUtils.isEmpty(name)) {
            LogUtil.iT(TAG, "plugin " + type + " is not configured");
            return null;
        }
        try {
            // Needs a public constructor taking exactly an Activity; for example,
            // plugin_2=com.ck.sdk.GooglePlaySDK builds GooglePlaySDK(Activity).
            return Class.forName(name).getConstructor(Activity.class).newInstance(CKSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.iT(TAG, "plugin " + type + " " + name + " failed: " + e);
            return null;
        }
    }
}

/*
 * Singleton holding the game's Activity, its Application, the loaded params and the game's
 * listener. init must run before any params getter, because those getters dereference sdkParams.
 * The on... methods log each result and pass it on only when a listener is set. Activity events go
 * to every adapter registered through setActivityCallback, in the order they were added.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The class the game calls: init(Activity) loads the SDK params from the game's assets and starts
 * the plugin facades; every result reaches the game's listener through the on... methods.
 */
public class CKSDK {

    private static final String TAG = "CKSDK";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CKSDK instance;

    private Activity context;
    private Application application;
    private SDKParams sdkParams;
    private CKSDKListener listener;
    /**
     * Adapters in insertion order, each held at most once by equals; release empties the list.
     */
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();
    /**
     * Bound to the main looper when the singleton is built, whatever thread calls getInstance
     * first.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private CKSDK() {
    }

    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        LogUtil.iT(TAG, "init");
        this.context = activity;
        this.application = activity.getApplication();
        this.sdkParams = PluginFactory.getInstance().getSDKParams(activity);
        GameState.sdkVersionCk = Version.SDK_VERSION;
        // the start times that every event carries
        long now = System.currentTimeMillis();
        // CURRENT_START is overwritten on every init, while userFirstStartTime is written only
        // while it reads 0, so it keeps the first init's time.
        SPUtil.setLong(activity, SPUtil.CURRENT_START, now);
        if (SPUtil.getLong(activity, "userFirstStartTime", 0L) == 0L) {
            SPUtil.setLong(activity, "userFirstStartTime", now);
        }
        // The facades start only after sdkParams is set, since PluginFactory.initPlugin reads
        // plugin_TYPE from it.
        CKUser.getInstance().init();
        CKPay.getInstance().init();
        CKAppEvents.getInstance().init();
        CKACD.getInstance().init();
    }

    public void setSDKListener(CKSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        // contains uses equals, so a caller can set the same adapter on every login without it
        // running twice per event.
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * The game forwards its Activity's onActivityResult here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so an adapter that registers another during its callback does not
        // disturb the loop; the new adapter first hears the next event.
        for (ActivityCallbackAdapter callback : new ArrayList<ActivityCallbackAdapter>(activityCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The game forwards its Activity's onStart here.
     */
    public void onStart() {
        for (ActivityCallbackAdapter callback : new ArrayList<ActivityCallbackAdapter>(activityCallbacks)) {
            callback.onStart();
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getCKAppID() {
        // getInt yields 0 when CKAppID is missing or not a number; before init, this call throws
        // because sdkParams is null.
        return sdkParams.getInt("CKAppID");
    }

    public int getSubCKAppId() {
        return sdkParams.getInt("SubCKAppId");
    }

    public int getCurrChannel() {
        return sdkParams.getInt("Channel");
    }

    public int getSubChannelID() {
        return sdkParams.getInt("SubChannelID");
    }

    public String getOLHost() {
        return sdkParams.getString("OLHost");
    }

    public boolean isOnlineGame() {
        // Only the value 1 counts; a missing key reads as 0 and so as false.
        return sdkParams.getInt("isOnlineGame") == 1;
    }

    /**
     * The install's own id, made once and kept.
     */
    public String getAID() {
        String aid = SPUtil.getString(context, "ck_aid", "");
        // Before init the context is null, so no id is made or stored.
        if (aid.length() == 0 && context != null) {
            aid = UUID.randomUUID().toString();
            SPUtil.setString(context, "ck_aid", aid);
        }
        return aid;
    }

    /**
     * Always posted, so the runnable runs after the caller's current work on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    public void release() {
        LogUtil.iT(TAG, "release");
        // Only the adapters are dropped; the listener, context and params stay.
        activityCallbacks.clear();
    }

    public void onInitResult(InitResult result) {
        LogUtil.iT(TAG, "onInitResult");
        // With no listener, the result is only logged; nothing is kept for a listener set later.
        if (listener != null) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(LoginResult result) {
        LogUtil.iT(TAG, "onLoginResult:" + result.getUserId());
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        LogUtil.iT(TAG, "onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onBindResult(long bindState) {
        LogUtil.iT(TAG, "onBindResult:" + bindState);
        if (listener != null) {
            listener.onBindResult(bindState);
        }
    }

    public void onPayResult(PayResult result) {
        LogUtil.iT(TAG, "onPayResult:" + result.getProductID());
        if (listener != null) {
            listener.onPayResult(result);
        }
    }

    public void onResult(int code, String msg) {
        LogUtil.iT(TAG, "onResult:" + code + "," + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }
}

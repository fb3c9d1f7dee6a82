/*
 * Lazily created singleton that loads an ad plugin through PluginFactory on the main thread and
 * forwards video requests to it. The listener must be set with setaCdCKSDKListener before init,
 * because init loads nothing without one. showVideo does nothing until the posted init runnable
 * has assigned the plugin.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.utils.LogUtil;

public class CKACD {

    private final static String TAG = "CKAd";
    private static CKACD instance = null;

    private CKACdAdapter adPlugin;
    private ACdCKSDKListener aCdCKSDKListener;

    private CKACD() {
    }

    public  void init() {
        LogUtil.iT(TAG, "init");

        // Returning here leaves adPlugin null, so every later showVideo call is a no-op.
        if(aCdCKSDKListener == null){
            LogUtil.iT(TAG, "没有设置acd回调，不加载初始化");
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // plugin type 6: ad plugin
                adPlugin = (CKACdAdapter) PluginFactory.getInstance().initPlugin(6);

                if (adPlugin == null) {
                    LogUtil.iT(TAG, "adPlugin is null");
                } else {
                    // Reads the listener field when the runnable runs, not when init was called.
                    adPlugin.setAcdListener(aCdCKSDKListener);
                }
            }
        });

    }

    public static CKACD getInstance() {
        if (instance == null) {
            instance = new CKACD();
        }

        return instance;
    }

    public void showVideo() {
        // Checks adPlugin on the calling thread before posting, so a call made before the init
        // runnable finishes is dropped rather than queued.
        LogUtil.iT(TAG, "showVideo called; plugin null? " + (adPlugin == null));
        if (adPlugin != null) {
            CKSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    adPlugin.showVideo();
                }
            });
        }
    }

    public ACdCKSDKListener getaCdCKSDKListener() {
        return aCdCKSDKListener;
    }

    public void setaCdCKSDKListener(ACdCKSDKListener aCdCKSDKListener) {
        this.aCdCKSDKListener = aCdCKSDKListener;
    }
}

package com.ck.stubs.ads;

import android.app.Activity;

import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.utils.LogUtil;

/**
 * Stand-in for an ad network, as the ad plugin (type 6): showing a video reports it as shown
 * (code 0) to the listener, or does nothing when no listener is set.
 */
public class StandInAdPlugin extends CKACdAdapter {

    private static final String TAG = "StandInAdPlugin";

    public StandInAdPlugin(Activity activity) {
    }

    @Override
    public void showVideo() {
        LogUtil.iT(TAG, "showVideo");
        if (acdListener != null) {
            acdListener.onVideoResult(0, "video shown");
        }
    }
}

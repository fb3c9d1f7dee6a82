/*
 * Checks the state init leaves behind and how the SDK passes events on. It expects exactly one
 * "init" line, a GooglePlaySDK pay plugin, an app event reaching Firebase and a rewarded-video
 * callback with code 0. It also checks that Activity results and start events reach a registered
 * callback.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void initReportsOnceCreatesPluginsByTypeAndForwardsActivityEvents() {
        assertEquals(Arrays.asList("init"), heard);
        assertTrue(CKPay.getInstance().getPayPlugin() instanceof GooglePlaySDK);
        CKAppEvents.getInstance().setEvent("level_up");
        assertEquals("level_up", FirebaseAnalytics.getInstance(activity).getLoggedEvents().get(0).getName());
        final List<String> got = new ArrayList<String>();
        CKACD.getInstance().setaCdCKSDKListener(new ACdCKSDKListener() {
            public void onVideoResult(int code, String msg) {
                got.add("video " + code);
            }
        });
        // Idling between init and showVideo lets the main-thread setup run first.
        CKACD.getInstance().init();
        idle();
        CKACD.getInstance().showVideo();
        idle();
        assertEquals(Arrays.asList("video 0"), got);
        got.clear();
        ActivityCallbackAdapter callback = new ActivityCallbackAdapter() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                got.add(requestCode + " " + resultCode + " " + data.getStringExtra("k"));
            }

            public void onStart() {
                got.add("start");
            }
        };
        // The same callback is set twice, yet each event must arrive only once, as the expected
        // list of two lines shows.
        CKSDK.getInstance().setActivityCallback(callback);
        CKSDK.getInstance().setActivityCallback(callback);
        CKSDK.getInstance().onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        CKSDK.getInstance().onStart();
        // Activity.RESULT_OK is -1, so the result line reads "7 -1 v".
        assertEquals(Arrays.asList("7 -1 v", "start"), got);
    }
}

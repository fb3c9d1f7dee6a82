/*
 * Robolectric tests of CKACD video ads, where the game's ACdCKSDKListener records each
 * onVideoResult as "code msg". After init, the first showVideo yields nothing and the second
 * reaches the listener, while a listener set only after init gets nothing.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.plugin.CKACD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AdTest extends GameTestBase {

    private final List<String> videos = new ArrayList<String>();

    private void setListener() {
        CKACD.getInstance().setaCdCKSDKListener(new ACdCKSDKListener() {
            public void onVideoResult(int code, String msg) {
                videos.add(code + " " + msg);
            }
        });
    }

    @Test
    public void showVideoReachesTheGamesListenerOnceThePluginLoaded() {
        setListener();
        CKACD.getInstance().init();
        CKACD.getInstance().showVideo();
        idle();
        assertTrue(videos.isEmpty());
        // Only this second call reaches the listener, with code 0.
        CKACD.getInstance().showVideo();
        idle();
        assertEquals(Arrays.asList("0 video shown"), videos);
    }

    @Test
    public void withoutListenerNothingLoads() {
        CKACD.getInstance().init();
        idle();
        setListener();
        CKACD.getInstance().showVideo();
        idle();
        assertTrue(videos.isEmpty());
    }
}

package com.ck.sdk.interfaces;

/**
 * The game's listener for the ad plugin.
 */
public interface ACdCKSDKListener {
    /**
     * A video was shown (code 0) or could not be (any other code), with its text.
     */
    void onVideoResult(int code, String msg);
}

package com.ck.sdk.adapter;

import com.ck.sdk.interfaces.ACdCKSDKListener;

/**
 * The ad plugin (type 6): shows a video and reports it to the game's listener.
 */
public abstract class CKACdAdapter {

    protected ACdCKSDKListener acdListener;

    public void setAcdListener(ACdCKSDKListener acdListener) {
        this.acdListener = acdListener;
    }

    public abstract void showVideo();
}

package com.ck.sdk.adapter;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;

/**
 * Base of the login SDKs that report to CKSDK.
 */
public abstract class CKSDKAdapter {

    public abstract void login();

    /**
     * A failed login reaches the game as result 5 with its text.
     */
    public void onLoginFail(String msg) {
        LogUtil.iT("CKSDKAdapter", "onLoginFail:" + msg);
        CKSDK.getInstance().onResult(5, msg);
    }
}

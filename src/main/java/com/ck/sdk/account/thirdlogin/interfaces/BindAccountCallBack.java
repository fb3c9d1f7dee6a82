/*
 * Bind outcome; success carries the new bind state bit mask.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

public interface BindAccountCallBack {
    void bindSuccess(long bindState);

    void bindFail();
}

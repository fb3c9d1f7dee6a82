package com.ck.sdk;

/**
 * The game's listener, set with CKSDK.setSDKListener.
 */
public interface CKSDKListener {
    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onLogout();

    void onBindResult(long bindState);

    void onPayResult(PayResult result);

    /**
     * Other results, such as 11 for a failed payment, with their text.
     */
    void onResult(int code, String msg);
}

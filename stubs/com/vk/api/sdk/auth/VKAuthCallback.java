package com.vk.api.sdk.auth;

/**
 * Stand-in for the VK SDK's VKAuthCallback: the outcome of VK.login.
 */
public interface VKAuthCallback {
    int UNKNOWN_ERROR = 0;
    int AUTH_CANCELED = 1;

    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}

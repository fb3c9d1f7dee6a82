package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

/**
 * Stand-in for the VK SDK's VK: login starts an Intent with ACTION_LOGIN for result under
 * REQUEST_CODE; onActivityResult reads that result: RESULT_OK with EXTRA_USER_ID and
 * EXTRA_ACCESS_TOKEN logs in, RESULT_CANCELED is AUTH_CANCELED, anything else UNKNOWN_ERROR.
 */
public final class VK {
    public static final int REQUEST_CODE = 282;
    public static final String ACTION_LOGIN = "com.vk.stub.LOGIN";
    public static final String EXTRA_USER_ID = "com.vk.stub.USER_ID";
    public static final String EXTRA_ACCESS_TOKEN = "com.vk.stub.ACCESS_TOKEN";

    private VK() {
    }

    public static void login(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    /**
     * Returns false, touching nothing, for another request code.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String accessToken = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && userId != null && accessToken != null) {
            callback.onLogin(new VKAccessToken(userId, accessToken));
        } else {
            callback.onLoginFailed(resultCode == Activity.RESULT_CANCELED ? VKAuthCallback.AUTH_CANCELED : VKAuthCallback.UNKNOWN_ERROR);
        }
        return true;
    }
}

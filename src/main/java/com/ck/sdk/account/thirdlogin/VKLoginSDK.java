package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VK sign-in for the account plugin: hands the VK user id and access token (thirdId, thirdToken)
 * of a login to the AuthCallBack.
 */
public class VKLoginSDK {
    private static final String TAG = VKLoginSDK.class.getSimpleName();
    private static VKLoginSDK instance;
    private Activity context;
    private AuthCallBack authCallBack;

    /**
     * The Activity of the latest call is kept.
     */
    public static VKLoginSDK getInstance(Activity context) {
        if (instance == null) {
            instance = new VKLoginSDK(context);
        }
        instance.context = context;
        return instance;
    }

    private VKLoginSDK(Activity context) {
        this.context = context;
    }

    public void login(AuthCallBack authCallBack) {
        LogUtil.iT(TAG, "login");
        this.authCallBack = authCallBack;
        // CKSDK keeps an adapter only once, however often it is set.
        CKSDK.getInstance().setActivityCallback(activityCallback);
        VK.login(context);
    }

    private final ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // VK answers only results of its own request code.
            VK.onActivityResult(requestCode, resultCode, data, vkAuthCallback);
        }
    };

    private final VKAuthCallback vkAuthCallback = new VKAuthCallback() {
        @Override
        public void onLogin(VKAccessToken token) {
            LogUtil.iT(TAG, "onLogin userId=" + token.getUserId());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("thirdId", token.getUserId());
                jsonObject.put("thirdToken", token.getAccessToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            authCallBack.authSuccess(jsonObject, ThirdPlatFromType.vk.index);
        }

        @Override
        public void onLoginFailed(int errorCode) {
            LogUtil.iT(TAG, "onLoginFailed errorCode=" + errorCode);
            authCallBack.authFailed();
        }
    };
}

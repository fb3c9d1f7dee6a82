package com.ck.sdk.account.thirdlogin;

import android.content.Context;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter sign-in for the account plugin: the login runs from a TwitterLoginButton, whose user id
 * and token (thirdId, thirdToken) go to the AuthCallBack.
 */
public class TwitterLoginSDK {
    private static final String TAG = TwitterLoginSDK.class.getSimpleName();
    private static TwitterLoginSDK instance;
    /**
     * The button set last; the Activity results go to it.
     */
    private TwitterLoginButton loginButton;

    /**
     * The stand-in Twitter kit needs no start, so the context is not kept.
     */
    public static TwitterLoginSDK getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterLoginSDK();
        }
        return instance;
    }

    private TwitterLoginSDK() {
    }

    public void initTwitterCallBack(TwitterLoginButton button, final AuthCallBack authCallBack) {
        LogUtil.iT(TAG, "initTwitterCallBack");
        loginButton = button;
        button.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtil.iT(TAG, "success userId=" + result.data.getUserId());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("thirdId", result.data.getUserId());
                    jsonObject.put("thirdToken", result.data.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                authCallBack.authSuccess(jsonObject, ThirdPlatFromType.Twitter.index);
            }

            @Override
            public void failure(TwitterException exception) {
                LogUtil.iT(TAG, "failure " + exception.getMessage());
                authCallBack.authFailed();
            }
        });
        // CKSDK keeps an adapter only once, however often it is set.
        CKSDK.getInstance().setActivityCallback(activityCallback);
    }

    private final ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The button answers only results of its own request code.
            loginButton.onActivityResult(requestCode, resultCode, data);
        }
    };
}

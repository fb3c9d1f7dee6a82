/*
 * Singleton that runs the Facebook login. login stores the caller's AuthCallBack, registers an
 * adapter so the game's forwarded onActivityResult reaches Facebook's CallbackManager, and starts
 * the login with public_profile. The manager then calls facebookCallback, which takes and clears
 * the stored callback. Each outcome is therefore delivered once, and a result with no waiting
 * caller is dropped.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook sign-in for the account plugin: hands the Facebook user id and token (thirdId,
 * thirdToken) of a login to the AuthCallBack.
 */
public class FBLoginSDKV2 {
    private static final String TAG = FBLoginSDKV2.class.getSimpleName();
    private static FBLoginSDKV2 instance;
    private Activity context;
    /**
     * Field initializers run before the constructor body, so the manager exists when the
     * constructor registers facebookCallback on it.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private AuthCallBack authCallBack;

    /**
     * The Activity of the latest call is kept.
     */
    public static FBLoginSDKV2 getInstance(Activity context) {
        if (instance == null) {
            instance = new FBLoginSDKV2(context);
        }
        // Replaced even when the instance already exists, so login opens Facebook on the caller's
        // current Activity.
        instance.context = context;
        return instance;
    }

    private FBLoginSDKV2(Activity context) {
        this.context = context;
        // Registered only here, so later getInstance calls do not register it again.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    public void login(AuthCallBack authCallBack) {
        LogUtil.iT(TAG, "login");
        // A second login before the first answers replaces this, so only the newer caller hears
        // the outcome.
        this.authCallBack = authCallBack;
        // CKSDK keeps an adapter only once, however often it is set.
        CKSDK.getInstance().setActivityCallback(activityCallback);
        LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
    }

    public void logout() {
        LogUtil.iT(TAG, "logout");
        // Clears only Facebook's session; no AuthCallBack is told.
        LoginManager.getInstance().logOut();
    }

    /**
     * Facebook results share one request code with FBLoginSDK's logins, so each login() gets one
     * answer and later results find no callback.
     */
    private AuthCallBack takeAuthCallBack() {
        AuthCallBack callBack = authCallBack;
        authCallBack = null;
        return callBack;
    }

    private final ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The manager handles only the Facebook login's request code.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            AuthCallBack callBack = takeAuthCallBack();
            if (callBack == null) {
                return;
            }
            AccessToken accessToken = loginResult.getAccessToken();
            LogUtil.iT(TAG, "onSuccess userId=" + accessToken.getUserId());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("thirdId", accessToken.getUserId());
                jsonObject.put("thirdToken", accessToken.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // thirdId and thirdToken are the same names bindThirdAccount uses for its request
            // fields.
            callBack.authSuccess(jsonObject, ThirdPlatFromType.FB.index);
        }

        @Override
        public void onCancel() {
            LogUtil.iT(TAG, "onCancel");
            AuthCallBack callBack = takeAuthCallBack();
            if (callBack != null) {
                // Cancel and error both end in authFailed, so the caller cannot tell them apart.
                callBack.authFailed();
            }
        }

        @Override
        public void onError(FacebookException error) {
            LogUtil.iT(TAG, "onError " + error.getMessage());
            AuthCallBack callBack = takeAuthCallBack();
            if (callBack != null) {
                callBack.authFailed();
            }
        }
    };
}

/*
 * Starts a Google sign-in from the current Activity and turns its result into a JSON with thirdId
 * and thirdToken for an AuthCallBack. One shared instance builds the GoogleSignInClient on first
 * use, from the GoogleClientId SDK parameter, and reuses it; later getInstance calls only swap the
 * Activity. login must run before a result can be handled: it stores the callback, registers
 * activityCallback with CKSDK and launches the sign-in intent with RC_SIGN_IN. The adapter then
 * accepts only that request code and decodes the account.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in for the account plugin: hands the Google account id and id token (thirdId,
 * thirdToken) of a sign-in to the AuthCallBack.
 */
public class GoogleLoginV2 {
    private static final String TAG = GoogleLoginV2.class.getSimpleName();
    /**
     * Differs from GoogleLogin's 9001, so each handles only its own sign-ins.
     */
    public static final int RC_SIGN_IN = 9002;
    private static GoogleLoginV2 instance;
    private Activity context;
    private final GoogleSignInClient googleSignInClient;
    private AuthCallBack authCallBack;

    /**
     * The Activity of the latest call is kept.
     */
    public static GoogleLoginV2 getInstance(Activity context) {
        if (instance == null) {
            // The client below is made only here, with the first caller's Activity; later
            // Activities replace context but are not passed to the client.
            instance = new GoogleLoginV2(context);
        }
        instance.context = context;
        return instance;
    }

    private GoogleLoginV2(Activity context) {
        this.context = context;
        // The id token requested for this client id is what later goes out as thirdToken.
        String clientId = CKSDK.getInstance().getSDKParams().getString("GoogleClientId");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    public void login(AuthCallBack authCallBack) {
        LogUtil.iT(TAG, "login");
        // Only the latest callback is kept, so a second login before the first answers sends both
        // results to the newer callback.
        this.authCallBack = authCallBack;
        // CKSDK keeps an adapter only once, however often it is set.
        CKSDK.getInstance().setActivityCallback(activityCallback);
        // The answer comes back as an Activity result with RC_SIGN_IN and is handled by
        // activityCallback below.
        context.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void logout() {
        LogUtil.iT(TAG, "logout");
        // Clears the account signed in through this client; the returned task is not awaited.
        googleSignInClient.signOut();
    }

    private final ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results of any other request code are ignored, so they are never decoded as Google
            // sign-ins and never reach authFailed.
            if (requestCode != RC_SIGN_IN) {
                return;
            }
            try {
                // getResult throws ApiException when the sign-in failed or was cancelled, which
                // leads to authFailed below.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                LogUtil.iT(TAG, "signed in id=" + account.getId());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("thirdId", account.getId());
                    jsonObject.put("thirdToken", account.getIdToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even if a put failed, with whatever fields went in.
                authCallBack.authSuccess(jsonObject, ThirdPlatFromType.Google.index);
            } catch (ApiException e) {
                LogUtil.iT(TAG, "sign-in failed " + e.getMessage());
                authCallBack.authFailed();
            }
        }
    };
}

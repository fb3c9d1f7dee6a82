/*
 * Links the logged-in account to a third-party platform account. bindAccount records the platform
 * index and starts that platform's login with bindAuthCallBack, which sends the third-party id and
 * token, together with the stored login uid and token, to the server. The reply reaches
 * bindRequestGsonCallback. On code 2000 it saves the new bind state and reports it to the SDK and
 * to the registered BindAccountCallBack; on any other code it logs out of the platform and reports
 * failure. Twitter binding starts from the button wired by initBindTwitterLoginButton instead of
 * from bindAccount. A single shared instance holds the latest Activity and callback, and every
 * step uses them.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 绑定第三方帐号
 */

public class BindThirdAccountUtil {
    /**
     * Process-wide singleton; it keeps the Activity of the latest getInstance call.
     */
    private static BindThirdAccountUtil instance;
    private static final String TAG = BindThirdAccountUtil.class.getSimpleName();
    public static int authResultTypeBind = 2;
    private Activity context;
    private int platFormtype;
    private BindAccountCallBack bindAccountCallBack;


    /**
     * Later calls return the existing instance, now using their context argument.
     */
    public static BindThirdAccountUtil getInstance(Activity context) {
        if (instance == null)
            instance = new BindThirdAccountUtil(context);
        instance.context = context;
        return instance;
    }

    private BindThirdAccountUtil(Activity context) {
        this.context = context;
    }

    public void setBindCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    /**
     * Call this before the user taps the Twitter button; the button's authorization result goes
     * straight to bindAuthCallBack, so this path does not go through bindAccount.
     */
    public void initBindTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        LogUtil.iT(TAG, "context:" + context);
        TwitterLoginSDK.getInstance(context).initTwitterCallBack(btnTwitterLogin, bindAuthCallBack);
    }

    public void bindAccount(int platFormtype) {
        // Kept so that the server reply handler knows which platform session to log out of when
        // the bind is rejected.
        this.platFormtype = platFormtype;
        // Indexes other than FB, Google and vk start nothing, so neither bindSuccess nor bindFail
        // is called.
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginSDKV2.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginV2.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.vk.index) {
            VKLoginSDK.getInstance(context).login(bindAuthCallBack);
        }
    }

    private void onBindSuccess(long bindState) {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindSuccess(bindState);
        }
    }

    private void onBindFail() {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindFail();
        }
    }

    /**
     * 第三方平台授权监听
     */
    AuthCallBack bindAuthCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormtype) {
            LogUtil.iT(TAG, "authSuccess  platFormtype=" + platFormtype);
            // optString does not throw on a missing key, so the bind request is sent even if the
            // platform result lacks these fields.
            String thirdAccountId = jsonObject.optString("thirdId");
            String thirdAccountToken = jsonObject.optString("thirdToken");
            // The third-party account is attached to the uid and token of the current login saved
            // in preferences.
            String loginUid = SPAccountUtil.getLoginUid(context);
            String loginToken = SPAccountUtil.getLoginToken(context);
            ApiClient.bindThirdAccount(platFormtype, loginUid, loginToken, thirdAccountId, thirdAccountToken, bindRequestGsonCallback);
        }

        // Authorization failure is not passed on, so the BindAccountCallBack hears nothing in this
        // case.
        @Override
        public void authFailed() {

        }
    };
    /**
     * 绑定第三方帐号请求结果状态监听
     */
    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            // Code 2000 means the server accepted the bind; any other code takes the failure
            // branch.
            if (response.result.code == 2000) {
                // Comparing before setBindState overwrites the stored value is what limits this
                // event to the first change from unbound (0) to a positive bind state.
                if (response.user.bindState > 0 && SPAccountUtil.getBindState(context) == 0) {
                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                }
                CKSDK.getInstance().onBindResult(response.user.bindState);
                SPAccountUtil.setBindState(context, response.user.bindState);
                // The bind state is saved in two places, the account preferences and the general
                // SPUtil store, and both are updated together.
                SPUtil.setLong(context, SPUtil.BINDSTATE, response.user.bindState);
                onBindSuccess(response.user.bindState);
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
            } else {
                // Only Google and Facebook sessions are logged out here; Twitter and vk sessions
                // remain.
                if (platFormtype == ThirdPlatFromType.Google.index) {
                    GoogleLoginV2.getInstance(context).logout();
                } else if (platFormtype == ThirdPlatFromType.FB.index) {
                    FBLoginSDKV2.getInstance(context).logout();
                }
                LogUtil.iT(TAG, "bindRequestGsonCallback 错误信息："+response.result.message);
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
                onBindFail();

            }
        }


        @Override
        public void onError(Call call, Exception e, int id) {
            // A network or parse error only logs and reports failure; it shows no toast and does
            // no platform logout.
            LogUtil.iT(TAG, "onError()=" + e.toString());
            onBindFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }
    };

}

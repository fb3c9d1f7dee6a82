package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.FBLoginSDKV2;
import com.ck.sdk.account.thirdlogin.GoogleLoginV2;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.VKLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The login screen: a CK account name and password, a guest login, or the third platforms that
 * the InitParam flags open. A successful login goes to the game through
 * CKAccountCenter.sendDataTocp, which also closes this dialog; a failed one shows the server's
 * error text here.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = LoginDialog.class.getSimpleName();
    /**
     * Login type saved for a guest login, which has no platform.
     */
    private static final int LOGIN_TYPE_GUEST = 0;

    private EditText et_login_account;
    private EditText et_login_password;
    private TextView tv_login_error;
    private Button bt_login_ck;
    private Button bt_login_guest;
    private Button bt_login_fb;
    private Button bt_login_google;
    private Button bt_login_vk;
    private TwitterLoginButton bt_login_twitter;

    public LoginDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login");
    }

    @Override
    protected void initView() {
        // The game cannot go on without a login, so back does not close this dialog.
        setCancelable(false);
        et_login_account = rootView.findViewById(ResourceUtils.getId(mContext, "et_login_account"));
        et_login_password = rootView.findViewById(ResourceUtils.getId(mContext, "et_login_password"));
        tv_login_error = rootView.findViewById(ResourceUtils.getId(mContext, "tv_login_error"));
        bt_login_ck = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_ck"));
        bt_login_guest = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_guest"));
        bt_login_fb = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_fb"));
        bt_login_google = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_google"));
        bt_login_vk = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_vk"));
        bt_login_twitter = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_twitter"));
        bt_login_ck.setOnClickListener(this);
        bt_login_guest.setOnClickListener(this);
        bt_login_fb.setOnClickListener(this);
        bt_login_google.setOnClickListener(this);
        bt_login_vk.setOnClickListener(this);

        InitParam initParam = CKAccountCenter.getInstance().getInitParam();
        bt_login_fb.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        bt_login_google.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        bt_login_twitter.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        bt_login_vk.setVisibility(initParam.openVkAccount == 1 ? View.VISIBLE : View.GONE);
        // The Twitter button runs its own sign-in and reports to the same callback as the others.
        TwitterLoginSDK.getInstance(mContext).initTwitterCallBack(bt_login_twitter, authCallBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        tv_login_error.setText("");
        if (id == ResourceUtils.getId(mContext, "bt_login_ck")) {
            String name = et_login_account.getText().toString().trim();
            String password = et_login_password.getText().toString();
            LogUtil.iT(TAG, "CK login:" + name);
            ApiClient.switchAccount(name, ThirdPlatFromType.CK.index, "", MD5.md5(password),
                    new LoginCallback(ThirdPlatFromType.CK.index, password));
        } else if (id == ResourceUtils.getId(mContext, "bt_login_guest")) {
            LogUtil.iT(TAG, "guest login");
            ApiClient.autoRegisterLogin(new LoginCallback(LOGIN_TYPE_GUEST, null));
        } else if (id == ResourceUtils.getId(mContext, "bt_login_fb")) {
            FBLoginSDKV2.getInstance(mContext).login(authCallBack);
        } else if (id == ResourceUtils.getId(mContext, "bt_login_google")) {
            GoogleLoginV2.getInstance(mContext).login(authCallBack);
        } else if (id == ResourceUtils.getId(mContext, "bt_login_vk")) {
            VKLoginSDK.getInstance(mContext).login(authCallBack);
        }
    }

    /**
     * A third platform's sign-in logs in to the account that its id is bound to.
     */
    private AuthCallBack authCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormtype) {
            LogUtil.iT(TAG, "authSuccess platFormtype=" + platFormtype);
            ApiClient.switchAccount(jsonObject.optString("thirdId"), platFormtype,
                    jsonObject.optString("thirdToken"), "", new LoginCallback(platFormtype, null));
        }

        @Override
        public void authFailed() {
            LogUtil.iT(TAG, "authFailed");
        }
    };

    /**
     * Answer of one login request; password is the CK password to save, null for other logins.
     */
    private class LoginCallback extends GsonCallback {
        private final int loginType;
        private final String password;

        LoginCallback(int loginType, String password) {
            this.loginType = loginType;
            this.password = password;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e);
            tv_login_error.setText(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly"));
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            if (code == 2000) {
                SPUtil.setBoolean(mContext, SPUtil.LOGOUTSUC, false);
                SPAccountUtil.setInt(mContext, "loginType", loginType);
                if (loginType == LOGIN_TYPE_GUEST) {
                    CKAppEvents.getInstance().register(response.user.n);
                }
                CKAccountCenter.getInstance().sendDataTocp(response);
                // sendDataTocp saves the account center's own password; the one typed here
                // replaces it, so that later starts can log in with it.
                if (loginType == ThirdPlatFromType.CK.index) {
                    SPAccountUtil.setPassword(mContext, password);
                }
            } else {
                String errorMsg = ApiClient.getErrorMsg(mContext, code);
                LogUtil.iT(TAG, "login error:" + code + "," + errorMsg);
                tv_login_error.setText(errorMsg);
            }
        }
    }
}

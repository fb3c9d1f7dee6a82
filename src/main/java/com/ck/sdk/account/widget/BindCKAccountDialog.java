package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import okhttp3.Call;

/**
 * Binds a CK account name and password to the logged-in uid. On success the name and password
 * are saved for later logins, the new bind state is saved and reported to the game, and the
 * dialog closes. Closing hands a held LoginResult to the game.
 */
public class BindCKAccountDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = BindCKAccountDialog.class.getSimpleName();

    /**
     * May be null; handed to the game when this dialog closes.
     */
    private LoginResult loginResult;
    private EditText et_bind_ck_account;
    private EditText et_bind_ck_password;
    private EditText et_bind_ck_password_confirm;
    private TextView tv_bind_ck_error;

    public BindCKAccountDialog(Activity context, LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_ck");
    }

    @Override
    protected void initView() {
        et_bind_ck_account = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_account"));
        et_bind_ck_password = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_password"));
        et_bind_ck_password_confirm = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_password_confirm"));
        tv_bind_ck_error = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_ck_error"));
        Button bt_bind_ck_submit = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_ck_submit"));
        ImageView iv_bind_ck_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_ck_close"));
        bt_bind_ck_submit.setOnClickListener(this);
        iv_bind_ck_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "bt_bind_ck_submit")) {
            bind();
        } else if (id == ResourceUtils.getId(mContext, "iv_bind_ck_close")) {
            closeDialog();
        }
    }

    private void bind() {
        final String name = et_bind_ck_account.getText().toString().trim();
        final String password = et_bind_ck_password.getText().toString();
        if (!password.equals(et_bind_ck_password_confirm.getText().toString())) {
            tv_bind_ck_error.setText(ResourceUtils.getStringId(mContext, "ck_account_password_mismatch"));
            return;
        }
        tv_bind_ck_error.setText("");
        LogUtil.iT(TAG, "bind CK account:" + name);
        ApiClient.bindThirdAccount(ThirdPlatFromType.CK.index, SPAccountUtil.getLoginUid(mContext),
                SPAccountUtil.getLoginToken(mContext), name, MD5.md5(password), new GsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.iT(TAG, "onError()=" + e);
                        tv_bind_ck_error.setText(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly"));
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response.result.code == 2000) {
                            long bindState = response.user.bindState;
                            LogUtil.iT(TAG, "bindState:" + bindState);
                            SPAccountUtil.setUsername(mContext, name);
                            SPAccountUtil.setPassword(mContext, password);
                            SPAccountUtil.setBindState(mContext, bindState);
                            SPUtil.setLong(mContext, "bindstate", bindState);
                            CKSDK.getInstance().onBindResult(bindState);
                            Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
                            closeDialog();
                        } else {
                            LogUtil.iT(TAG, "bind error:" + response.result.code + "," + response.result.message);
                            tv_bind_ck_error.setText(response.result.message);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    /**
     * Also dismisses the BindAccountDialog that hid itself to open this one.
     */
    private void closeDialog() {
        dismiss();
        if (BindAccountDialog.INSTANCE != null) {
            BindAccountDialog.INSTANCE.dismiss();
        }
        if (loginResult != null) {
            CKSDK.getInstance().onLoginResult(loginResult);
        }
    }
}

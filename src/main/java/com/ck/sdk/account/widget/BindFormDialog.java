package com.ck.sdk.account.widget;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import okhttp3.Call;

/**
 * A form that binds an account the user types to the logged-in uid. On success the new bind state
 * is saved and reported to the game and the dialog closes; an error shows in errorView. Closing
 * (also back) hands a held LoginResult to the game.
 */
abstract class BindFormDialog extends BaseDialog {

    private static final String TAG = BindFormDialog.class.getSimpleName();

    /**
     * May be null; handed to the game when this dialog closes.
     */
    private final LoginResult loginResult;
    protected TextView errorView;

    BindFormDialog(Activity context, LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
    }

    /**
     * Saves what a successful bind needs for later logins.
     */
    protected abstract void onBound();

    protected void bind(int platformType, String thirdId, String thirdToken) {
        errorView.setText("");
        LogUtil.iT(TAG, "bind " + platformType + ":" + thirdId);
        ApiClient.bindThirdAccount(platformType, SPAccountUtil.getLoginUid(mContext),
                SPAccountUtil.getLoginToken(mContext), thirdId, thirdToken, new GsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.iT(TAG, "onError()=" + e);
                        errorView.setText(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly"));
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response.result.code == 2000) {
                            long bindState = response.user.bindState;
                            LogUtil.iT(TAG, "bindState:" + bindState);
                            onBound();
                            SPAccountUtil.setBindState(mContext, bindState);
                            SPUtil.setLong(mContext, SPUtil.BINDSTATE, bindState);
                            CKSDK.getInstance().onBindResult(bindState);
                            Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
                            closeDialog();
                        } else {
                            LogUtil.iT(TAG, "bind error:" + response.result.code + "," + response.result.message);
                            errorView.setText(response.result.message);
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
    protected void closeDialog() {
        dismiss();
        if (BindAccountDialog.INSTANCE != null) {
            BindAccountDialog.INSTANCE.dismiss();
        }
        if (loginResult != null) {
            CKSDK.getInstance().onLoginResult(loginResult);
        }
    }
}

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
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import okhttp3.Call;

/**
 * Binds a 100D member number to the logged-in uid. On success the member number is saved as
 * ravelletLoginId (login then uses it), the new bind state is saved and reported to the game,
 * and the dialog closes. Closing hands a held LoginResult to the game.
 */
public class TravelletBind100DDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = TravelletBind100DDialog.class.getSimpleName();

    /**
     * May be null; handed to the game when this dialog closes.
     */
    private LoginResult loginResult;
    private EditText et_bind_100d_member_no;
    private TextView tv_bind_100d_error;

    public TravelletBind100DDialog(Activity context, LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_100d");
    }

    @Override
    protected void initView() {
        et_bind_100d_member_no = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_100d_member_no"));
        tv_bind_100d_error = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_100d_error"));
        Button bt_bind_100d_submit = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_100d_submit"));
        ImageView iv_bind_100d_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_100d_close"));
        bt_bind_100d_submit.setOnClickListener(this);
        iv_bind_100d_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "bt_bind_100d_submit")) {
            bind();
        } else if (id == ResourceUtils.getId(mContext, "iv_bind_100d_close")) {
            closeDialog();
        }
    }

    private void bind() {
        final String memberNo = et_bind_100d_member_no.getText().toString().trim();
        tv_bind_100d_error.setText("");
        LogUtil.iT(TAG, "bind 100D member:" + memberNo);
        ApiClient.bindThirdAccount(ThirdPlatFromType.VI100D.index, SPAccountUtil.getLoginUid(mContext),
                SPAccountUtil.getLoginToken(mContext), memberNo, "", new GsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.iT(TAG, "onError()=" + e);
                        tv_bind_100d_error.setText(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly"));
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response.result.code == 2000) {
                            long bindState = response.user.bindState;
                            LogUtil.iT(TAG, "bindState:" + bindState);
                            SPUtil.setString(mContext, "ravelletLoginId", memberNo);
                            SPAccountUtil.setBindState(mContext, bindState);
                            SPUtil.setLong(mContext, "bindstate", bindState);
                            CKSDK.getInstance().onBindResult(bindState);
                            Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
                            closeDialog();
                        } else {
                            LogUtil.iT(TAG, "bind error:" + response.result.code + "," + response.result.message);
                            tv_bind_100d_error.setText(response.result.message);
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

package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.utils.ResourceUtils;

/**
 * Asks a guest to bind the account. "Bind now" opens BindAccountDialog, which is handed the held
 * LoginResult; "later" and back close it and hand the LoginResult (if any) to the game.
 */
public class BindAccountTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * May be null: the game gets it only when the user is done with binding.
     */
    private LoginResult loginResult;

    public BindAccountTipsDialog(Activity context) {
        super(context);
    }

    public BindAccountTipsDialog(Activity context, LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_tips");
    }

    @Override
    protected void initView() {
        Button bt_bind_tips_now = rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_tips_now"));
        Button bt_bind_tips_later = rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_tips_later"));
        bt_bind_tips_now.setOnClickListener(this);
        bt_bind_tips_later.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "bt_bind_tips_now")) {
            dismiss();
            new BindAccountDialog(mContext, loginResult).show();
        } else if (id == ResourceUtils.getId(mContext, "bt_bind_tips_later")) {
            closeDialog();
        }
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    private void closeDialog() {
        dismiss();
        if (loginResult != null) {
            CKSDK.getInstance().onLoginResult(loginResult);
        }
    }
}

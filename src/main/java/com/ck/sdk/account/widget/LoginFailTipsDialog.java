package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.account.utils.ResourceUtils;

/**
 * Tells that a login failed and offers to try again or go back to the login dialog. Each button
 * closes the dialog, then tells the listener.
 */
public class LoginFailTipsDialog extends BaseDialog {

    /**
     * What the user chose.
     */
    public interface ILoginFailed {
        void loginTryAgain();

        void backLogin();
    }

    private ILoginFailed iLoginFailed;

    public LoginFailTipsDialog(Activity context) {
        super(context);
    }

    public void setiLoginFailed(ILoginFailed iLoginFailed) {
        this.iLoginFailed = iLoginFailed;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login_fail_tips");
    }

    @Override
    protected void initView() {
        // One of the two choices has to be made: back does not close it.
        setCancelable(false);
        Button bt_login_fail_retry = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_fail_retry"));
        Button bt_login_fail_back = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_fail_back"));
        bt_login_fail_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iLoginFailed != null) {
                    iLoginFailed.loginTryAgain();
                }
            }
        });
        bt_login_fail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iLoginFailed != null) {
                    iLoginFailed.backLogin();
                }
            }
        });
    }
}

/*
 * Takes an account name and a password typed twice, checks that the two passwords match, and then
 * asks the server through BindFormDialog.bind to bind the CK platform, with the name as id and the
 * password's MD5 as token. The name and typed password are kept in fields between the click and
 * the answer, because onBound runs later from the bind callback and saves them. Any click other
 * than submit closes the dialog, which also hands a held LoginResult to the game.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ck.sdk.LoginResult;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;

/**
 * Binds a CK account name and password to the logged-in uid; on success both are saved for later
 * logins.
 */
public class BindCKAccountDialog extends BindFormDialog implements View.OnClickListener {

    private EditText et_bind_ck_account;
    private EditText et_bind_ck_password;
    private EditText et_bind_ck_password_confirm;
    private String name;
    private String password;

    public BindCKAccountDialog(Activity context, LoginResult loginResult) {
        super(context, loginResult);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_ck");
    }

    @Override
    protected void initView() {
        et_bind_ck_account = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_account"));
        et_bind_ck_password = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_password"));
        et_bind_ck_password_confirm = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_password_confirm"));
        // errorView is the base class's field; bind clears it and writes server errors there, so
        // it must be set before any submit.
        errorView = rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_ck_error"));
        rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_ck_submit")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_ck_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != ResourceUtils.getId(mContext, "bt_bind_ck_submit")) {
            closeDialog();
            return;
        }
        // Only the name is trimmed; spaces typed in the password are kept as part of it.
        name = et_bind_ck_account.getText().toString().trim();
        password = et_bind_ck_password.getText().toString();
        // A mismatch stops here, before any request, and leaves the typed fields as they are.
        if (!password.equals(et_bind_ck_password_confirm.getText().toString())) {
            errorView.setText(ResourceUtils.getStringId(mContext, "ck_account_password_mismatch"));
            return;
        }
        // The server gets only the hash; the plain password stays in the field for onBound.
        bind(ThirdPlatFromType.CK.index, name, MD5.md5(password));
    }

    @Override
    protected void onBound() {
        // Runs only on a 2000 answer, before the new bind state is saved, and stores the name and
        // the password as typed, not hashed.
        SPAccountUtil.setUsername(mContext, name);
        SPAccountUtil.setPassword(mContext, password);
    }
}

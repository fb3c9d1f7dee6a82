/*
 * Shows a one-field form for a member number. Submit reads the trimmed text into memberNo and
 * hands it to the inherited bind with platform type VI100D and an empty third argument, while the
 * close icon calls closeDialog. The onBound override writes that same memberNo under the key
 * "ravelletLoginId", so the field must still hold the submitted number when it runs.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ck.sdk.LoginResult;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.files.SPUtil;

/**
 * Binds a 100D member number to the logged-in uid; on success the member number is saved as
 * ravelletLoginId, which login then uses.
 */
public class TravelletBind100DDialog extends BindFormDialog implements View.OnClickListener {

    private EditText et_bind_100d_member_no;
    private String memberNo;

    public TravelletBind100DDialog(Activity context, LoginResult loginResult) {
        super(context, loginResult);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_100d");
    }

    @Override
    protected void initView() {
        et_bind_100d_member_no = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_100d_member_no"));
        // errorView is inherited, not declared here; this dialog points it at its own error text
        // view.
        errorView = rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_100d_error"));
        rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_100d_submit")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_100d_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only submit and the close icon get this listener, so any id other than submit is the
        // close icon.
        if (v.getId() == ResourceUtils.getId(mContext, "bt_bind_100d_submit")) {
            // Kept in a field rather than a local because onBound reads it later; an empty box is
            // still passed on as "".
            memberNo = et_bind_100d_member_no.getText().toString().trim();
            bind(ThirdPlatFromType.VI100D.index, memberNo, "");
        } else {
            closeDialog();
        }
    }

    @Override
    protected void onBound() {
        // Replaces any id saved before with the number bound now.
        SPUtil.setString(mContext, "ravelletLoginId", memberNo);
    }
}

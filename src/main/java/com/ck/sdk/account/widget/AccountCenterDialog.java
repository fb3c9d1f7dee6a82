/*
 * Shows the saved login uid and the names of the bound platforms, built from the saved bind state
 * bit mask, with buttons to bind another account or to switch account. Everything shown is read
 * from SPAccountUtil when the view is built, so it shows the last saved values, not a fresh server
 * answer. Any click first dismisses the dialog; bind then opens BindAccountDialog, switch calls
 * CKAccountSDK logout, and the close icon only dismisses.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;

/**
 * The account center: the logged-in uid and the platforms bound to it, with a way to bind more
 * (BindAccountDialog) and to switch account (CKAccountSDK.logout). Both close it.
 */
public class AccountCenterDialog extends BaseDialog implements View.OnClickListener {

    public AccountCenterDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_center");
    }

    @Override
    protected void initView() {
        TextView tv_account_center_uid = rootView.findViewById(ResourceUtils.getId(mContext, "tv_account_center_uid"));
        TextView tv_account_center_bind_state = rootView.findViewById(ResourceUtils.getId(mContext, "tv_account_center_bind_state"));
        Button bt_account_center_bind = rootView.findViewById(ResourceUtils.getId(mContext, "bt_account_center_bind"));
        Button bt_account_center_switch = rootView.findViewById(ResourceUtils.getId(mContext, "bt_account_center_switch"));
        ImageView iv_account_center_close = rootView.findViewById(ResourceUtils.getId(mContext, "iv_account_center_close"));
        bt_account_center_bind.setOnClickListener(this);
        bt_account_center_switch.setOnClickListener(this);
        iv_account_center_close.setOnClickListener(this);

        // ck_account_center_uid is a format string whose argument is the uid; the uid is the empty
        // string when none has been saved.
        tv_account_center_uid.setText(mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_center_uid"),
                SPAccountUtil.getLoginUid(mContext)));
        // The text is made once here, so a bind made while this dialog is open does not change it.
        tv_account_center_bind_state.setText(bindStateText(SPAccountUtil.getBindState(mContext)));
    }

    /**
     * The names of the bound platforms, or the "not bound" text.
     */
    private String bindStateText(long bindState) {
        // Names are added in enum order. For example, bindState 12 (binary 1100) has bit 2 (FB,
        // value 4) and bit 3 (Google, value 8) set, giving the FB and Google names joined by a
        // comma inside the bound text.
        StringBuilder names = new StringBuilder();
        appendIf(names, AppUtil.isBindCK(bindState), "ck_account_name_ck");
        appendIf(names, AppUtil.isBindFB(bindState), "ck_account_name_fb");
        appendIf(names, AppUtil.isBindGoogle(bindState), "ck_account_name_google");
        appendIf(names, AppUtil.isBindTW(bindState), "ck_account_name_twitter");
        appendIf(names, AppUtil.isBindVk(bindState), "ck_account_name_vk");
        appendIf(names, AppUtil.isBind100D(bindState), "ck_account_name_100d");
        // No platform bit 1 to 6 is set, for example 0, or 1 where only bit 0 is set, which no
        // platform uses.
        if (names.length() == 0) {
            return mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_center_unbound"));
        }
        return mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_center_bound"), names.toString());
    }

    private void appendIf(StringBuilder names, boolean bound, String nameId) {
        if (bound) {
            // The separator goes only between names, so the list never starts with a comma.
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(mContext.getString(ResourceUtils.getStringId(mContext, nameId)));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing before the checks makes the close icon work with no branch of its own, since
        // its id matches neither case below.
        dismiss();
        if (id == ResourceUtils.getId(mContext, "bt_account_center_bind")) {
            new BindAccountDialog(mContext).show();
        } else if (id == ResourceUtils.getId(mContext, "bt_account_center_switch")) {
            CKAccountSDK.getInstance().logout();
        }
    }
}

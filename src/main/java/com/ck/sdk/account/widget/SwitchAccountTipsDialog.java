/*
 * Picks the message and buttons once in initView from the forced flag, then routes every click
 * through the single onClick. That method dismisses first and then acts on the clicked view's id:
 * bind opens a new BindAccountDialog on the same Activity, switch calls switchAccount on the SDK,
 * and the close icon does nothing more.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.account.utils.ResourceUtils;

/**
 * Shown when an unbound account logs out. When binding is forced it offers binding only;
 * otherwise also switching anyway (CKAccountSDK.switchAccount). Each choice closes it.
 */
public class SwitchAccountTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set once at construction; it decides both the message text and whether the switch button can
     * be seen at all.
     */
    private final boolean forced;

    public SwitchAccountTipsDialog(Activity context, boolean forced) {
        super(context);
        this.forced = forced;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_switch_tips");
    }

    @Override
    protected void initView() {
        TextView tv_switch_tips_message = rootView.findViewById(ResourceUtils.getId(mContext, "tv_switch_tips_message"));
        Button bt_switch_tips_bind = rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_tips_bind"));
        Button bt_switch_tips_switch = rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_tips_switch"));
        ImageView iv_switch_tips_close = rootView.findViewById(ResourceUtils.getId(mContext, "iv_switch_tips_close"));
        bt_switch_tips_bind.setOnClickListener(this);
        bt_switch_tips_switch.setOnClickListener(this);
        iv_switch_tips_close.setOnClickListener(this);

        // Forced example: the text is "ck_account_switch_tips_forced" and the switch button is
        // GONE, so only the bind button and the close icon can be clicked.
        tv_switch_tips_message.setText(ResourceUtils.getStringId(mContext,
                forced ? "ck_account_switch_tips_forced" : "ck_account_switch_tips_message"));
        bt_switch_tips_switch.setVisibility(forced ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs before the id checks, so the close icon, which matches neither id, only closes the
        // dialog.
        dismiss();
        if (id == ResourceUtils.getId(mContext, "bt_switch_tips_bind")) {
            new BindAccountDialog(mContext).show();
        } else if (id == ResourceUtils.getId(mContext, "bt_switch_tips_switch")) {
            CKAccountSDK.getInstance().switchAccount();
        }
    }
}

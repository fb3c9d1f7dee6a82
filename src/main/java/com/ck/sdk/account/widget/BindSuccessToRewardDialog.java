/*
 * Tells the user that the bind reward has been sent. Touching outside does not close it, because
 * BaseDialog turns that off, so only OK or back does.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.account.utils.ResourceUtils;

/**
 * Tells that the bind gift was sent to the game's mail; OK closes it.
 */
public class BindSuccessToRewardDialog extends BaseDialog {

    public BindSuccessToRewardDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_reward");
    }

    @Override
    protected void initView() {
        Button bt_bind_reward_ok = rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_reward_ok"));
        bt_bind_reward_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; nothing is saved or reported to the game.
                dismiss();
            }
        });
    }
}

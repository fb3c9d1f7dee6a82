package com.ck.sdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ck.sdk.utils.UniR;

/**
 * A dialog of the account screens: its layout by id, then initView finds its views in rootView.
 */
public abstract class BaseDialog extends Dialog {

    protected Activity mContext;
    protected View rootView;

    public BaseDialog(Activity context) {
        super(context, UniR.getStyleId(context, "Theme_Dialog_Custom"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}

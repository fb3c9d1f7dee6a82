package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress dialog shown while a request runs.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}

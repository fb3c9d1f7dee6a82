/*
 * Abstract BaseDialog on the game's Activity, with a protected CustomDialog for subclasses to use.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.account.widget.BaseDialog;
import com.ck.sdk.widget.CustomDialog;

public abstract class BaseAgeDialog extends BaseDialog {

    protected CustomDialog progressDialog;

    public BaseAgeDialog(Activity context) {
        super(context);
    }
}

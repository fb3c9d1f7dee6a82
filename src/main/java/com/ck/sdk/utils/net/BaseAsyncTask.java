/*
 * Adds an optional CustomDialog to AsyncTask: it is built in the constructor only when asked for
 * and the context is an Activity, shown in onPreExecute and dismissed in onPostExecute.
 * doInBackground returns null here, so subclasses supply the work and must call these super
 * methods to keep the dialog handling.
 */
package com.ck.sdk.utils.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.CustomDialog;

/**
 * A task that may show a progress dialog while it runs; a cancelable dialog cancels the task.
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context mContext;
    protected CustomDialog mProgressDialog;

    public BaseAsyncTask(Context context, boolean progressDialog, boolean cancelable) {
        this.mContext = context;
        // For a non-Activity context mProgressDialog stays null and every later step skips the
        // dialog.
        if (progressDialog && context instanceof Activity) {
            mProgressDialog = new CustomDialog(context, UniR.getStyleId(context, "CustomDialog"));
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute; the dialog
                    // is already gone, because cancelling it dismissed it.
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPreExecute() {
        // The cast holds because the dialog is only created for an Activity context; a finishing
        // Activity gets no dialog.
        if (mProgressDialog != null && !((Activity) mContext).isFinishing()) {
            mProgressDialog.show();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Checks isShowing because onPreExecute may have skipped show for a finishing Activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}

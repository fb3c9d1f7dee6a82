/*
 * Posts a JSON body on a background thread to the URL held in the body's own "url" field, and
 * hands the JSON reply to an IResponseListener. doInBackground sends the whole object, url
 * included, through HttpPostUtil. onPostExecute dismisses the progress dialog, then reports
 * exactly one outcome: cancellation, an empty result or success. Call setListener before execute,
 * or the outcome is dropped.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

import com.ck.sdk.account.callback.IResponseListener;
import com.ck.sdk.utils.net.BaseAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONObject;

public class TRHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

    private IResponseListener<Result> iListener;

    /**
     * Shows a progress dialog that the user cannot cancel.
     */
    public TRHttpAsyncTask(Context c) {
        super(c, true, false);
    }

    public TRHttpAsyncTask(Context c, boolean progressDialog, boolean cancelable) {
        super(c, progressDialog, cancelable);
    }

    @Override
    protected Result doInBackground(JSONObject... params) {
        super.doInBackground(params);
        JSONObject jsonObject = params[0];
        String url = jsonObject.optString("url");
        JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, jsonObject.toString());
        if (resultObj != null && !isCancelled()) {
            // The cast is unchecked, so Result has to be JSONObject or a supertype; otherwise the
            // error surfaces where the listener uses the value.
            return (Result) resultObj;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Checked before the null test, so a cancelled request reports cancellation rather than an
        // empty result.
        if (isCancelled()) {
            if (null != iListener)
                iListener.fail("取消请求");
            return;
        }

        if (null == result) {
            if (null != iListener) {
                iListener.fail("result为空");
            }
            return;
        }
        if (null != iListener) {
            iListener.success(result);
        }
    }

    public void setListener(IResponseListener<Result> listener) {
        iListener = listener;
    }
}

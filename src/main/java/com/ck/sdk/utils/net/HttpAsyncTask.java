package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RequestBean;

/**
 * Posts a RequestBean's JSON to its URL and hands the JSONObject answer (null when none) to
 * onPostExecute.
 */
public class HttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result> {

    public HttpAsyncTask(Context context) {
        super(context, false, false);
    }

    public HttpAsyncTask(Context context, boolean progressDialog, boolean cancelable) {
        super(context, progressDialog, cancelable);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(RequestBean... params) {
        super.doInBackground(params);
        return (Result) HttpPostUtil.doHttpPostReturnJsonObject(mContext, params[0]);
    }
}

/*
 * Runs on okhttp's thread: it reads the whole body once as a string, logs it and maps it with
 * Gson. Subclasses still supply onError and onResponse.
 */
package com.ck.sdk.account.callback;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.utils.LogUtil;
import com.google.gson.Gson;

import okhttp3.Response;

/**
 * Parses the account server's body into a ResponseResult.
 */
public abstract class GsonCallback extends Callback<ResponseResult> {

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        LogUtil.iT("GsonCallback", string);
        return new Gson().fromJson(string, ResponseResult.class);
    }
}

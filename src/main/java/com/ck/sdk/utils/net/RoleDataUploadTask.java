/*
 * Sends one prepared role-data request on a ChildThreadAsyncTask and only logs what comes back.
 * doInBackground posts the bean's parameters through HttpPostUtil and returns the parsed JSON
 * reply, which may be null. onPostExecute receives that reply and logs it under the
 * SubmitExtraDataUtil tag.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONObject;

class RoleDataUploadTask extends ChildThreadAsyncTask<Void, Void, JSONObject> {
    private final int eventType;
    private final RoleDataRequestBean roleDataRequestBean;

    RoleDataUploadTask(final Context context, final int eventType, final RoleDataRequestBean roleDataRequestBean) {
        super(context);
        this.eventType = eventType;
        this.roleDataRequestBean = roleDataRequestBean;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        LogUtil.iT(SubmitExtraDataUtil.TAG, "业务事件上传eventType=" + eventType);
        JSONObject jsonObject = HttpPostUtil.doHttpPostReturnJsonObject(context, roleDataRequestBean);

        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // A null reply is only logged here; nothing is retried or cached.
        if (null == result) {
            LogUtil.iT(SubmitExtraDataUtil.TAG, "业务数据提交返回null");
        } else {
            LogUtil.iT(SubmitExtraDataUtil.TAG, "业务数据提交返回：" + result.toString());
        }
    }
}

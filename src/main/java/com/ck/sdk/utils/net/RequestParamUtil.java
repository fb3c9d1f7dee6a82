package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds the requests of the platform's third-party login.
 */
public class RequestParamUtil {

    /**
     * The platform's login with a third party's answer: OLHost + /account/thirdLogin with
     * sdkName, the verifyInfo fields (userId, token, ...), appId and channel. The answer is
     * resultCode 0 with result {uid, token, ckAccount, ckPass}, or a non-zero resultCode with errMsg.
     */
    public static RequestBean getLoginRequestBeanBySdkName(JSONObject verifyInfo, String sdkName) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + "/account/thirdLogin");
        requestBean.addParam("sdkName", sdkName);
        Iterator<String> keys = verifyInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            requestBean.addParam(key, verifyInfo.opt(key));
        }
        requestBean.addParam("appId", CKSDK.getInstance().getCKAppID());
        requestBean.addParam("channel", CKSDK.getInstance().getCurrChannel());
        // Asks HttpPostUtil to sign the login with the wToken header (when OpenAliFangPa is 1).
        requestBean.addParam("wToken", "1");
        return requestBean;
    }
}

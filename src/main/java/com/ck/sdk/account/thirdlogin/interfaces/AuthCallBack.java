package com.ck.sdk.account.thirdlogin.interfaces;

import org.json.JSONObject;

/**
 * Result of a third platform's sign-in: the JSON holds thirdId and thirdToken.
 */
public interface AuthCallBack {
    void authSuccess(JSONObject jsonObject, int platFormtype);

    void authFailed();
}

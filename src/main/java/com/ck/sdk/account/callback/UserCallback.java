/*
 * Receives the UserResult of a login through onFinish.
 */
package com.ck.sdk.account.callback;

public interface UserCallback {
    void onFinish(UserResult userResult);
}

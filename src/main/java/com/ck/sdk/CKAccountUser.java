/*
 * Forwards each user call to the shared CKAccountSDK. Its constructor initializes that SDK with
 * CKSDK's params, so an instance must exist before login, logout or binding are used, and support
 * checks for logout and the account center always report true.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;

public class CKAccountUser extends CKUserAdapter {

    private static final String TAG = "CKAccountUser";
    private Activity context;

    public CKAccountUser(Activity context) {
        LogUtil.iT(TAG, "构造方法被执行");
        this.context = context;
        CKAccountSDK.getInstance().initSDK(this.context, CKSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        LogUtil.iT(TAG, "login");
        CKAccountSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        CKAccountSDK.getInstance().submitExtendData(extraData);
    }

    @Override
    public boolean showAccountCenter() {
        CKAccountSDK.getInstance().showAccountCenter();

        // Returns true without waiting for the account center to appear.
        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }

    @Override
    public void logout() {

        CKAccountSDK.getInstance().logout();

    }

    @Override
    public void bindAccount() {
        CKAccountSDK.getInstance().bindAccount();
    }


}

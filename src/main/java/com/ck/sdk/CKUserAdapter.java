/*
 * Contract that a user plugin fills in: login and logout, submitting extra user data, binding, and
 * the account center with its support checks.
 */
package com.ck.sdk;

import com.ck.sdk.bean.UserExtraData;

/**
 * The user plugin, type 1.
 */
public abstract class CKUserAdapter {

    public abstract void login();

    public abstract void logout();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract boolean showAccountCenter();

    public abstract boolean isSupportAccountCenter();

    public abstract boolean isSupportLogout();

    public abstract void bindAccount();
}

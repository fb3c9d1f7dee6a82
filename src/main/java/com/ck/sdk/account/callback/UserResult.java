package com.ck.sdk.account.callback;

/**
 * Outcome of a login: code 0 success, 3 logout, anything else failure.
 */
public class UserResult {
    public int code;
    public String msg;
    public String username;
    public String token;
    public int user_auth_status;
    public int number;
    public long time;
}

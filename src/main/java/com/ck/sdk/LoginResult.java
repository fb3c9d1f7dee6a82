/*
 * Login outcome handed to the game's onLoginResult. The four strings are fixed at construction,
 * while the auth status can be set afterwards.
 */
package com.ck.sdk;

public class LoginResult {
    private final String userId;
    private final String channel;
    private final String token;
    private final String ckAppId;
    /**
     * Not a constructor argument; it reads 0 until setUserAuthStatus is called.
     */
    private int userAuthStatus;

    public LoginResult(String userId, String channel, String token, String ckAppId) {
        this.userId = userId;
        this.channel = channel;
        this.token = token;
        this.ckAppId = ckAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getCkAppId() {
        return ckAppId;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }
}

package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter kit's TwitterSession: the user id and token a login returned.
 */
public class TwitterSession {
    private final String userId;
    private final String token;

    public TwitterSession(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}

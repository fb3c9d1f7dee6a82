package com.vk.api.sdk.auth;

/**
 * Stand-in for the VK SDK's VKAccessToken: the user id and access token a login returned.
 */
public class VKAccessToken {
    private final String userId;
    private final String accessToken;

    public VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

/*
 * Immutable pair of user id and token, built from a verified login and handed to the login
 * listener.
 */
package com.obvadex.union.api;

/**
 * The logged-in user: the channel's user id and the token the union server gave.
 */
public class UserInfo {

    private final String mUserId;
    private final String mToken;

    public UserInfo(String userId, String token) {
        mUserId = userId;
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}

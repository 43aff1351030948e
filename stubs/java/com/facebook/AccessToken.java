package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token a login gives, naming the local account
 * it was given to.
 */
public final class AccessToken {

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

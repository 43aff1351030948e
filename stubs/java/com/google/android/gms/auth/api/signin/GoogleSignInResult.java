package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' GoogleSignInResult: successful when it holds an account.
 */
public final class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

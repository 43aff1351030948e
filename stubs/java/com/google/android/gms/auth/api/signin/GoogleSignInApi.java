package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Properties;

import stubs.LocalAccounts;

/**
 * Stand-in for Play services' GoogleSignInApi. There is no Google account picker: the sign-in
 * intent carries the one local account, set in stubs/google-account.properties (keys id, name,
 * email) or in the system properties google.account.id, google.account.name and
 * google.account.email, which win over the file. The picker's result is that intent handed back:
 * the account is read from the result's extras, and without one (no id set, or no result) the
 * sign-in fails.
 */
public final class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_NAME = "googleSignInAccount.name";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";

    public GoogleSignInApi() {
    }

    /**
     * Aimed at this app only, so no outside app answers it.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(client.getContext().getPackageName());
        Properties account = localAccount();
        if (account != null) {
            intent.putExtra(EXTRA_ID, account.getProperty("id"));
            intent.putExtra(EXTRA_NAME, account.getProperty("name"));
            intent.putExtra(EXTRA_EMAIL, account.getProperty("email"));
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        return new GoogleSignInResult(id == null ? null : new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL)));
    }

    private static Properties localAccount() {
        return LocalAccounts.read("google");
    }
}

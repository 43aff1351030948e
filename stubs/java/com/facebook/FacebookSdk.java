package com.facebook;

import android.content.Context;

import java.util.Properties;

import stubs.LocalAccounts;

/**
 * Stand-in for the Facebook SDK's FacebookSdk. There is no Facebook here: the one account that
 * logs in is set locally, in stubs/facebook-account.properties (keys id, name, email) or in the
 * system properties facebook.account.id, facebook.account.name and facebook.account.email, which
 * win over the file. Without an id no account is set, and a login is cancelled.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Nothing to set up: the account is read at each login and each Graph request.
     */
    public static void sdkInitialize(Context context) {
    }

    /**
     * The local account (id, name, email; name and email may be missing), or null when no id is
     * set.
     */
    public static Properties getLocalAccount() {
        return LocalAccounts.read("facebook");
    }
}

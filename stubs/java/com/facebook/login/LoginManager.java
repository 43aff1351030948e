package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Properties;

/**
 * Stand-in for the Facebook SDK's LoginManager. There is no login screen: logging in signs in the
 * local account set for FacebookSdk (every permission asked is granted) and hands the outcome back
 * as the login screen's activity result would come, to the fragment's onActivityResult, whose
 * CallbackManager passes it to the callback registered here. With no account set the login is
 * cancelled.
 */
public class LoginManager {

    /**
     * Request code of the login result.
     */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The result arrives on the main thread after the caller returns, so a callback registered
     * right after this call still receives it.
     */
    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        Properties account = FacebookSdk.getLocalAccount();
        final int resultCode = account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        final Intent data = account == null ? null
                : new Intent().putExtra(EXTRA_USER_ID, account.getProperty("id"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() != null) {
                    fragment.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    /**
     * Replaces any login callback registered earlier on the same callback manager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (userId == null) {
                    callback.onError(new FacebookException("The login returned no account"));
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(userId)));
                }
                return true;
            }
        });
    }
}

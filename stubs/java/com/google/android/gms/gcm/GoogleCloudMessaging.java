package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Play services' GoogleCloudMessaging. There is no push service here: registering
 * makes a token on the device, one per sender, kept in the app's own preferences so that the
 * same sender gets the same token again. Nothing is ever pushed.
 */
public class GoogleCloudMessaging {

    private static final String TOKENS = "gcm_stand_in_tokens";
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    public synchronized String register(String senderId) {
        SharedPreferences tokens = context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE);
        String token = tokens.getString(senderId, null);
        if (token == null) {
            token = "local-" + UUID.randomUUID();
            tokens.edit().putString(senderId, token).apply();
        }
        return token;
    }
}

package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult. Connections of the stand-in GoogleApiClient always
 * succeed, so only the success code is needed.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

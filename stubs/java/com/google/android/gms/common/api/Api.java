package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api: names an API a GoogleApiClient is built with. O is the type of
 * the options it takes (Void for none).
 */
public final class Api<O> {

    public Api() {
    }
}

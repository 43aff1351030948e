package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' CommonStatusCodes: the status codes the stand-ins give.
 */
public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int ERROR = 13;
    public static final int TIMEOUT = 15;

    protected CommonStatusCodes() {
    }
}

package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Result: the outcome of an API call, with its status.
 */
public interface Result {

    Status getStatus();
}

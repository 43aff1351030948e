package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse. The given code reads the answer from the
 * JSONObject handed with it, so it carries nothing more.
 */
public final class GraphResponse {

    GraphResponse() {
    }
}

package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric. There is no crash-report service here, so starting kits does nothing.
 */
public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}

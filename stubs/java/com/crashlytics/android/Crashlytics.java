package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics. There is no crash-report service here: it reports nothing.
 */
public class Crashlytics extends Kit {
}

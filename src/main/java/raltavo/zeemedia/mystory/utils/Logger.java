/*
 * Writes to logcat under one fixed tag, wrapping each message in === markers at info, debug or
 * error level.
 */
package raltavo.zeemedia.mystory.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "===CJ===";

    /*Log purpose info*/
    public static void showInfo(String msg) {
        Log.i(TAG, "===" + msg + "===");
    }

    /*Log purpose debug*/
    public static void showDebug(String msg) {
        Log.d(TAG, "===" + msg + "===");
    }

    /*Log purpose error*/
    public static void showError(String msg) {
        Log.e(TAG, "===" + msg + "===");
    }
}

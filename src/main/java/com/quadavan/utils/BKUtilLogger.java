/*
 * Static wrappers that pass the tag, message and throwable unchanged to the matching
 * android.util.Log level.
 */
package com.quadavan.utils;

import android.util.Log;

/**
 * The SDK's log calls, on android.util.Log.
 */
public class BKUtilLogger {
    private static final String DEV_TAG = "bk_dev";

    public static void showErrorLog(String tag, String message) {
        Log.e(tag, message);
    }

    public static void showErrorLog(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void showDebugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showInfoLog(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Logs at debug level under DEV_TAG instead of a caller's tag, so these lines can be filtered
     * together.
     */
    public static void devD(String message) {
        Log.d(DEV_TAG, message);
    }
}

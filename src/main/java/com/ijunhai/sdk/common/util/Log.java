/*
 * Forwards messages to android.util.Log at debug, info, warning or error level, always under one
 * fixed tag, so all the output filters together.
 */
package com.ijunhai.sdk.common.util;

/**
 * android.util.Log under the one junhai tag.
 */
public class Log {
    private static final String TAG = "junhai";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}

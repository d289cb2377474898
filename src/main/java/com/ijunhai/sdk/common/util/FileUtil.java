/*
 * Reads and writes single boolean and long values in private SharedPreferences files, reopening
 * the file named by fileName on every call. Writes use apply, so they return before the value
 * reaches disk, though a later read in the same process already sees it.
 */
package com.ijunhai.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and numbers kept in named SharedPreferences files.
 */
public class FileUtil {
    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key, String fileName) {
        // A missing key reads as false, so an unset flag looks the same as one saved false.
        return prefs(context, fileName).getBoolean(key, false);
    }

    /**
     * -1 when the key is absent.
     */
    public static long getLongFromSharedPreferences(Context context, String key, String fileName) {
        return prefs(context, fileName).getLong(key, -1);
    }

    public static void saveToSharedPreferences(Context context, String key, boolean value, String fileName) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void saveToSharedPreferences(Context context, String key, long value, String fileName) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }
}

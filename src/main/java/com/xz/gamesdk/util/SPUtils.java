/*
 * Singleton wrapper over one private preferences file; every read and write reopens it through
 * SQGameSDK's context, so that context must be set first. Writes use apply and return before the
 * value reaches disk.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xz.gamesdk.SQGameSDK;

/**
 * The SDK's SharedPreferences file, opened on SQGameSDK's context.
 */
public class SPUtils {
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return SQGameSDK.getInstance().getContext().getSharedPreferences("sq_game_sdk", Context.MODE_PRIVATE);
    }

    /** false when absent. */
    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    /** 0 when absent. */
    public long getLong(String key) {
        // Unlike FileUtil, which reads a missing long as -1, this reads it as 0.
        return sp().getLong(key, 0);
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}

/*
 * Current Unix time in whole seconds, with milliseconds dropped by integer division, as a long or
 * as text.
 */
package com.ijunhai.sdk.common.util;

/**
 * Unix time in seconds.
 */
public class TimeUtil {
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}

/*
 * Gives the current Unix time in whole seconds, truncated: 1999 ms gives "1".
 */
package com.zk.chameleon.channel.utils;

/** Time helpers. */
public class TimeUtil {
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}

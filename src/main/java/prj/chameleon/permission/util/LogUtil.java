/*
 * Writes debug lines to Android's log under the fixed tag "chameleon".
 */
package prj.chameleon.permission.util;

import android.util.Log;

/**
 * Debug log of the permission and screen helpers.
 */
public class LogUtil {
    public static void d(String msg) {
        Log.d("chameleon", msg);
    }
}

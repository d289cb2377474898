/*
 * Reads the running app's package name and its installed version code, looking the package up by
 * its own name; a NameNotFoundException is rethrown unchecked.
 */
package com.ijunhai.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's package name and version code.
 */
public class ApkInfo {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }
}

/*
 * Static helpers shared by the SDK's screens: density scaling, package and meta-data look-ups, and
 * the jump to the game's own activity. getAppInfo uses SQGameSDK's context, so init or
 * BaseActivity must have set it first.
 */
package com.xz.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.xz.gamesdk.SQGameSDK;

/**
 * Screen adaptation, installed-app and meta-data look-ups, and the jump to the game activity.
 */
public class CommonUtils {
    /**
     * Scales the activity's density so the screen's shorter side is 360dp; the font scale is kept.
     */
    public static void autoSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // On a 1080x1920 screen the shorter side is 1080, so density becomes 3.0 and 360dp fills
        // the width.
        float density = Math.min(dm.widthPixels, dm.heightPixels) / 360f;
        // scaledDensity keeps its ratio to density: with density 2.75 and scaledDensity 3.3, a new
        // density of 3.0 gives 3.6.
        dm.scaledDensity = dm.scaledDensity * density / dm.density;
        dm.density = density;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns 1 when the package is installed, else 0.
     */
    public static int getAppInfo(String packageName) {
        try {
            SQGameSDK.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns the application meta-data value as text ("null" when absent).
     */
    public static String getMetaData(Context context, String key) {
        try {
            // The catch returns an empty string, which differs from the text null that a missing
            // key gives.
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Starts the activity named by the SQ_MAIN_ACTIVITY meta-data and finishes the caller.
     */
    public static void jumpMain(Activity activity) {
        // SQ_MAIN_ACTIVITY must hold a fully qualified class name.
        activity.startActivity(new Intent().setClassName(activity, getMetaData(activity, "SQ_MAIN_ACTIVITY")));
        activity.finish();
    }
}

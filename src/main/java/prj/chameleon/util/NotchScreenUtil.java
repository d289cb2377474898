/*
 * Reports whether the screen has a notch and how tall it is, with one probe per vendor. Most
 * checks reach vendor classes or system properties by reflection and fall back to false or 0 when
 * they are absent; some sizes are fixed numbers or dp values. getStatusBarHeight caches its result
 * in a static field shared by every caller, and getNotchSizeAtXiaoMi reuses it when no notch
 * dimension resource exists. Nothing here picks the vendor: callers choose which has/get pair to
 * call.
 */
package prj.chameleon.util;

import android.content.Context;
import android.util.TypedValue;

import java.lang.reflect.Method;

import prj.chameleon.permission.util.LogUtil;

public final class NotchScreenUtil {
    /**
     * Feature flag passed to isFeatureSupport in hasNotchInScreenAtSmartisan; NOTCH_IN_SCREEN_VOIO
     * plays the same role in hasNotchInScreenAtVivo.
     */
    public static final int NOTCH_IN_SCREEN_SMARTISAN = 0x1;// 有刘海
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020; // 有刘海
    /**
     * Cached status bar height in pixels, where -1 means not yet computed. After the first call it
     * is never set back to -1, so later calls ignore density or configuration changes.
     */
    private static int statusBarHeight = -1;

    /**
     * dp在不同像素密度的设备上的像素值
     */
    private static int dp2px(Context context, int i) {
        // applyDimension returns a float that the cast truncates, so 25dp at density 2.75 gives
        // 68.75 and returns 68.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 获取华为设备刘海的高度
     * @return 刘海高度, 获取失败时为 0
     */
    public static int getNotchSizeAtHuawei(Context context) {
        // The {0,0} default makes any reflective failure return 0; element 1 of the returned array
        // is taken as the height.
        int[] notchSize= {0,0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            notchSize = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.d("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.d("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.d("getNotchSize Exception");
        }
        return notchSize[1];
    }



    /**
     * 获取OPPO设备刘海的高度
     * @return 刘海高度
     */
    public static int getNotchSizeAtOppo() {
        // Fixed value, returned without inspecting the device and, unlike getNotchSizeAtVivo, not
        // scaled by density.
        return 80;
    }

    /**
     * 获取SMT设备刘海的高度
     *
     * @return 刘海高度
     */
    public static int getNotchSizeAtSmartisan(){
        // Fixed value, likewise independent of device and density.
        return 82;
    }

    /**
     * 获取VIVO设备刘海的高度
     * @return 刘海高度
     */
    public static int getNotchSizeAtVivo(Context context) {
        // 32dp goes through dp2px, so the pixel result grows with screen density.
        return dp2px(context, 32);
    }


    /**
     * 获取Mi设备刘海的高度
     * @return 刘海高度, 取不到时返回状态栏高度
     */
    public static int getNotchSizeAtXiaoMi(Context context) {
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so only a positive id is read;
        // otherwise the status bar height stands in.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        // Once computed, the cached value is returned whatever Context is passed.
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        // Reached only when the resource lookup found nothing. A failed reflective lookup leaves
        // -1, so the 25dp fallback below is used.
        if (statusBarHeight < 0) {
            try {
                // The internal R$dimen field holds a resource id, which is then resolved to pixels
                // like the public lookup above.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e1) {
                statusBarHeight = -1;
            }
        }
        if (statusBarHeight < 0) {
            // 如果没有获取到状态栏高度, 使用 25dp 当作状态栏高度
            statusBarHeight = dp2px(context, 25);
        }
        return statusBarHeight;
    }


    /**
     * 华为设备是否有刘海
     * @return true 有刘海
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        // Any failure to load or call the class leaves false, so devices without it report no
        // notch.
        boolean notchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            notchInScreen = (boolean) get.invoke(hwNotchSizeUtil);
            LogUtil.d("this Huawei device has notch in screen？" + notchInScreen);
        } catch (ClassNotFoundException e) {
            LogUtil.d("hasNotchInScreen ClassNotFoundException" + e);
        } catch (NoSuchMethodException e) {
            LogUtil.d("hasNotchInScreen NoSuchMethodException" + e);
        } catch (Exception e) {
            LogUtil.d("hasNotchInScreen Exception" + e);
        }
        return notchInScreen;
    }


    /**
     * Oppo设备是否有刘海
     * @return true 有刘海
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        boolean ret = false;
        try {
            // Any Throwable from the feature check is swallowed and leaves false.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
        }
        LogUtil.d("this OPPO device has notch in screen " + ret);
        return ret;
    }

    /**
     * Smt设备是否有刘海
     * @return true 有刘海
     */
    public static boolean hasNotchInScreenAtSmartisan(Context context) {
        boolean notchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class displayUtilsSmt = cl.loadClass("smartisanos.api.DisplayUtilsSmt");
            Method get = displayUtilsSmt.getMethod("isFeatureSupport", int.class);
            notchInScreen = (boolean) get.invoke(displayUtilsSmt, NOTCH_IN_SCREEN_SMARTISAN);
            LogUtil.d("this Smartisan device has notch in screen " + notchInScreen);
        } catch (ClassNotFoundException e) {
            LogUtil.d("Smartisan hasNotchInScreen ClassNotFoundException" + e);
        } catch (NoSuchMethodException e) {
            LogUtil.d("Smartisan hasNotchInScreen NoSuchMethodException" + e);
        } catch (Exception e) {
            LogUtil.d(" Smartisan hasNotchInScreen Exception" + e);
        }
        return notchInScreen;
    }

    /**
     * Vivo设备是否有刘海
     * @return true 有刘海
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        boolean notchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            notchInScreen = (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
            LogUtil.d("this VIVO device has notch in screen " + notchInScreen);
        } catch (ClassNotFoundException e) {
            LogUtil.d("hasNotchInScreen ClassNotFoundException" + e);
        } catch (NoSuchMethodException e) {
            LogUtil.d("hasNotchInScreen NoSuchMethodException" + e);
        } catch (Exception e) {
            LogUtil.d("hasNotchInScreen Exception" + e);
        }
        return notchInScreen;
    }

    /**
     * 小米设备是否有刘海
     * @return true 有刘海
     */
    public static boolean hasNotchInScreenAtXiaoMi() {
        boolean ret = false;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("getInt", String.class, int.class);
            // The default 0 is used when the property is unset, so only an explicit value of 1
            // counts as a notch; any reflection failure is swallowed.
            ret = (int) get.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
        }
        LogUtil.d("this Mi device has notch in screen " + ret);
        return ret;
    }
}

/*
 * Finds resource ids by name and type in the app's own package. Android's getIdentifier returns 0
 * when no resource has that name.
 */
package prj.chameleon.util;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtils {
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * For example, getLayoutId(context, "main") gives the same id as the layout named main.
     */
    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }
}

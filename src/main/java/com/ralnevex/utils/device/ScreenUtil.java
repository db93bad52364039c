/*
 * Gives screen sizes in pixels from two sources: the resource display metrics, which leave out
 * space taken by some system bars, and the display's real metrics, which include it.
 * hasNavigationBar compares the two, and getNavigationBarHeight reads the android
 * navigation_bar_height dimension only when that comparison finds a difference.
 */
package com.ralnevex.utils.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full width of the display, system bars included. */
    public static int getRealScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /** The full height of the display, system bars included. */
    public static int getRealScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return hasNavigationBar(context) ? dimen(context.getResources(), "navigation_bar_height") : 0;
    }

    /** True when the display is taller (or wider) than the area left to the app by the system bars below it. */
    public static boolean hasNavigationBar(Context context) {
        DisplayMetrics real = realMetrics(context);
        DisplayMetrics shown = context.getResources().getDisplayMetrics();
        // Example: a real height of 2340 and a shown height of 2210 differ by 130, giving true; a
        // difference in width alone also counts, as with a side bar in landscape.
        return real.heightPixels - shown.heightPixels > 0 || real.widthPixels - shown.widthPixels > 0;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // Copying the resource metrics makes real equal shown, so hasNavigationBar then
            // returns false.
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, and 0 pixels comes back.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

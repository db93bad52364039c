/*
 * Switches an activity's window in or out of fullscreen and colours its status bar from a color
 * resource. applyStatusBar picks the method by API level. From 21 it draws the bar background
 * itself, and on 19 and 20 it paints a tint view through SystemBarTintManager. Below 19 it does
 * nothing.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /**
     * The flag is changed on the window's layout params, which are then passed back with
     * setAttributes so the window applies them.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (fullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().setAttributes(attrs);
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared in both branches
        // to let the setting above take effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int colorId) {
        applyStatusBar(activity, colorId, false);
    }

    public static void applyStatusBar(Activity activity, @ColorRes int colorId, boolean darkMode) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // These flags let content lay out behind the status bar. setSystemUiVisibility below
            // replaces every visibility flag on the decor view with just these.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The status bar color only shows when the window draws system bar backgrounds and is
            // not translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                // Light-status-bar gives dark icons for a light bar color, and the flag exists
                // only from API 23.
                if (darkMode) {
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                int color = ContextCompat.getColor(activity, colorId);
                window.setStatusBarColor(color);
            } else {
                window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
            }
            window.getDecorView().setSystemUiVisibility(uiFlags);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 4.4 系统用着色管理器设置状态栏颜色
            com.readystatesoftware.systembartint.SystemBarTintManager manager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
            manager.setStatusBarTintEnabled(true);
            manager.setStatusBarTintResource(colorId);
        }
    }
}

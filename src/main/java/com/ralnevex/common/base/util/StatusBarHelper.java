package com.ralnevex.common.base.util;

import android.app.Activity;
import android.view.View;

/**
 * Status bar look of a page.
 */
@SuppressWarnings("deprecation")
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * For a light status bar background: dark icons and text.
     */
    public static void showStatusBarForLight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

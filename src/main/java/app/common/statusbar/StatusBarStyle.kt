package app.common.statusbar

import android.app.Activity
import com.ralnevex.common.base.util.StatusBarHelper

/**
 * The page's status bar look for a light title bar: dark icons and text.
 */
fun Activity.setStatusBarStyle() {
    StatusBarHelper.showStatusBarForLight(this)
}

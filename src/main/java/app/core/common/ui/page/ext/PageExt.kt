package app.core.common.ui.page.ext

import androidx.fragment.app.Fragment
import com.ralnevex.common.base.util.StatusBarHelper

/**
 * Prepares the host page for a card page: the status bar in its light form, as the physique card
 * sets it.
 */
fun setupPage(fragment: Fragment) {
    fragment.activity?.let { StatusBarHelper.showStatusBarForLight(it) }
}

package effect.helper.view

import android.view.View

object ViewAlphaUtils {
    /** Sets the view's alpha, kept within 0..1; a null view is skipped. */
    @JvmStatic
    fun setAlpha(view: View?, alpha: Float) {
        view?.alpha = alpha.coerceIn(0f, 1f)
    }
}

package app.core.player

import android.app.Activity

/**
 * A screen that hosts media playback: whether it is in the foreground, and the activity itself
 * (the implementing activity, unless it says otherwise).
 */
interface PlayerContract {

    fun isActivityResumed(): Boolean

    fun getActivity(): Activity? = this as? Activity
}

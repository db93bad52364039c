/*
 * Runs when the guide view is dismissed: it shows the voice control again, stores false under the
 * guide-animation key, releases both audio players, then asks the presenter to send an empty card.
 */
package com.ralnevex.main.function.main.fragment

import androidx.fragment.app.FragmentActivity
import app.media.AudioPlayer
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.utils.sp.SPUtils

/**
 * showJaneGuideView 中使用的回调：记录引导动画已展示，并释放相关资源
 */
class JaneGuideDismissLambda(
    private val activity: FragmentActivity,
    private val fragment: MainFragment
) :
    () -> Unit {
    override fun invoke() {
        (fragment.activity as? MainActivity)?.setVoiceVisibility(true)
        SPUtils.putBoolean(
            "sp_show_guide_animation",
            false
        )
        AudioPlayer.getInstance().release()
        fragment.audioPlayer?.release()
        fragment.presenter?.sendEmptyCard()
    }
}

package com.ralnevex.main.function.main.fragment

import androidx.fragment.app.FragmentActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.voicelib.data.QuestionRecommendData

/**
 * 在 MainActivity 中展示问题推荐
 */
class ActivityQuestionRecommendRunnable(
    private val activity: FragmentActivity,
    private val entity: QuestionRecommendData.QuestionRecommendEntity?
) : Runnable {

    /**
     * Throws ClassCastException if the activity is not a MainActivity. A null entity shows
     * nothing.
     */
    override fun run() {
        (activity as MainActivity).showQuestionRecommend(entity ?: return)
    }
}

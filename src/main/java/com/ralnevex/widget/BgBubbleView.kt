/*
 * Shows three inflated bubble images and gives each a slow, endless breathing scale animation, or
 * hides them and stops those animations. showBubbleBgView makes the images visible and starts one
 * ObjectAnimator per image. Each animator is recorded in mAnimators so that hideBubbleBgView can
 * cancel them all and empty the list.
 */
package com.ralnevex.widget

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ralnevex.main.R
import androidx.core.view.isGone
import kotlin.random.Random

class BgBubbleView : RelativeLayout {

    private var mIvBubble1: ImageView? = null
    private var mIvBubble2: ImageView? = null
    private var mIvBubble3: ImageView? = null
    /**
     * Grows by three on each showBubbleBgView call and is emptied only by hideBubbleBgView, so
     * pair the two calls to avoid stacking animators on the same image.
     */
    private val mAnimators = mutableListOf<ObjectAnimator>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.br_lib_widget_view_bg_bubble, this)
        mIvBubble1 = findViewById(R.id.iv_bubble_1)
        mIvBubble2 = findViewById(R.id.iv_bubble_2)
        mIvBubble3 = findViewById(R.id.iv_bubble_3)
    }


    fun hideBubbleBgView() {
        mIvBubble1?.let { it.isGone = true }
        mIvBubble2?.let { it.isGone = true }
        mIvBubble3?.let { it.isGone = true }

        mIvBubble1?.clearAnimation()
        mIvBubble2?.clearAnimation()
        mIvBubble3?.clearAnimation()
        mAnimators.forEach { it.cancel() }
        mAnimators.clear()
    }


    fun showBubbleBgView() {
        mIvBubble1?.let { it.isGone = false }
        mIvBubble2?.let { it.isGone = false }
        mIvBubble3?.let { it.isGone = false }

        doScaleAnim(mIvBubble1)
        doScaleAnim(mIvBubble2)
        doScaleAnim(mIvBubble3)
    }


    private fun doScaleAnim(view: View?) {
        // Scale rises from 1 to 1.1 by 40% of a cycle, holds until 60%, and falls back to 1; a
        // 10000 ms cycle gives 4 s up, 2 s hold and 4 s down.
        val propXScale = PropertyValuesHolder.ofKeyframe(
            "ScaleX",
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.6f, 1.1f),
            Keyframe.ofFloat(1f, 1f)
        )

        val propYScale = PropertyValuesHolder.ofKeyframe(
            "ScaleY",
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.6f, 1.1f),
            Keyframe.ofFloat(1f, 1f)
        )

        val anim = ObjectAnimator.ofPropertyValuesHolder(view, propXScale, propYScale).apply {
            // The upper bounds are exclusive, so each bubble gets a cycle of 8000 to 11999 ms and
            // a start delay of 0 to 1499 ms, which keeps the three bubbles out of step.
            duration = Random.nextLong(8000, 12000)
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            startDelay = Random.nextLong(1500)
        }
        mAnimators.add(anim)
        anim.start()
    }
}

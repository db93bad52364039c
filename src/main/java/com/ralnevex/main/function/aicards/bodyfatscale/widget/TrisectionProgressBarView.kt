/*
 * RelativeLayout that shows a bar with low and high labels, an arrow, and a point image placed
 * along the bar. Every constructor inflates the layout and binds the children. setData fills the
 * two labels, picks images from the level string and registers a one-shot layout listener. That
 * listener turns the fraction into a clamped pixel center and passes it to setPointMarginLeft,
 * which posts the margin change to the point.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.ralnevex.main.R

class TrisectionProgressBarView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    private var mPoint: ImageView? = null
    private var mLow: TextView? = null
    private var mHigh: TextView? = null
    private var mArrow: ImageView? = null

    /**
     * With only secondary constructors, this block runs in every one of them after the super call.
     */
    init {
        init()
    }

    /**
     * Appends the layout to this view; calling it a second time adds duplicate children.
     */
    fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_trisection_progress_bar, this)
        mPoint = findViewById(R.id.iv_point)
        mLow = findViewById(R.id.tv_low)
        mHigh = findViewById(R.id.tv_high)
        mArrow = findViewById(R.id.iv_arrow)
    }

    /**
     * point is the fraction along the padded track, 0 at the left end and 1 at the right. level is
     * matched against four-way level strings, so any unmatched text, including empty, gets the
     * high images even though this bar has only two labels.
     */
    fun setData(lowValue: String, highValue: String, level: String, point: Float) {
        mLow?.text = lowValue
        mHigh?.text = highValue
        val progressRes: Int
        val arrowRes: Int
        if (level == context.getString(R.string.body_fat_scale_level_low)) {
            progressRes = R.mipmap.ic_body_fat_scale_progress_bar_progress_low
            arrowRes = R.mipmap.ic_body_fat_scale_progress_bar_arrow_low
        } else if (level == context.getString(R.string.body_fat_scale_level_standard)) {
            progressRes = R.mipmap.ic_body_fat_scale_progress_bar_progress_standard
            arrowRes = R.mipmap.ic_body_fat_scale_progress_bar_arrow_standard
        } else if (level == context.getString(R.string.body_fat_scale_level_higher)) {
            progressRes = R.mipmap.ic_body_fat_scale_progress_bar_progress_higher
            arrowRes = R.mipmap.ic_body_fat_scale_progress_bar_arrow_higher
        } else {
            progressRes = R.mipmap.ic_body_fat_scale_progress_bar_progress_high
            arrowRes = R.mipmap.ic_body_fat_scale_progress_bar_arrow_high
        }
        mPoint?.setImageResource(progressRes)
        mArrow?.setImageResource(arrowRes)
        // Waits for a layout so width is known; removing itself first means one repositioning per
        // setData call.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                removeOnLayoutChangeListener(this)
                val padding = context.resources.getDimensionPixelOffset(
                    R.dimen.body_fat_scale_progress_bar_progress_padding
                )
                // Example: width 200, padding 10, point 0.25 gives (200 - 20) * 0.25 + 10 = 55,
                // the point's center x.
                var margin = ((width - padding * 2) * point).toInt() + padding
                val pointWidth = mPoint?.width ?: 0
                // Keep the point fully inside the bar on both ends
                if (width - margin < pointWidth / 2) {
                    margin = width - pointWidth / 2
                }
                // With pointWidth 30, a margin of 195 drops to 185 above, and a margin of 8 rises
                // to 15 here.
                if (margin < pointWidth / 2) {
                    margin = pointWidth / 2
                }
                setPointMarginLeft(margin)
            }
        })

    }

    fun setArrowVisible(isVisible: Boolean) {
        mArrow?.isVisible = isVisible
    }

    /**
     * The post runs after mPoint is measured; margin is a center, so half the width is taken off,
     * e.g. 55 - 30 / 2 = 40. mPoint's params must be RelativeLayout.LayoutParams or the cast
     * throws.
     */
    private fun setPointMarginLeft(margin: Int) {
        mPoint?.post(object : Runnable {
            override fun run() {
                mPoint?.let {
                    (it.layoutParams as LayoutParams).apply {
                        leftMargin = margin - (mPoint?.width ?: 0) / 2
                    }.let { p ->
                        it.layoutParams = p
                    }
                }

            }
        })
    }

}

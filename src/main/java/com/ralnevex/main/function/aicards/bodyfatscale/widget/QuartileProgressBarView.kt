/*
 * RelativeLayout that shows a bar with low, standard and high labels, an arrow, and a point image
 * placed along the bar. Every constructor inflates the layout and binds the children. setData
 * fills the labels, picks images from the level string and registers a one-shot layout listener.
 * That listener turns the fraction into a clamped pixel center and passes it to
 * setPointMarginLeft, which posts the margin change to the point.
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

class QuartileProgressBarView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    private var mPoint: ImageView? = null
    private var mLow: TextView? = null
    private var mStandard: TextView? = null
    private var mHigh: TextView? = null
    private var mArrow: ImageView? = null

    /**
     * With only secondary constructors, this block runs inside each of them after the super call.
     */
    init {
        init()
    }

    /**
     * Appends the layout to this view, so calling it again adds a second copy of the children.
     */
    fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_quartile_progress_bar, this)
        mPoint = findViewById(R.id.iv_point)
        mLow = findViewById(R.id.tv_low)
        mStandard = findViewById(R.id.tv_standard)
        mHigh = findViewById(R.id.tv_high)
        mArrow = findViewById(R.id.iv_arrow)
    }

    /**
     * point is a fraction of the padded track, 0 at its left end and 1 at its right; any level
     * text that matches none of the three strings, empty included, falls through to the high
     * images.
     */
    fun setData(lowValue: String, standardValue: String, highValue: String, level: String, point: Float) {
        mLow?.text = lowValue
        mStandard?.text = standardValue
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
        // Positioning waits for the next layout so width is measured; the listener removes itself
        // first, so each setData call moves the point once.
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
                // Example: width 300, padding 20, point 0.5 gives (300 - 40) * 0.5 + 20 = 150, the
                // point's center x.
                var margin = ((width - padding * 2) * point).toInt() + padding
                val pointWidth = mPoint?.width ?: 0
                // Keep the point fully inside the bar on both ends
                if (width - margin < pointWidth / 2) {
                    margin = width - pointWidth / 2
                }
                // With pointWidth 40, a margin of 295 is pulled back to 280 above, and a margin of
                // 5 is raised to 20 here.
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
     * Posting waits until mPoint has a measured width; margin is a center, so half that width is
     * subtracted, e.g. 150 - 40 / 2 = 130. The cast requires mPoint's params to be
     * RelativeLayout.LayoutParams.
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

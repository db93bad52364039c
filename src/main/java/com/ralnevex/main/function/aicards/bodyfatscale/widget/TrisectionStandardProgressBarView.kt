/*
 * A horizontal bar that shows a low and a high label and places a point icon along its track from
 * a fraction. setData sets the labels and picks matching point and arrow icons from the level
 * text. It then registers a one-shot layout listener. Once the bar has a width, that listener
 * turns the fraction into a left margin inside the padded track, clamps it to the bar's edges and
 * passes it to setPointMarginLeft. Every constructor calls init first, so the child views are
 * cached before setData or setArrowVisible use them.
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
import com.ralnevex.main.R
import kit.helper.view.ViewUtils

class TrisectionStandardProgressBarView : RelativeLayout {


    private var mPoint: ImageView? = null

    private var mLow: TextView? = null
    private var mHigh: TextView? = null
    private var mArrow: ImageView? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }


    /**
     * 设置小圆点的Margin
     */
    private fun setPointMarginLeft(marginLeft: Int) {
        // Posted so the change runs on a later pass, when the point's own width can be read to
        // center it.
        mPoint?.post(object : Runnable {
            override fun run() {
                mPoint?.let {
                    val params = it.layoutParams as LayoutParams
                    // Subtracts half the point width so the point's center, not its left edge,
                    // lands on marginLeft; e.g. marginLeft 150 and a 20 px point give 140.
                    params.leftMargin = marginLeft - (mPoint?.width ?: 0) / 2
                    it.layoutParams = params
                }
            }
        })
    }

    /**
     * Inflates the layout into this view and caches its children; every later access uses safe
     * calls on these fields.
     */
    fun init() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_trisection_standard_progress_bar, this)
        mPoint = findViewById(R.id.iv_point)

        mLow = findViewById(R.id.tv_low)
        mHigh = findViewById(R.id.tv_high)
        mArrow = findViewById(R.id.iv_arrow)
    }

    fun setArrowVisible(isVisible: Boolean) {
        mArrow?.apply {
            ViewUtils.setVisible(this, isVisible)
        }
    }

    fun setData(lowValue: String, highValue: String, level: String, point: Float) {
        mLow?.text = lowValue
        mHigh?.text = highValue
        val resId: Int
        val arrowResId: Int
        // Matching uses the localized level strings, so level must equal one of them exactly; any
        // other text, including empty, gets the high icons.
        if (level == context.getString(R.string.body_fat_scale_level_low)) {
            resId = R.mipmap.ic_body_fat_scale_progress_bar_progress_low
            arrowResId = R.mipmap.ic_body_fat_scale_progress_bar_arrow_low
        } else if (level == context.getString(R.string.body_fat_scale_level_standard)) {
            resId = R.mipmap.ic_body_fat_scale_progress_bar_progress_standard
            arrowResId = R.mipmap.ic_body_fat_scale_progress_bar_arrow_standard
        } else if (level == context.getString(R.string.body_fat_scale_level_higher)) {
            resId = R.mipmap.ic_body_fat_scale_progress_bar_progress_higher
            arrowResId = R.mipmap.ic_body_fat_scale_progress_bar_arrow_higher
        } else {
            resId = R.mipmap.ic_body_fat_scale_progress_bar_progress_high
            arrowResId = R.mipmap.ic_body_fat_scale_progress_bar_arrow_high
        }
        mPoint?.setImageResource(resId)
        mArrow?.setImageResource(arrowResId)
        // Deferred to layout because width is zero until the view has been laid out; the listener
        // removes itself, so it runs once for each setData call.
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
                val padding =
                    context.resources.getDimensionPixelOffset(R.dimen.body_fat_scale_progress_bar_progress_padding)
                // Maps point onto the track between the two paddings; e.g. width 300, padding 20
                // and point 0.5 give 280 * 0.5 + 20 = 160.
                var pointLeftMargin =
                    ((width - 2 * padding) * point).toInt() + padding
                // Keeps the point's center at least half its width from the right edge; e.g. width
                // 300 and a 20 px point cap the margin at 290.
                if (width - pointLeftMargin < (mPoint?.width
                        ?: 0) / 2
                ) {
                    pointLeftMargin = width - (mPoint?.width ?: 0) / 2
                }
                // Same clamp on the left, so a margin of 0 becomes 10 for a 20 px point.
                if (pointLeftMargin < (mPoint?.width ?: 0) / 2) {
                    pointLeftMargin = (mPoint?.width ?: 0) / 2
                }
                setPointMarginLeft(pointLeftMargin)
            }
        })
    }
}

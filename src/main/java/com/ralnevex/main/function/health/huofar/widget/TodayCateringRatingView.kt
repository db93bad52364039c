/*
 * Shows a row of five rating icons, sized and spaced by optional XML attributes, with dimension
 * resources as the fallback. The constructor builds the icons once, and setRating later switches
 * each icon between a filled and an empty image.
 */
package com.ralnevex.main.function.health.huofar.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralnevex.main.R

class TodayCateringRatingView@JvmOverloads constructor(
 context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mRatingWidth: Int = context.resources.getDimension(R.dimen.x26).toInt()

    private var mRatingHeight: Int = context.resources.getDimension(R.dimen.x24).toInt()

    private var mRatingMargin: Int = context.resources.getDimension(R.dimen.x6).toInt()

    init {
        val t = context.obtainStyledAttributes(attrs, R.styleable.TodayCateringRatingView)
        mRatingWidth = t.getDimensionPixelSize(
            R.styleable.TodayCateringRatingView_rating_width,
            mRatingWidth
        )
        mRatingHeight = t.getDimensionPixelSize(
            R.styleable.TodayCateringRatingView_rating_height,
            mRatingHeight
        )
        mRatingMargin = t.getDimensionPixelSize(
            R.styleable.TodayCateringRatingView_rating_margin,
            mRatingMargin
        )
        t.recycle()
        // A left padding equal to the margin pairs with each icon's end margin, so every icon has
        // the same gap on both sides.
        setPadding(mRatingMargin, paddingTop, paddingRight, paddingBottom)
        // This runs in the constructor, before the view has any children, so the loop adds five
        // icons.
        while (childCount < 5) {
            addRatingView()
        }
    }

    private fun addRatingView() {
        ImageView(context).also {
            val lp = LayoutParams(mRatingWidth, mRatingHeight)
            lp.marginEnd = mRatingMargin
            addView(it, lp)
        }
    }

    fun setRating(rating: Int?) {
        val realRating = when {
            rating == null || rating < 0 -> 0
            rating > 5 -> 5
            else -> rating
        }
        // Every child is cast to ImageView. A rating of 3 fills children 0–2 and empties 3–4, null
        // or a negative rating empties all five, and 7 fills all five.
        for (i in 0 until childCount) {
            val image = getChildAt(i) as ImageView
            val drawRes = if (i < realRating) R.mipmap.ic_today_catering_rating
            else R.mipmap.ic_today_catering_rating_empty
            image.setImageResource(drawRes)
        }
    }
}

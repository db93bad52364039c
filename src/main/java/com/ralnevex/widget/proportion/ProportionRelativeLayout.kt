/*
 * setSize stores both sizes and asks for a new layout. onMeasure then passes them to
 * RelativeLayout as EXACTLY specs, replacing whatever specs the parent sent, so children are laid
 * out inside exactly that box.
 */
package com.ralnevex.widget.proportion

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout whose size its owner sets in pixels ([setSize]); until then it measures as
 * usual.
 */
class ProportionRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * -1 means unset. If either value is negative, the parent's specs are used, so setSize(-1, -1)
     * returns to normal measuring.
     */
    private var fixedWidth = -1
    private var fixedHeight = -1

    fun setSize(width: Int, height: Int) {
        fixedWidth = width
        fixedHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (fixedWidth >= 0 && fixedHeight >= 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}

package com.ralnevex.main.common.skin.view

import android.content.Context
import android.util.AttributeSet

import com.ralnevex.main.function.main.widget.MainBottomView

import y.a.i.a
import y.a.i.g

/**
 * Bottom view that reapplies only its background on a skin change.
 */
class SkinMainBottomView : MainBottomView, g {

    private val mBackgroundHelper: a

    /**
     * There is no context-only constructor, so the view always needs an AttributeSet. Here
     * defStyleAttr is 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        mBackgroundHelper = a(this)
        mBackgroundHelper.c(attrs, defStyleAttr)
    }

    override fun applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.b()
        }
    }

    // The helper is still null while the super constructor runs
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundHelper?.d(resId)
    }
}

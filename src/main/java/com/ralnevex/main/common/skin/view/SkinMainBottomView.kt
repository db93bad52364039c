/*
 * Adds skin switching to MainBottomView's background: a skin-support helper reads the background
 * attribute at construction, records ids later passed to setBackgroundResource, and re-applies the
 * background from the current skin in applySkin.
 */
package com.ralnevex.main.common.skin.view

import android.content.Context
import android.util.AttributeSet

import com.ralnevex.main.function.main.widget.MainBottomView

import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

class SkinMainBottomView : MainBottomView, SkinCompatSupportable {

    private val mBackgroundHelper: SkinCompatBackgroundHelper

    /**
     * There is no one-argument constructor, so the view needs an AttributeSet, as when inflated
     * from XML; defStyleAttr defaults to 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        mBackgroundHelper = SkinCompatBackgroundHelper(this)
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin()
        }
    }

    // The helper is still null while the super constructor runs
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundHelper?.onSetBackgroundResource(resId)
    }
}

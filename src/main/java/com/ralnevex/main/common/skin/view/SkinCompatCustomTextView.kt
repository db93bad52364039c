/*
 * Adds skin switching to CustomTextView: two skin-support helpers read background and text
 * attributes when the view is built, and applySkin has them re-apply those resources from the
 * current skin. The setter overrides pass each new resource id to the matching helper after the
 * normal call, so a later skin change re-applies the value set in code rather than the one from
 * XML.
 */
package com.ralnevex.main.common.skin.view

import android.content.Context
import android.util.AttributeSet

import com.ralnevex.main.function.main.widget.CustomTextView

import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class SkinCompatCustomTextView : CustomTextView, SkinCompatSupportable {

    private val mBackgroundHelper: SkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)

    private val mTextHelper: SkinCompatTextHelper

    /**
     * Both shorter constructors default to textViewStyle, so the theme's TextView style applies as
     * it would to a plain TextView.
     */
    constructor(context: Context) : this(context, null, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
            attrs, defStyleAttr) {
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr)

        // Created only after super returns; mBackgroundHelper was set just before by its field
        // initializer, which also runs after the super constructor.
        mTextHelper = SkinCompatTextHelper.create(this)
        mTextHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin()
        }
        mTextHelper?.run {
            applySkin()
        }
    }

    // The helpers are still null while the super constructor runs
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundHelper?.onSetBackgroundResource(resId)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        mTextHelper?.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        mTextHelper?.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    /**
     * Routes through the two-argument overload, so the text helper is notified on one path.
     */
    override fun setTextAppearance(resId: Int) {
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        mTextHelper?.onSetTextAppearance(context, resId)
    }

}

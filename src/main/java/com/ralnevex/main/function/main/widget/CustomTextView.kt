package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's text view (the level badges of the daily reminder); SkinViewInflater swaps it for
 * SkinCompatCustomTextView so that its background and text follow the skin.
 */
open class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)

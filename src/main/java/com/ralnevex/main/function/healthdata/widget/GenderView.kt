package com.ralnevex.main.function.healthdata.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * One of the two gender choices of the guide. The chosen one is shown at full strength and the
 * other dimmed; reset clears the choice and any animation left on it.
 */
class GenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        isClickable = true
    }

    fun setSeclected(selected: Boolean) {
        isSelected = selected
        alpha = if (selected) 1f else 0.4f
    }

    fun reset() {
        clearAnimation()
        isSelected = false
        alpha = 1f
    }
}

package com.ralnevex.widget.viewswitcher

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ViewSwitcher
import com.ralnevex.main.R

/**
 * Switches between two action rows (icon, marquee text, container): the caller binds the hidden
 * one ([getNextView]) and then shows it ([showNext]), which slides it in.
 */
class AutoLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewSwitcher(context, attrs) {

    init {
        setFactory { LayoutInflater.from(context).inflate(R.layout.item_main_action, this, false) }
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    }
}

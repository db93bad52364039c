package com.ralnevex.widget.webview

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Black full-screen frame that holds a page's video while it plays full screen; it takes every
 * touch so that nothing under it reacts.
 */
class FullscreenHolder(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.BLACK)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean = true
}

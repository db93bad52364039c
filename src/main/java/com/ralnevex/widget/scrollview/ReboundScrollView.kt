package com.ralnevex.widget.scrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A ScrollView whose content follows a pull past its top or bottom by half the drag and springs back on
 * release. [reboundDistance] is the content's current pull (px, negative when pulled up); [listener]
 * hears every scroll and every change of the pull.
 */
class ReboundScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    interface OnScrollListener {
        fun onScrollChanged()
    }

    var listener: OnScrollListener? = null

    val reboundDistance: Int
        get() = if (childCount == 0) 0 else getChildAt(0).translationY.toInt()

    private var lastY = 0f

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChanged()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        lastY = ev.y
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val child = if (childCount == 0) null else getChildAt(0)
        if (child != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> lastY = ev.y
                MotionEvent.ACTION_MOVE -> {
                    val dy = ev.y - lastY
                    lastY = ev.y
                    val atTop = !canScrollVertically(-1)
                    val atBottom = !canScrollVertically(1)
                    if ((atTop && (dy > 0 || child.translationY > 0)) || (atBottom && (dy < 0 || child.translationY < 0))) {
                        child.translationY += dy / 2
                        listener?.onScrollChanged()
                        return true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (child.translationY != 0f) {
                    child.animate().translationY(0f).withEndAction { listener?.onScrollChanged() }.start()
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}

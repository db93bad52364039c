/*
 * A LinearLayout that answers scroll and touch-interception queries by delegating to its child
 * rv_list. That child is looked up in onFinishInflate, and both answers are false until it is
 * found.
 */
package com.ralnevex.main.function.main.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.ralnevex.main.R

open class MainBottomView : LinearLayout, MainFrameLayout.IMainBottomTargetListener {
    private var mVoiceList: View? = null

    override fun canScrollVertically(direction: Int): Boolean {
        return if (mVoiceList != null) mVoiceList!!.canScrollVertically(direction) else false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        mVoiceList = findViewById(R.id.rv_list)
    }

    /**
     * Hit test in screen coordinates: rawX/rawY against getLocationOnScreen. Example: a list at
     * (0, 800) sized 1080x1200 contains raw y 1500 but not 700.
     */
    override fun canInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (mVoiceList != null) {
            val x = ev.rawX
            val y = ev.rawY

            val location = IntArray(2)
            mVoiceList!!.getLocationOnScreen(location)

            RectF(
                location[0].toFloat(),
                location[1].toFloat(),
                (location[0] + mVoiceList!!.width).toFloat(),
                (location[1] + mVoiceList!!.height).toFloat()
            ).contains(x, y)
        } else false
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }
}

/*
 * Text view whose marquee scrolls without real focus: focus queries and focus callbacks report the
 * isMarqueeEnable flag instead of the actual state, because TextView's marquee runs only while the
 * view is focused or selected.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AlwaysMarqueeTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    private var isMarqueeEnable: Boolean = false

    override fun isFocused(): Boolean {
        return isMarqueeEnable
    }

    override fun onFocusChanged(isFocused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(isMarqueeEnable, direction, previouslyFocusedRect)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(isMarqueeEnable)
    }

    fun isMarqueeEnable(): Boolean {
        return isMarqueeEnable
    }

    fun setMarqueeEnable(enable: Boolean) {
        // Unchanged values return early, so repeated calls do not reset the ellipsize.
        if (isMarqueeEnable != enable) {
            this.isMarqueeEnable = enable
            //设置所需的textView 参数
            setEllipsize(if (enable) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END)
            // Passing the flag through the overridden callback starts or stops the marquee right
            // away.
            onWindowFocusChanged(enable) //开启走马灯
        }
    }
}

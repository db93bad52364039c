/*
 * Detects the soft keyboard by comparing the window's visible frame with the real screen height on
 * every global layout pass while the view is attached. The listener is added in onAttachedToWindow
 * and removed in onDetachedFromWindow. The result is kept in isKeyboardActive and keyboardHeight,
 * and keyboardListener is called only when the active state flips or the height changes while
 * shown. The context is cast to Activity, so the view must live in one.
 */
package com.ralnevex.main.function.main.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.RelativeLayout
import com.ralnevex.utils.device.ScreenUtil

class KeyboardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var isKeyboardActive: Boolean = false
        private set
    var keyboardHeight: Int = 0
        private set
    var keyboardListener: KeyboardLayoutListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(keyboardOnGlobalChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(keyboardOnGlobalChangeListener)
    }

    /**
     * Example: screen 2340, rect.bottom 1400, navigation bar 130 gives heightDelta 810, above
     * 2340/4 = 585, so the keyboard counts as active with height 810.
     */
    private val keyboardOnGlobalChangeListener = OnGlobalLayoutListener {
        val rect = Rect()
        (context as Activity).window.decorView.getWindowVisibleDisplayFrame(rect)

        val screenHeight = ScreenUtil.getRealScreenHeight(context as Activity)
        val heightDelta =
            screenHeight - rect.bottom - (if (ScreenUtil.hasNavigationBar(context as Activity)) ScreenUtil.getNavigationBarHeight(
                context as Activity
            ) else 0)

        var isHeightChanged = false
        var isKeyboardActive = false

        // Smaller deltas count as no keyboard; keyboardHeight then keeps its last shown value.
        if (Math.abs(heightDelta) > screenHeight / 4) {
            //Keyboard is active
            isKeyboardActive = true

            // Check if keyboard height has actually changed
            isHeightChanged = keyboardHeight != heightDelta

            keyboardHeight = heightDelta

        }

        // Update keyboard state and notify layoutListener on change
        val isKeyboardShowing = this@KeyboardLayout.isKeyboardActive != isKeyboardActive
        this@KeyboardLayout.isKeyboardActive = isKeyboardActive
        // On hide the listener gets the small current delta as height, not the stored
        // keyboardHeight.
        if (keyboardListener == null || !isHeightChanged && !isKeyboardShowing) {
            return@OnGlobalLayoutListener
        }
        keyboardListener?.onKeyboardStateChanged(isKeyboardActive, heightDelta)
    }

    interface KeyboardLayoutListener {
        fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int)
    }
}

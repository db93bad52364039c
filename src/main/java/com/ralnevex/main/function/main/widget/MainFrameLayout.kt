package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * The main screen's collapsible layout: the last child is a bottom sheet that is shown or hidden
 * (by [showBottomView]/[hideBottomView], or dragged by the user), and a child that is an
 * [IMainContentTargetListener] is told how much height the sheet leaves it.
 */
class MainFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface ICallback {
        fun showBottomDoneCallback()
        fun hideBottomDoneCallback()
        fun slideShowBottomActionCallback()
        fun slideHideBottomActionCallback()
        fun upSlidingCallback()
    }

    /** The bottom sheet's content: whether a touch is on it, and whether it scrolls itself. */
    interface IMainBottomTargetListener {
        fun canInterceptTouchEvent(ev: MotionEvent): Boolean
        fun canScrollVertically(direction: Int): Boolean
    }

    interface IMainContentTargetListener {
        fun updateTopHeight(maxHeight: Int, minHeight: Int, currentHeight: Int)
    }

    private var callback: ICallback? = null
    private var bottomTargetListener: IMainBottomTargetListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var animating = false

    var isShowBottomView = false
        private set

    /** The heights last told to the content: telling it moves its children, which asks for another layout. */
    private var lastTold: Triple<Int, Int, Int>? = null

    fun setCallback(callback: ICallback?) {
        this.callback = callback
    }

    fun setMainBottomTargetListener(listener: IMainBottomTargetListener?) {
        bottomTargetListener = listener
    }

    private val bottomView: View?
        get() = if (childCount > 0) getChildAt(childCount - 1) else null

    private fun bottomListener(): IMainBottomTargetListener? =
        bottomTargetListener ?: bottomView as? IMainBottomTargetListener

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val sheet = bottomView ?: return
        if (!isShowBottomView && !dragging && !animating && sheet.animation == null) {
            sheet.translationY = sheet.height.toFloat()
        }
        updateContent()
    }

    private fun updateContent() {
        val sheet = bottomView ?: return
        val visible = (sheet.height - sheet.translationY).toInt().coerceIn(0, sheet.height)
        val heights = Triple(height, height - sheet.height, height - visible)
        if (heights == lastTold) return
        lastTold = heights
        for (i in 0 until childCount) {
            (getChildAt(i) as? IMainContentTargetListener)
                ?.updateTopHeight(heights.first, heights.second, heights.third)
        }
    }

    fun showBottomView() {
        val sheet = bottomView ?: return
        animating = true
        sheet.animate().translationY(0f).setUpdateListener { updateContent() }.withEndAction {
            animating = false
            isShowBottomView = true
            updateContent()
            callback?.showBottomDoneCallback()
        }.start()
    }

    fun hideBottomView() {
        val sheet = bottomView ?: return
        animating = true
        sheet.animate().translationY(sheet.height.toFloat()).setUpdateListener { updateContent() }.withEndAction {
            animating = false
            isShowBottomView = false
            updateContent()
            callback?.hideBottomDoneCallback()
        }.start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                if (abs(dy) > touchSlop) {
                    val listener = bottomListener()
                    // On the shown sheet, its own scrolling goes first.
                    val onSheet = isShowBottomView && listener != null && listener.canInterceptTouchEvent(ev)
                    if (!onSheet || !listener!!.canScrollVertically(if (dy > 0) -1 else 1)) {
                        dragging = true
                    }
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val sheet = bottomView ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                val dy = event.y - lastY
                lastY = event.y
                if (dy < 0) {
                    callback?.upSlidingCallback()
                }
                sheet.translationY = (sheet.translationY + dy).coerceIn(0f, sheet.height.toFloat())
                updateContent()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (sheet.translationY < sheet.height / 2f) {
                    callback?.slideShowBottomActionCallback()
                    showBottomView()
                } else {
                    callback?.slideHideBottomActionCallback()
                    hideBottomView()
                }
            }
        }
        return true
    }
}

// Stand-in for SparkButton (a like button that swaps its active/inactive image and plays a
// "spark" burst when checked; not served on Maven Central). Only the members the app calls.
package com.ralnevex.sparkbutton

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

class SparkButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)
    private var activeImage = 0
    private var inactiveImage = 0
    private var checked = false

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setActiveImage(resId: Int) {
        activeImage = resId
        showImage()
    }

    fun setInactiveImage(resId: Int) {
        inactiveImage = resId
        showImage()
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        showImage()
    }

    fun isChecked(): Boolean = checked

    /** The burst: the image grows and settles back. */
    fun playAnimation() {
        imageView.animate().cancel()
        imageView.scaleX = 0.6f
        imageView.scaleY = 0.6f
        imageView.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
    }

    private fun showImage() {
        val resId = if (checked) activeImage else inactiveImage
        if (resId != 0) imageView.setImageResource(resId) else imageView.setImageDrawable(null)
    }
}

/*
 * Shows one selectable physique card, inflated from its layout, whose scale is passed on to the
 * background, avatar and shadow rather than applied to the frame itself. Vertical scale also
 * drives a fade: close to full size the shadow and name text disappear, and below a threshold they
 * stay fully opaque.
 */
package com.ralnevex.main.function.health.huofar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ext.clamp
import app.ext.layoutInflater
import com.ralnevex.main.R
import kotterknife.bindView

class SelectPhysiqueItemView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val mShadow by bindView<View>(R.id.shadow)
    private val mBackground by bindView<View>(R.id.background)
    private val mAvatar by bindView<ImageView>(R.id.avatar)
    private val mPhysiqueName by bindView<TextView>(R.id.physiqueName)
    private val shortAnimDuration by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }
    private var mPercentage = 0f//第一阶段缩放比例
    /**
     * super is not called, so the frame and the name label keep their own scale and only the three
     * child views shrink.
     */
    override fun setScaleX(scaleX: Float) {
        mBackground?.scaleX = scaleX
        mAvatar?.scaleX = scaleX
        mShadow?.scaleX = scaleX
    }

    override fun setScaleY(scaleY: Float) {
        mBackground?.scaleY = scaleY
        mAvatar?.scaleY = scaleY
        mShadow?.scaleY = scaleY
        //第一阶段缩放
        mPercentage = (scaleY - CALCULATE_MIN_SCALE).clamp(min = 0f, max = 1f) / SCALE_RANGE
        //第二阶段变化
        mShadow?.alpha = 1 - mPercentage
        mPhysiqueName?.alpha = 1 - mPercentage
    }
    var name: String
        get() = mPhysiqueName?.text.toString()
        set(value) {
            mPhysiqueName?.text = value
        }
    init {
        context.layoutInflater().inflate(R.layout.view_select_physique_item, this, true)
    }

    companion object {
        const val MIN_SCALE = 0.61627907f
        private const val CALCULATE_MIN_SCALE = 0.92f
        private const val SCALE_RANGE = 1 - CALCULATE_MIN_SCALE
    }

    fun setAvatar(res:Int) {
        mAvatar?.setImageResource(res)
    }
}

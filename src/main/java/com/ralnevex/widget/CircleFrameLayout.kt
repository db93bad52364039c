/*
 * Clips all child drawing to the largest circle centred in the view. The path is rebuilt whenever
 * the size changes and is applied between a canvas save and restore in dispatchDraw, so the clip
 * ends with the children.
 */
package com.ralnevex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout

class CircleFrameLayout :FrameLayout {

    /**
     * 裁剪的路径
     */
    private var clippingPath: Path? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr)


    override fun dispatchDraw(canvas: Canvas) {
        val clipPath = this.clippingPath
        val sc = canvas.save()

        clipPath?.let {
            //裁剪
            canvas.clipPath(it)
        }

        //绘制
        super.dispatchDraw(canvas)
        canvas.restoreToCount(sc)
    }

    /**
     * For w=200 and h=100 the radius is 50 and the circle is centred at (100, 50); until the first
     * size change the path is null and children draw unclipped.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        //半径
        val radius = minOf(w, h) / 2f
        //生成圆形裁剪路径
        clippingPath = Path().also { path ->
            path.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW)
        }
    }

}

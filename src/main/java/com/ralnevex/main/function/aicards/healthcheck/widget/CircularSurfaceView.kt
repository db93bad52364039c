/*
 * Clips everything the SurfaceView draws to a circle, with anti-aliasing and bitmap filtering on
 * the canvas. The circle's radius is half the measured height and its centre is (radius, radius),
 * so it touches the top and left edges; width is ignored.
 */
package com.ralnevex.main.function.aicards.healthcheck.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.SurfaceView

class CircularSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SurfaceView(context, attrs, defStyleAttr) {

    override fun draw(canvas: Canvas?) {
        val clipPath = Path()
        val radius = measuredHeight / 2f
        clipPath.addCircle(radius, radius, radius, Path.Direction.CCW)
        canvas?.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Below API 26 the clip replaces any existing clip region; from 26 on, the one-argument
        // form intersects with it.
        if (Build.VERSION.SDK_INT < 26) {
            canvas?.clipPath(clipPath, Region.Op.REPLACE)
        } else {
            canvas?.clipPath(clipPath)
        }
        super.draw(canvas)
    }
}

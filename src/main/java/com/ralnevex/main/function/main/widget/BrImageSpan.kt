/*
 * ImageSpan that centers its drawable vertically in the line and pads it on both sides: getSize
 * reserves the width and reshapes the font metrics, and draw positions the drawable.
 */
package com.ralnevex.main.function.main.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class BrImageSpan(drawable: Drawable, var padding: Int = 0) : ImageSpan(drawable) {

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        try {
            canvas.save()
            val drawable = drawable
            // Centers the drawable in the line box: with top 0, bottom 60 and a bounds bottom of
            // 40, the offset is 10.
            val transY = (bottom - top - drawable.bounds.bottom) / 2 + top
            canvas.translate(x + padding, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        } catch (e: Exception) {
        }
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return try {
            val d = drawable
            val rect = d.bounds
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.bottom - fmPaint.top
                val drHeight = rect.bottom - rect.top
                // With a font height of 40 and a drawable height of 60, the ascent is -40 and the
                // descent is 20. The line then matches the drawable's height, with its middle
                // raised by a quarter of the font height.
                val centerY = fontHeight / 4 + drHeight / 2
                val bottomY = drHeight / 2 - fontHeight / 4
                fm.ascent = -centerY
                fm.top = -centerY
                fm.descent = bottomY
                fm.bottom = bottomY
            }
            // Reserves the padding on both sides, and any failure yields a width of 20.
            rect.right + padding * 2
        } catch (e: Exception) {
            20
        }

    }
}

/*
 * Draws a circular progress ring sized to the smaller side of the view: a full background circle,
 * then a gradient arc starting at twelve o'clock, then a dot at the arc's end. The percent is
 * clamped to 0..100 and stored in one field. setPercent changes it at once, while
 * setPercentWithAnim moves it over one second; each setter cancels any running animation first.
 * onDraw turns the stored percent into the sweep angle and the dot's position.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Ring around the weight on the scale main card: a background track in mBgColor, the progress arc
 * in a cyan-to-violet gradient from the top, and a small white circle at the arc's end.
 * percent runs from 0 to 100.
 */
class ColorfulWithSmallCircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var mBgColor = Color.argb(76, 255, 255, 255)
    private var percent = 0f
    /**
     * Converted to pixels once from 8dp. It sets both stroke widths and, halved, the dot radius.
     */
    private val strokeWidth = 8f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ColorfulWithSmallCircleProgressBar.strokeWidth
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ColorfulWithSmallCircleProgressBar.strokeWidth
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val oval = RectF()
    private var animator: ValueAnimator? = null

    fun setmBgColor(color: Int) {
        mBgColor = color
        invalidate()
    }

    fun setPercent(percent: Float) {
        animator?.cancel()
        // A value outside 0..100 is clamped: 130 draws a full ring and -5 draws no arc.
        this.percent = percent.coerceIn(0f, 100f)
        invalidate()
    }

    fun setPercentWithAnim(percent: Float) {
        animator?.cancel()
        // The animation always starts from 0, not from the value shown now, so each call replays
        // the fill from empty.
        animator = ValueAnimator.ofFloat(0f, percent.coerceIn(0f, 100f)).apply {
            duration = 1000
            addUpdateListener {
                this@ColorfulWithSmallCircleProgressBar.percent = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the circle, so half its width is taken off each side to keep it
        // inside the view. In a 200 by 240 px view with a 24 px stroke, radius = (200 - 24) / 2 =
        // 88.
        val radius = (min(width, height) - strokeWidth) / 2f
        if (radius <= 0) {
            return
        }
        val cx = width / 2f
        val cy = height / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        trackPaint.color = mBgColor
        canvas.drawCircle(cx, cy, radius, trackPaint)
        // Example: percent 25 gives a sweep of 90 degrees.
        val sweep = 360f * percent / 100f
        if (sweep <= 0f) {
            return
        }
        // The gradient begins and ends on the same cyan, so the colour has no seam where the arc
        // reaches a full circle.
        arcPaint.shader = SweepGradient(cx, cy, intArrayOf(Color.rgb(0x1D, 0xE5, 0xE2), Color.rgb(0x6B, 0x1A, 0xFF), Color.rgb(0x1D, 0xE5, 0xE2)), null)
        canvas.save()
        // Rotating by -90 degrees moves the arc's 0 degree start, normally at three o'clock, to
        // the top. The rotation also applies to the shader, so the gradient starts at the top too.
        canvas.rotate(-90f, cx, cy)
        canvas.drawArc(oval, 0f, sweep, false, arcPaint)
        canvas.restore()
        // The canvas is no longer rotated, so the -90 degree shift is added by hand. With sweep 90
        // the angle is 0 and the dot sits at (cx + radius, cy), three o'clock.
        val angle = Math.toRadians((sweep - 90f).toDouble())
        canvas.drawCircle(cx + radius * cos(angle).toFloat(), cy + radius * sin(angle).toFloat(), strokeWidth / 2f, dotPaint)
    }
}

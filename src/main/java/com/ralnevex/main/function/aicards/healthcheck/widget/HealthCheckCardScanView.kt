/*
 * Draws a scan overlay: it dims everything outside a centred square, draws a faint grid inside it,
 * adds a thin blue border with thick corner brackets, and moves a scan-line bitmap down the
 * square. Each onDraw sets centerPoint from the measured size, then reads the lazy corner points
 * and rectangle. Those lazy values are fixed on first access, so the square keeps the position
 * from the first draw. Each draw moves scanHeight forward and requests another redraw of the
 * square, so the animation repeats frame after frame.
 */
package com.ralnevex.main.function.aicards.healthcheck.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withTranslation

import com.ralnevex.main.R

import skin.support.content.res.SkinCompatResources

/**
 * 健康检查卡扫描效果
 */
class HealthCheckCardScanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Side length of the square in pixels; grid, border and scan line are all sized from it.
     */
    private val mSquareSize = context.resources.getDimension(R.dimen.x500)
    private val smallSquareSize = context.resources.getDimension(R.dimen.x26)
    private val blueLineWidth = context.resources.getDimension(R.dimen.x2)
    private val blueCornerLineWidth = context.resources.getDimension(R.dimen.x6)
    private val blueCornerLineLength = context.resources.getDimension(R.dimen.x45)
    /**
     * Whole-pixel distance the scan line moves each frame.
     */
    private val pix6 = context.resources.getDimensionPixelSize(R.dimen.x6)

    private val centerPoint = PointF()
    private val halfSquareSize = mSquareSize / 2
    /**
     * Lazy, so centerPoint must already hold the view centre when first read; onDraw sets it
     * before any use.
     */
    private val leftTopPoint by lazy {
        PointF(centerPoint.x - halfSquareSize, centerPoint.y - halfSquareSize)
    }
    private val rightTopPoint by lazy {
        PointF(centerPoint.x + halfSquareSize, centerPoint.y - halfSquareSize)
    }
    private val leftBottomPoint by lazy {
        PointF(centerPoint.x - halfSquareSize, centerPoint.y + halfSquareSize)
    }
    private val rightBottomPoint by lazy {
        PointF(centerPoint.x + halfSquareSize, centerPoint.y + halfSquareSize)
    }
    private val centerRect by lazy {
        RectF(leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x, rightBottomPoint.y)
    }

    private val shadowPaint = Paint()
    private val shadingPaint = Paint()
    private val blueLinePaint = Paint()
    private val scanLinePaint = Paint()
    private val shadingPath = Path()
    /**
     * Built once from the skin resource; a later skin change does not reach this bitmap.
     */
    private val scanLine: Bitmap = SkinCompatResources.getDrawable(context, R.mipmap.line_healthcheck_card_scan).toBitmap()
    private val scanLineMatrix = Matrix()
    private val designLineHeight = context.resources.getDimension(R.dimen.x28)
    /**
     * Scan line's top offset from the square's top edge.
     */
    private var scanHeight = 0f

    init {
        shadowPaint.color = Color.parseColor("#80000000")
        shadowPaint.style = Paint.Style.FILL
        shadingPaint.color = Color.parseColor("#33ffffff")
        shadingPaint.strokeWidth = context.resources.getDimension(R.dimen.x1)
        blueLinePaint.color = Color.parseColor("#00b6ff")
        blueLinePaint.style = Paint.Style.STROKE
        // Stretches the bitmap to the square's width and the design line height. For example, a
        // 250 px wide bitmap in a 500 px square gets an x scale of 2.
        scanLineMatrix.setScale(mSquareSize / scanLine.width, designLineHeight / scanLine.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        centerPoint.x = measuredWidth / 2f
        centerPoint.y = measuredHeight / 2f
        //绘制阴影
        canvas.drawRect(0f, 0f, width.toFloat(), centerRect.top, shadowPaint)
        canvas.drawRect(0f, centerRect.top, centerRect.left, centerRect.bottom, shadowPaint)
        canvas.drawRect(centerRect.right, centerRect.top, width.toFloat(), centerRect.bottom, shadowPaint)
        canvas.drawRect(0f, centerRect.bottom, width.toFloat(), height + 1f, shadowPaint)
        //绘制格子
        var temp = smallSquareSize
        // Lines sit at each multiple of smallSquareSize strictly inside the square. With 500 and
        // 26 that gives 19 per direction, the last at 494; the edges come from the blue border.
        while (temp < mSquareSize) {
            canvas.drawLine(centerRect.left, centerRect.top + temp, centerRect.right, centerRect.top + temp, shadingPaint)
            canvas.drawLine(centerRect.left + temp, centerRect.top, centerRect.left + temp, centerRect.bottom, shadingPaint)
            temp += smallSquareSize
        }
        //绘制蓝色指示框
        shadingPath.reset()
        // Closed outline of the square, stroked thin and centred on the edge.
        shadingPath.moveTo(leftTopPoint.x, leftTopPoint.y)
        shadingPath.lineTo(leftBottomPoint.x, leftBottomPoint.y)
        shadingPath.lineTo(rightBottomPoint.x, rightBottomPoint.y)
        shadingPath.lineTo(rightTopPoint.x, rightTopPoint.y)
        shadingPath.lineTo(leftTopPoint.x, leftTopPoint.y)
        blueLinePaint.strokeWidth = blueLineWidth
        canvas.drawPath(shadingPath, blueLinePaint)
        shadingPath.reset()
        // Each moveTo starts a separate sub-path, so the four L-shaped corner brackets are not
        // joined to each other.
        shadingPath.moveTo(leftTopPoint.x, leftTopPoint.y + blueCornerLineLength)
        shadingPath.lineTo(leftTopPoint.x, leftTopPoint.y)
        shadingPath.rLineTo(blueCornerLineLength, 0f)
        shadingPath.moveTo(rightTopPoint.x - blueCornerLineLength, rightTopPoint.y)
        shadingPath.lineTo(rightTopPoint.x, rightTopPoint.y)
        shadingPath.rLineTo(0f, blueCornerLineLength)
        shadingPath.moveTo(leftBottomPoint.x + blueCornerLineLength, leftBottomPoint.y)
        shadingPath.lineTo(leftBottomPoint.x, leftBottomPoint.y)
        shadingPath.rLineTo(0f, -blueCornerLineLength)
        shadingPath.moveTo(rightBottomPoint.x - blueCornerLineLength, rightBottomPoint.y)
        shadingPath.lineTo(rightBottomPoint.x, rightBottomPoint.y)
        shadingPath.rLineTo(0f, -blueCornerLineLength)
        blueLinePaint.strokeWidth = blueCornerLineWidth
        canvas.drawPath(shadingPath, blueLinePaint)
        //绘制扫描线
        scanHeight += pix6
        // Resets so the line's bottom never passes the square. With a step of 6, a size of 500 and
        // a height of 28, the limit is 472: after 468 comes 474, which is over the limit, so it
        // wraps to 0.
        if (scanHeight > mSquareSize - designLineHeight) {
            scanHeight = 0f
        }
        // The translation places the bitmap's origin at the square's left edge at the current
        // offset; the scale matrix applies within that shifted space.
        canvas.withTranslation(centerRect.left, scanHeight + centerRect.top) {
            drawBitmap(scanLine, scanLineMatrix, scanLinePaint)
        }
        // Schedules the next frame for the square's bounds. Because every draw ends here, the scan
        // keeps running while the view is drawn.
        postInvalidate(
            centerRect.left.toInt(),
            centerRect.top.toInt(),
            centerRect.right.toInt(),
            centerRect.bottom.toInt()
        )
    }
}

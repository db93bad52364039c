/*
 * Draws a radar chart as a custom Android view: shaded concentric polygon rings, spokes from the
 * centre, a filled polygon for the entry levels with a dot at each vertex, and a boxed label at
 * each axis. Styled attributes are read and the paints and drawables are set up once at
 * construction. setRadarEntries stores the entries, and onSizeChanged then turns them into the
 * cached ring points, cover points and label positions. onDraw only reads those cached lists, so
 * they must exist before the first draw.
 */
package com.ralnevex.main.function.health.huofar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ralnevex.main.R
import kotlin.math.cos
import kotlin.math.sin
import kotlin.properties.Delegates

/**
 * 雷达图
 */
class RadarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * 圆圈分为几等分
     */
    private var mPieceNumber = DEFAULT_PIECE_NUMBER

    /**
     * 圆半径
     */
    private var mRadius = DEFAULT_RADIUS

    /**
     * 线的粗细
     */
    private var mLineWidth = DEFAULT_LINE_WIDTH
    /**
     * Stroke width of the outermost ring and of the cover polygon's outline, in whole pixels taken
     * from the styled attribute.
     */
    private var mOutLineWidth = DEFAULT_LINE_WIDTH

    /**
     * 线的颜色
     */
    private var mLineColor = DEFAULT_LINE_COLOR

    /**
     * 圆圈等分几份，大于 1 的整数 ，默认 5 份
     */
    private var mLineSegments = DEFAULT_LINE_SEGMENTS

    /**
     * 文字颜色
     */
    private var mTextColor = DEFAULT_TEXT_COLOR

    /**
     * 文字大小
     */
    private var mTextSize = DEFAULT_TEXT_SIZE

    /**
     * 填充颜色
     */
    private var mCoverColor = DEFAULT_COVER_COLOR

    /**
     * 外围填充线颜色
     */
    private var mCoverLineColor = DEFAULT_COVER_COLOR

    /**
     * 每个楔形的角度
     */
    private var mAverageAngle = 0.0

    /**
     * 圆心 坐标
     */
    private var mCenterX = 0f
    /**
     * Both are half the view's size and are set only in onSizeChanged; every computed point is
     * relative to them.
     */
    private var mCenterY = 0f

    /**
     * The paints are configured once in init(); onDraw only reads them, except that mRadarPaint's
     * stroke width is changed and then restored.
     */
    private val mRadarPaint = Paint()
    private val mOutRadarPaint = Paint()
    private val mTextPaint = TextPaint()
    private val mImportantTextPaint = TextPaint()
    private val mCoverPaint = Paint()
    private val mCoverLinePaint = Paint() //填充区域边线
    /**
     * Shared by the ring loop and the cover polygon in onDraw and reset before each use, so no
     * Path is allocated while drawing.
     */
    private val mCoverPath = Path()


    private val mShadowPaint = Paint() //阴影
    private val mDotPaint = Paint()
    private val mDotShadowPaint = Paint()

    /**
     * 雷达圈点列表
     */
    private var mRadarPointsList: MutableList<RadarPoints> = ArrayList()

    /**
     * 数据对象列表
     */
    private var mRadarEntryList: List<RadarEntry> = ArrayList()

    /**
     * One point per entry whose level is non-zero, in entry order, so it can hold fewer points
     * than there are axes.
     */
    private var mCoverPoints: MutableList<PointF> = ArrayList()

    /**
     * Top-left origin of each axis label, indexed like mRadarEntryList; onDraw translates the
     * canvas here before drawing.
     */
    private var mTextPoints: MutableList<PointF> = ArrayList()

    /**
     * Indexed by ring as (i - 1) % size in onDraw; with 5 segments, rings 4 down to 1 use entries
     * 3 down to 0.
     */
    private val mShadowColors = arrayOf(
        Color.parseColor("#5b061735"), Color.parseColor("#5b061735"), Color.parseColor("#5b061735"), Color.parseColor("#5b061735"), Color.parseColor("#33061736"),
        Color.parseColor("#33061736")
    )


    /**
     * 获取等分线上的点
     */
    private fun getPointX(angle: Double, radiusPercent: Double): Float {
        // Angle is in degrees, clockwise from the top: subtracting 90 makes angle 0 point straight
        // up, since screen y grows downward. For example, angle 90 at percent 1 gives x = centre +
        // radius, y = centre; percent 0 gives the centre itself.
        return (mCenterX + cos((angle - 90) / 360 * 2 * Math.PI) * mRadius * radiusPercent).toString().toFloat()
    }

    private fun getPointY(angle: Double, radiusPercent: Double): Float {
        return (mCenterY + sin((angle - 90) / 360 * 2 * Math.PI) * mRadius * radiusPercent).toString().toFloat()
    }


    /**
     * Runs from the init block after the styled attributes are read, so the line widths and
     * colours here are already the attribute values.
     */
    private fun init() {
        mRadarPaint.color = mLineColor
        mRadarPaint.strokeWidth = mLineWidth.toFloat()
        mRadarPaint.isAntiAlias = true
        mRadarPaint.style = Paint.Style.STROKE


        // The stroke width is assigned twice; the second assignment, mOutLineWidth, is the one
        // that takes effect.
        mOutRadarPaint.color = Color.parseColor("#4D72CAFF")
        mOutRadarPaint.strokeWidth = mLineWidth.toFloat()
        mOutRadarPaint.isAntiAlias = true
        mOutRadarPaint.style = Paint.Style.STROKE
        mOutRadarPaint.strokeWidth = mOutLineWidth.toFloat()


        // Replaces the size from the field default with a dimension resource, so DEFAULT_TEXT_SIZE
        // has no effect on drawing.
        mTextSize = resources.getDimension(R.dimen.x22)
        mTextPaint.color = mTextColor
        mTextPaint.textSize = mTextSize
        mTextPaint.isAntiAlias = true
        mTextPaint.style = Paint.Style.FILL

        // Labels of entries marked important are bold, larger and drawn in the cover line colour.
        mImportantTextPaint.color = mCoverLineColor
        mImportantTextPaint.textSize = resources.getDimension(R.dimen.x28)
        mImportantTextPaint.isAntiAlias = true
        mImportantTextPaint.typeface = Typeface.create(mImportantTextPaint.typeface, Typeface.BOLD)
        mImportantTextPaint.style = Paint.Style.FILL

        mCoverPaint.color = mCoverColor
        mCoverPaint.isAntiAlias = true
        mCoverPaint.style = Paint.Style.FILL

        mCoverLinePaint.color = mCoverLineColor
        mCoverLinePaint.isAntiAlias = true
        mCoverLinePaint.style = Paint.Style.STROKE
        mCoverLinePaint.strokeWidth = mOutLineWidth.toFloat()

        mDotPaint.color = Color.WHITE
        mDotPaint.isAntiAlias = true
        mDotPaint.style = Paint.Style.FILL

        mDotShadowPaint.color = mCoverColor
        mDotShadowPaint.isAntiAlias = true
        mDotShadowPaint.style = Paint.Style.FILL


        mShadowPaint.isAntiAlias = true
        mShadowPaint.style = Paint.Style.FILL


        // The !! makes construction throw if either background drawable cannot be loaded.
        mTextBgDrawable = ContextCompat.getDrawable(context, R.drawable.bg_physique_details_rader_text_normal)!!
        mTextBgDrawableImportant = ContextCompat.getDrawable(context, R.drawable.bg_physique_details_rader_text_important)!!
        mTextHorPadding = resources.getDimension(R.dimen.x12).toInt()
        mTextVerPadding = resources.getDimension(R.dimen.x5).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //画每一层多边形
        var i = mLineSegments - 1
        // Rings are drawn from the outermost inward, so each smaller ring's shadow fill is painted
        // over the larger ones. Index 0 is skipped because all of its points sit at the centre.
        while (i >= 1) {
            mCoverPath.reset()
            mPointFTemp = mRadarPointsList[0].pointFs[i]
            mCoverPath.moveTo(mPointFTemp.x, mPointFTemp.y)
            for (j in 1 until mPieceNumber) {
                mPointFTemp = mRadarPointsList[j].pointFs[i]
                mCoverPath.lineTo(mPointFTemp.x, mPointFTemp.y)
            }
            mCoverPath.close()
            // The shadow fill is drawn before the stroke so that the ring's outline stays on top
            // of it.
            mShadowPaint.color = mShadowColors[(i - 1) % mShadowColors.size]
            canvas.drawPath(mCoverPath, mShadowPaint)
            canvas.drawPath(mCoverPath, mRadarPaint)
            // Only the outermost ring gets the extra outline, drawn over its normal stroke.
            if (i == mLineSegments - 1) {
                canvas.drawPath(mCoverPath, mOutRadarPaint)
            }
            i--
        }
        // The width is restored right after the point, because the spokes below use the same
        // paint.
        mRadarPaint.strokeWidth = mCenterPointWidth
        canvas.drawPoint(mCenterX, mCenterY, mRadarPaint)
        mRadarPaint.strokeWidth = mLineWidth.toFloat()
        //画直线
        for (i in 0 until mPieceNumber) {
            // Each spoke runs from the centre to that axis's point on the outermost ring.
            mPointFTemp = mRadarPointsList[i].pointFs[mLineSegments - 1]
            canvas.drawLine(mCenterX, mCenterY, mPointFTemp.x, mPointFTemp.y, mRadarPaint)
        }

        //绘制填充
        if (mCoverPoints.size > 0) {
            mCoverPath.reset()
            // The path starts at the first point and the loop skips index 0, so each vertex is
            // joined exactly once before close().
            mCoverPath.moveTo(mCoverPoints[0].x, mCoverPoints[0].y)
            for (i in mCoverPoints.indices) {
                mPointFTemp = mCoverPoints[i]
                if (i > 0) mCoverPath.lineTo(mPointFTemp.x, mPointFTemp.y)
            }
            mCoverPath.close()
            canvas.drawPath(mCoverPath, mCoverPaint)
            canvas.drawPath(mCoverPath, mCoverLinePaint)

            //绘制圆点
            for (i in mCoverPoints.indices) {
                mPointFTemp = mCoverPoints[i]
                // The three circles are drawn largest first: a white disc, a cover-coloured disc
                // inside it, then a small white core, which leaves coloured and white rings around
                // each vertex.
                canvas.drawCircle(mPointFTemp.x, mPointFTemp.y, mDotRoundWidth, mDotPaint)
                canvas.drawCircle(mPointFTemp.x, mPointFTemp.y, mDotShadowWidth, mDotShadowPaint)
                canvas.drawCircle(mPointFTemp.x, mPointFTemp.y, mDotWidth, mDotPaint)
            }
        }


        for (i in 0 until mPieceNumber) {
            canvas.save()
            val radarEntry = mRadarEntryList[i]
            val text = radarEntry.title
            val textPaint = if (radarEntry.isImportant) mImportantTextPaint else mTextPaint
            // The width of 300 px is fixed and does not depend on the text or the chart size.
            val staticLayout = StaticLayout(text, textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true)

            // Each label's drawing is done in coordinates relative to its mTextPoints origin; the
            // matching restore undoes this shift.
            canvas.translate(mTextPoints[i].x, mTextPoints[i].y)
            textPaint.getTextBounds(text, 0, text.length, mTextBgDrawableRect)
            mTextBgDrawableRect.left -= mTextHorPadding
            mTextBgDrawableRect.right += mTextHorPadding
            mTempInt = mTextBgDrawableRect.bottom
            // The bounds are measured relative to the baseline (top negative), and this shifts the
            // box down to match the layout, whose text starts at y = 0. For example, with top -20,
            // bottom 5 and vertical padding 5, the box becomes top 0, bottom 40.
            mTextBgDrawableRect.bottom = mTempInt + mTempInt - mTextBgDrawableRect.top + mTextVerPadding * 2
            mTextBgDrawableRect.top = mTempInt - mTextVerPadding

            if (radarEntry.isImportant) {
                mTextBgDrawableImportant.bounds = mTextBgDrawableRect
                mTextBgDrawableImportant.draw(canvas)
            } else {
                mTextBgDrawable.bounds = mTextBgDrawableRect
                mTextBgDrawable.draw(canvas)
            }

            staticLayout.draw(canvas)

            // Undoes the translation so the next label starts again from the view's own origin.
            canvas.restore()
        }
    }

    private lateinit var mTextBgDrawable: Drawable
    private lateinit var mTextBgDrawableImportant: Drawable
    /**
     * Reused for each label's background; getTextBounds overwrites its initial value before it is
     * used.
     */
    private val mTextBgDrawableRect = Rect(0, 0, 300, 40)
    private var mTextHorPadding: Int = 0
    private var mTextVerPadding: Int = 0
    private var mTempInt: Int = 0

    private val mCenterPointWidth = resources.getDimension(R.dimen.x6)
    private val mTextMargin = resources.getDimension(R.dimen.x6)
    /**
     * These dimensions are halved because they are used as circle radii.
     */
    private val mDotRoundWidth = resources.getDimension(R.dimen.x12) / 2
    private val mDotShadowWidth = resources.getDimension(R.dimen.x10) / 2
    private val mDotWidth = resources.getDimension(R.dimen.x4) / 2

    /**
     * Reading this before any assignment throws, so every use in onDraw and onSizeChanged writes
     * it first.
     */
    private var mPointFTemp by Delegates.notNull<PointF>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both dimensions, so the height is measured from the same
        // spec as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mCenterX = w / 2.0f
        mCenterY = h / 2.0f
        // Equal slices per axis: for example, 6 entries give 60°, so the axes lie at 0, 60, 120,
        // 180, 240 and 300 degrees.
        mAverageAngle = 360.0 / mPieceNumber

        // Points, cover and label positions are built only here. Entries must be set before the
        // first layout; setRadarEntries calls this again once the view has a size.
        if (mRadarEntryList.isEmpty()) throw NullPointerException("请先设置数据集")

        var maxTextWidth = 0
        for (entry in mRadarEntryList) {
            val rect = Rect()
            mTextPaint.getTextBounds(entry.title, 0, entry.title.length, rect)
            maxTextWidth = Math.max(rect.width(), maxTextWidth)
        }

        // Width is measured with the normal label paint only, and integer division is used. For
        // example, with w = 600, widest label 100 and horizontal padding 12: 300 - 100 - 24 = 176.
        val maxRadius = w / 2 - maxTextWidth - mTextHorPadding * 2
        // Continuing the example with a text margin of 6: 6 × 1.2 truncates to 7, so the radius is
        // 169. Only the width is used here, not the height.
        mRadius = maxRadius - (mTextMargin * 1.2).toInt()
        //计算点
        mRadarPointsList.clear()
        for (i in 0 until mPieceNumber) {
            val mPointF: MutableList<PointF> = ArrayList()
            for (k in 0 until mLineSegments) {
                var percent = 1.0
                if (k == 0) {
                    percent = 0.0
                } else if (k != mLineSegments - 1) {
                    // Ring 0 is the centre and the last ring is the full radius; the rings between
                    // use (k + 1) / (segments + 0.1). With 5 segments, rings 1 to 3 sit at about
                    // 0.39, 0.59 and 0.78 of the radius.
                    percent = (k + 1) * 1.0 / (mLineSegments - 1 + 1 + 0.1f)
                }
                val pointX = getPointX(mAverageAngle * i, percent)
                val pointY = getPointY(mAverageAngle * i, percent)
                mPointF.add(PointF(pointX, pointY))
            }

            val radarPoints = RadarPoints(i, mPointF)
            mRadarPointsList.add(radarPoints)
        }

        mCoverPoints.clear()
        for (i in 0 until mPieceNumber) {
            val value = mRadarEntryList[i].level
            // Level is a percentage of the radius: 50 puts the vertex halfway out, and 100 puts it
            // on the outermost ring. Axes at 0 are left out of the cover polygon altogether.
            if (value == 0f) {
                continue
            }
            val percent = value / 100.0
            val pointF = PointF()
            val pointX = getPointX(mAverageAngle * i, percent)
            val pointY = getPointY(mAverageAngle * i, percent)
            pointF.set(pointX, pointY)
            mCoverPoints.add(pointF)
        }

        mTextPoints.clear()
        for (i in 0 until mPieceNumber) {
            //设置文字坐标点 1.2f 用于能绘制出背景的大小范围
            val pointF = PointF()
            val entry = mRadarEntryList[i]
            val text = entry.title
            val rect = Rect()
            val paint = if (entry.isImportant) {
                mImportantTextPaint
            } else {
                mTextPaint
            }

            paint.getTextBounds(text, 0, text.length, rect)
            mPointFTemp = mRadarPointsList[i].pointFs[mLineSegments - 1]
            // The labels are placed at 1.1 of the radius. The whole-degree angle decides which way
            // each label is shifted from that point, because the point is the label's top-left
            // corner.
            when (((mAverageAngle * i).toInt())) {
                // At the top, the label is centred horizontally and raised by 1.2 text heights, so
                // it sits above the tip of the axis.
                0 -> pointF.set((getPointX(mAverageAngle * i, 1.1) - rect.width() / 2), getPointY(mAverageAngle * i, 1.1) - rect.height() * 1.2f)
                180 -> pointF.set((getPointX(mAverageAngle * i, 1.1) - rect.width() / 2), getPointY(mAverageAngle * i, 1.1) + rect.height())
                90 -> pointF.set(getPointX(mAverageAngle * i, 1.1), getPointY(mAverageAngle * i, 1.1) - rect.height())
                // On the left axis, the label is moved a full width to the left so it ends at the
                // point.
                270 -> pointF.set((getPointX(mAverageAngle * i, 1.1) - rect.width()), getPointY(mAverageAngle * i, 1.1) - rect.height())
                else -> {
                    //第一象限
                    if (2 <= ((mAverageAngle * i).toInt()) && 88 >= (mAverageAngle * i).toInt()) {
                        // The right-upper range (clockwise from the top) is raised by one text
                        // height; the left half below moves the label left by its width so it does
                        // not cover the chart.
                        pointF.set(getPointX(mAverageAngle * i, 1.1), getPointY(mAverageAngle * i, 1.1) - rect.height())
                    }
                    //第二象限
                    else if (91 <= ((mAverageAngle * i).toInt()) && 179 >= (mAverageAngle * i).toInt()) {
                        pointF.set(getPointX(mAverageAngle * i, 1.1), getPointY(mAverageAngle * i, 1.1))
                    }
                    //第三象限
                    else if (181 <= ((mAverageAngle * i).toInt()) && 270 >= (mAverageAngle * i).toInt()) {
                        pointF.set((getPointX(mAverageAngle * i, 1.1) - rect.width()), getPointY(mAverageAngle * i, 1.1))
                    }
                    //第四象限
                    else if (271 <= ((mAverageAngle * i).toInt()) && 359 >= (mAverageAngle * i).toInt()) {
                        pointF.set((getPointX(mAverageAngle * i, 1.1) - rect.width()), getPointY(mAverageAngle * i, 1.1) - rect.height())
                    }
                }
            }
            // Appended in axis order, so mTextPoints[i] matches mRadarEntryList[i] in onDraw.
            mTextPoints.add(pointF)
        }
    }

    /**
     * 设置雷达图数据
     *
     * @param entries 至少 3 个
     */
    fun setRadarEntries(entries: List<RadarEntry>) {
        // Fewer than three entries cannot form a polygon, so they are rejected here.
        if (entries.size < 3) throw NullPointerException("数据必须大于等于3个")
        mRadarEntryList = entries
        mPieceNumber = entries.size
        // If the view is already laid out, this rebuilds the geometry for the new entries at once.
        // Otherwise the framework's first onSizeChanged builds it.
        if (width > 0 && height > 0) onSizeChanged(width, height, width, height)
        // postInvalidate only schedules a redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate()
    }


    /**
     * 点的列表
     */
    class RadarPoints(
            var index: Int, var pointFs: List<PointF>)

    companion object {
        /**
         * These are fallbacks for styled attributes the layout does not set. The number of axes is
         * always replaced by the entry count in setRadarEntries.
         */
        private const val DEFAULT_PIECE_NUMBER = 7
        private const val DEFAULT_RADIUS = 50
        private const val DEFAULT_LINE_WIDTH = 4
        private const val DEFAULT_LINE_COLOR = -0x2f2924
        private const val DEFAULT_LINE_SEGMENTS = 5
        private const val DEFAULT_TEXT_COLOR = -0x9b826f
        private const val DEFAULT_COVER_COLOR = 0x55CED6DC
        private const val DEFAULT_TEXT_SIZE = 10f

        private const val TEXT_PERCENT = 1.1
    }

    /**
     * 雷达图数据对象
     */
    class RadarEntry(val title: String, val level: Float, val isImportant: Boolean = false)

    /**
     * Kotlin runs initializers in the order they are written, so this block runs after every
     * property above it. If it were moved earlier, the later initializers, such as the text
     * padding, would overwrite the values that init() sets.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadarChartView)
        /**
         * getDimension returns pixels, which are truncated to Int here.
         */
        mLineWidth = typedArray.getDimension(R.styleable.RadarChartView_radarLineWidth, DEFAULT_LINE_WIDTH.toFloat()).toInt()
        mOutLineWidth = typedArray.getDimension(R.styleable.RadarChartView_radarOutLineWidth, DEFAULT_LINE_WIDTH.toFloat()).toInt()
        mLineColor = typedArray.getColor(R.styleable.RadarChartView_radarLineColor, DEFAULT_LINE_COLOR)
        mLineSegments = typedArray.getInteger(R.styleable.RadarChartView_radarLineSegments, DEFAULT_LINE_SEGMENTS)
        mTextColor = typedArray.getColor(R.styleable.RadarChartView_radarTextColor, DEFAULT_TEXT_COLOR)
        mCoverColor = typedArray.getColor(R.styleable.RadarChartView_radarCoverColor, DEFAULT_COVER_COLOR)
        mCoverLineColor = typedArray.getColor(R.styleable.RadarChartView_radarCoverLineColor, DEFAULT_COVER_COLOR)

        typedArray.recycle()
        /**
         * The TypedArray is recycled first; init() then only reads the fields that were just
         * filled from it.
         */
        init()
    }
}

// Stand-in for the chart library's LineChart (MPAndroidChart-like, the project's copy under
// com.ralnevex.charting; not served): draws the data sets as lines over a left Y axis and a bottom X
// axis, with grid, border, labels through the axes' formatters, and the marker over the value nearest
// to a touch. A horizontal drag pans when more x values exist than the visible range allows.
package com.ralnevex.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevex.charting.components.AxisBase;
import com.ralnevex.charting.components.Description;
import com.ralnevex.charting.components.Legend;
import com.ralnevex.charting.components.MarkerView;
import com.ralnevex.charting.components.XAxis;
import com.ralnevex.charting.components.YAxis;
import com.ralnevex.charting.data.Entry;
import com.ralnevex.charting.data.LineDataSet;

import app.chart.data.LineData;
import app.chart.dataset.ChartDataSet;
import app.core.chart.highlight.Highlight;
import app.zoom.ChartUtils;

/**
 * Unlike the library's LineChart, this stub stores the log, zoom, pinch, double-tap and
 * drag-deceleration settings but never reads them, so none of them changes how the chart draws or
 * responds to touch.
 */
public class LineChart extends View {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private Description mDescription;
    private MarkerView mMarker;
    private Highlight mHighlight;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = 0xFF000000;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private int mBorderColor = 0xFF000000;
    private float mBorderWidth = 1f;
    private boolean mLogEnabled;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoom = true;
    private boolean mHighlightPerDrag = true;
    private boolean mDragDeceleration = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewXMin = Float.NaN;
    private float mPhase = 1f;
    private float mLastTouchX;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Zooming is not part of this chart; the flags are kept. */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDeceleration = enabled;
    }

    /**
     * The coefficient is only stored here; the library clamps it below 1 and uses it to slow a
     * fling, and this stub has no fling.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data; the no-data text shows. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
        invalidate();
    }

    /** Scrolls so the visible range starts at this x (as far as the data allows). */
    public void moveViewToX(float xValue) {
        mViewXMin = xValue;
        invalidate();
    }

    /** Draws the lines in from left to right over the given time. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float xMin() {
        return mXAxis.axisMinimumOr(mData.getXMin());
    }

    private float xMax() {
        return Math.max(xMin(), mData.getXMax());
    }

    private float visibleRange() {
        return Math.max(1e-3f, Math.min(xMax() - xMin(), mVisibleXRangeMaximum));
    }

    private float viewXMin() {
        float start = Float.isNaN(mViewXMin) ? xMin() : mViewXMin;
        return Math.max(xMin(), Math.min(xMax() - visibleRange(), start));
    }

    private float yMin() {
        return mAxisLeft.axisMinimumOr(mData.getYMin());
    }

    private float yMax() {
        float max = mAxisLeft.axisMaximumOr(mData.getYMax());
        return max <= yMin() ? yMin() + 1 : max;
    }

    private float px(float x) {
        return mContent.left + (x - viewXMin()) / visibleRange() * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - yMin()) / (yMax() - yMin()) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(mNoDataTextColor);
            mTextPaint.setTextSize(ChartUtils.dpToPx(12));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float labelWidth = mAxisLeft.isEnabled() ? ChartUtils.dpToPx(mAxisLeft.getTextSize()) * 3 : 0;
        float labelHeight = mXAxis.isEnabled() ? ChartUtils.dpToPx(mXAxis.getTextSize()) * 2 : 0;
        mContent.set(getPaddingLeft() + labelWidth, getPaddingTop() + ChartUtils.dpToPx(8),
                getWidth() - getPaddingRight() - ChartUtils.dpToPx(8), getHeight() - getPaddingBottom() - labelHeight);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(mContent, mPaint);
        }
        // Only the left axis is drawn. The library also draws the right axis, which is on by
        // default, along with the axis lines, the legend and the description; this stub draws none
        // of those.
        drawYAxis(canvas);
        // X labels always go under the content, whatever position is set on the XAxis; the library
        // places them by that position, which defaults to TOP.
        drawXAxis(canvas);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(ChartUtils.dpToPx(mBorderWidth));
            canvas.drawRect(mContent, mPaint);
        }
        int save = canvas.save();
        canvas.clipRect(mContent.left - ChartUtils.dpToPx(6), mContent.top - ChartUtils.dpToPx(6),
                mContent.right + ChartUtils.dpToPx(6), mContent.bottom + ChartUtils.dpToPx(6));
        for (ChartDataSet set : mData.getDataSets()) {
            if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set);
            }
        }
        canvas.restoreToCount(save);
        drawMarker(canvas);
    }

    private void gridPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.gridColorValue());
        mPaint.setStrokeWidth(ChartUtils.dpToPx(axis.gridLineWidthValue()));
        float[] dash = axis.gridDashValue();
        mPaint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{ChartUtils.dpToPx(dash[0]), ChartUtils.dpToPx(dash[1])}, dash[2]));
    }

    private void drawYAxis(Canvas canvas) {
        if (!mAxisLeft.isEnabled()) {
            return;
        }
        int count = mAxisLeft.getLabelCount();
        mTextPaint.setColor(mAxisLeft.getTextColor());
        mTextPaint.setTextSize(ChartUtils.dpToPx(mAxisLeft.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = yMin() + (yMax() - yMin()) * i / (count - 1);
            float y = py(value);
            if (mAxisLeft.drawGridLinesValue()) {
                gridPaint(mAxisLeft);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (mAxisLeft.drawLabelsValue()) {
                canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(value),
                        mContent.left - ChartUtils.dpToPx(4), y + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
        if (mAxisLeft.isDrawZeroLineEnabled() && yMin() <= 0 && yMax() >= 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setColor(mAxisLeft.getZeroLineColor());
            mPaint.setStrokeWidth(ChartUtils.dpToPx(mAxisLeft.getZeroLineWidth()));
            canvas.drawLine(mContent.left, py(0), mContent.right, py(0), mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float step = Math.max(mXAxis.granularityValue(), visibleRange() / Math.max(1, mXAxis.getLabelCount() - 1));
        if (mXAxis.granularityValue() > 0) {
            step = (float) Math.ceil(step / mXAxis.granularityValue()) * mXAxis.granularityValue();
        }
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextSize(ChartUtils.dpToPx(mXAxis.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float first = (float) Math.ceil(viewXMin() / step) * step;
        for (float value = first; value <= viewXMin() + visibleRange() + 1e-3f; value += step) {
            float x = px(value);
            if (mXAxis.drawGridLinesValue()) {
                gridPaint(mXAxis);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (mXAxis.drawLabelsValue()) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value), x,
                        mContent.bottom + mTextPaint.getTextSize() * 1.4f, mTextPaint);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) {
            return;
        }
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ChartUtils.dpToPx(set.getLineWidth()));
        int[] gradient = set.getGradientColors();
        if (gradient != null) {
            mPaint.setShader(new LinearGradient(mContent.left, 0, mContent.right, 0, gradient[0], gradient[1],
                    Shader.TileMode.CLAMP));
        } else {
            mPaint.setColor(set.getColor());
        }
        if (!set.isCircleOnly() && n > 1) {
            Path path = new Path();
            int last = Math.max(1, (int) Math.ceil((n - 1) * mPhase));
            for (int i = 0; i <= last && i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            canvas.drawPath(path, mPaint);
        }
        mPaint.setShader(null);
        if (set.isDrawCirclesEnabled() || set.isCircleOnly()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (Entry e : set.getEntries()) {
                canvas.drawCircle(px(e.getX()), py(e.getY()), ChartUtils.dpToPx(set.getCircleRadius()), mPaint);
            }
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || mHighlight == null) {
            return;
        }
        ChartDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        Entry entry = set.getEntryNearest(mHighlight.getX());
        if (entry == null) {
            return;
        }
        mMarker.refreshContent(entry, mHighlight);
        mMarker.draw(canvas, px(entry.getX()), py(entry.getY()));
    }

    private void highlightAt(float touchX) {
        if (mData == null || mData.getDataSets().isEmpty()) {
            return;
        }
        float x = viewXMin() + (touchX - mContent.left) / Math.max(1f, mContent.width()) * visibleRange();
        // Only the first data set is searched; the library's highlighter picks the nearest value
        // across all data sets.
        Entry entry = mData.getDataSets().get(0).getEntryNearest(x);
        mHighlight = entry == null ? null : new Highlight(entry.getX(), entry.getY(), 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                // The highlight is set as soon as the finger goes down, while the library
                // highlights on a tap.
                highlightAt(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragEnabled && xMax() - xMin() > visibleRange()) {
                    float dx = (event.getX() - mLastTouchX) / Math.max(1f, mContent.width()) * visibleRange();
                    mViewXMin = viewXMin() - dx;
                } else if (mHighlightPerDrag) {
                    highlightAt(event.getX());
                }
                mLastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}

/*
 * Draws a circular progress indicator: a full ring in one colour, an arc clockwise from the top in
 * another, and a centre glyph chosen by status. While the status is ongoing, the glyph is two
 * pause bars; while suspended, it is a play triangle. All sizes and colours come from XML
 * attributes read in the constructor. Geometry is derived from the width alone, with the centre at
 * (width/2, width/2). Glyph paths are built lazily in onDraw and dropped in onSizeChanged so they
 * are rebuilt for the new size. setProgress clamps the value and posts a redraw, while setStatus
 * and setMax only store the value for the next draw.
 */
package com.ralnevex.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevex.main.R;

public class RoundProgressBar extends View {
    /**
     * 画笔对象
     */
    private Paint mPaint;
    /**
     * 圆环的颜色
     */
    private int mRoundColor;
    /**
     * 圆环进度的颜色
     */
    private int mRoundProgressColor;
    /**
     * 圆环的宽度
     */
    private float mRoundWidth;
    /**
     * 最大进度
     */
    private int mMax;
    /**
     * 当前进度
     */
    private int mProgress;

    /**
     * Glyph dimensions read from attributes; each defaults to 0 when not set.
     */
    private float mPlayWidth;
    private float mPlayHeight;
    private float mPlayLeftOffset;
    private float mSuspendWidth;
    private float mSuspendHeight;
    private float mSuspendSpacing;
    private Path mPlayPath;
    private Path mSuspendLeftPath;
    private Path mSuspendRightPath;

    /**
     * Any status other than these two draws only the ring and the arc, with no glyph.
     */
    public static final int STATUS_ONGOING = 0;
    public static final int STATUS_SUSPEND = 1;

    private int mStatus = STATUS_ONGOING;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint();

        // Read without the defStyle argument, so defStyle only reaches the View superclass.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.br_lib_widget_RoundProgressBar);
        //获取自定义属性和默认值
        mRoundColor = typedArray.getColor(R.styleable.br_lib_widget_RoundProgressBar_roundColor, Color.RED);
        mRoundProgressColor = typedArray.getColor(R.styleable.br_lib_widget_RoundProgressBar_roundProgressColor, Color.GREEN);
        // The default of 5 is taken as pixels.
        mRoundWidth = typedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_roundWidth, 5);

        mPlayWidth = typedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_playWidth, 0);
        mPlayHeight = typedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_playHeight, 0);
        mPlayLeftOffset = typedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_playLeftOffset, 0);

        mSuspendWidth = typedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_suspendWidth, 0);
        mSuspendHeight = typedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_suspendHeight, 0);
        mSuspendSpacing = typedArray.getDimension(R.styleable.br_lib_widget_RoundProgressBar_suspendSpacing, 0);

        mMax = typedArray.getInteger(R.styleable.br_lib_widget_RoundProgressBar_max, 100);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cached paths makes the next onDraw rebuild them around the new centre.
        mPlayPath = null;
        mSuspendLeftPath = null;
        mSuspendRightPath = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Pulling the radius in by half the stroke keeps the ring inside the view. For example, a
        // width of 200 and a stroke of 10 give a centre of 100 and a radius of 95, so the outer
        // edge sits at 100.
        int radius = (int) (centre - mRoundWidth / 2);
        mPaint.setColor(mRoundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, mPaint);

        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        // The sweep uses integer arithmetic and truncates, and -90 degrees starts at 12 o'clock.
        // For example, 25 of 100 gives 9000 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360 * mProgress / mMax, false, mPaint);

        if (mStatus == STATUS_ONGOING) {
            mPaint.setStyle(Paint.Style.FILL);
            // The paths are built from the centre at first draw and then cached until the size
            // changes.
            if (mSuspendLeftPath == null) {
                mSuspendLeftPath = new Path();
                mSuspendLeftPath.moveTo(centre - mSuspendSpacing / 2 - mSuspendWidth, centre - mSuspendHeight / 2);
                mSuspendLeftPath.lineTo(centre - mSuspendSpacing / 2, centre - mSuspendHeight / 2);
                mSuspendLeftPath.lineTo(centre - mSuspendSpacing / 2, centre + mSuspendHeight / 2);
                mSuspendLeftPath.lineTo(centre - mSuspendSpacing / 2 - mSuspendWidth, centre + mSuspendHeight / 2);
                mSuspendLeftPath.close();
            }
            canvas.drawPath(mSuspendLeftPath, mPaint);

            // Mirrors the left bar. With the same numbers, it spans x 105 to 113.
            if (mSuspendRightPath == null) {
                mSuspendRightPath = new Path();
                mSuspendRightPath.moveTo(centre + mSuspendSpacing / 2, centre - mSuspendHeight / 2);
                mSuspendRightPath.lineTo(centre + mSuspendSpacing / 2 + mSuspendWidth, centre - mSuspendHeight / 2);
                mSuspendRightPath.lineTo(centre + mSuspendSpacing / 2 + mSuspendWidth, centre + mSuspendHeight / 2);
                mSuspendRightPath.lineTo(centre + mSuspendSpacing / 2, centre + mSuspendHeight / 2);
                mSuspendRightPath.close();
            }
            canvas.drawPath(mSuspendRightPath, mPaint);
        } else if (mStatus == STATUS_SUSPEND) {
            mPaint.setStyle(Paint.Style.FILL);
            // A triangle with a vertical left edge and its apex on the centre line, shifted right
            // by the offset. With a centre of 100, width 20, height 24 and offset 2, the left edge
            // is at x 92 from y 88 to 112, and the apex is at (112, 100).
            if (mPlayPath == null) {
                mPlayPath = new Path();
                mPlayPath.moveTo(centre - mPlayWidth / 2 + mPlayLeftOffset, centre - mPlayHeight / 2);
                mPlayPath.lineTo(centre + mPlayWidth / 2 + mPlayLeftOffset, centre);
                mPlayPath.lineTo(centre - mPlayWidth / 2 + mPlayLeftOffset, centre + mPlayHeight / 2);
                mPlayPath.close();
            }
            canvas.drawPath(mPlayPath, mPaint);
        }
    }

    public synchronized int getMax() {
        return mMax;
    }

    /**
     * Does not trigger a redraw; the arc uses the new max on the next draw.
     */
    public synchronized void setMax(int max) {
        if (mMax < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.mMax = max;
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * Negative values throw, and values above the max are stored as the max. postInvalidate
     * schedules the redraw, so this can be called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("Progress not less than 0");
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress <= mMax) {
            mProgress = progress;
            postInvalidate();
        }
    }

    /**
     * Does not invalidate, so the glyph changes only on the next redraw, such as one caused by
     * setProgress.
     */
    public void setStatus(int status) {
        mStatus = status;
    }
}

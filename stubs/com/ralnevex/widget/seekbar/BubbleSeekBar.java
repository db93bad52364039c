// Stand-in for BubbleSeekBar (the project's copy under com.ralnevex.widget.seekbar; not served): a
// horizontal seek bar over [min, max] drawn as a track, the part up to the progress in the second
// colour, and a thumb. Dragging moves it; with seekBySection it settles on the nearest of the
// sectionCount + 1 stops. The listener hears every change, the value on release and the final value.
package com.ralnevex.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Nothing floats above the thumb here, unlike BubbleSeekBar, which shows the current value in a
 * bubble while the thumb is dragged.
 */
public class BubbleSeekBar extends View {
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    /** Collects the bar's settings; build() applies them. */
    public class ConfigBuilder {
        float min = mMin, max = mMax;
        int sectionCount = mSectionCount, sectionTextInterval = 1;
        int trackColor = mTrackColor, secondTrackColor = mSecondTrackColor, thumbColor = mThumbColor;
        boolean seekBySection = mSeekBySection;

        public ConfigBuilder min(float value) {
            min = value;
            return this;
        }

        public ConfigBuilder max(float value) {
            max = value;
            return this;
        }

        public ConfigBuilder sectionCount(int count) {
            sectionCount = count;
            return this;
        }

        public ConfigBuilder sectionTextInterval(int interval) {
            // The interval is stored but build() never applies it, and the stub draws no section
            // texts at all, so this setting has no effect here.
            sectionTextInterval = interval;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            thumbColor = color;
            return this;
        }

        public ConfigBuilder seekBySection() {
            seekBySection = true;
            return this;
        }

        public void build() {
            mMin = min;
            mMax = max;
            mSectionCount = Math.max(1, sectionCount);
            mTrackColor = trackColor;
            mSecondTrackColor = secondTrackColor;
            mThumbColor = thumbColor;
            mSeekBySection = seekBySection;
            mProgress = Math.max(mMin, Math.min(mMax, mProgress));
            invalidate();
        }
    }

    private float mMin = 0f, mMax = 100f, mProgress;
    private int mSectionCount = 10;
    private int mTrackColor = 0xFFB5B6B5, mSecondTrackColor = 0xFF3F51B5, mThumbColor = 0xFFFFFFFF;
    private boolean mSeekBySection;
    private OnProgressChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        if (mListener != null) {
            mListener.onProgressChanged(getProgress(), mProgress);
            mListener.getProgressOnFinally(getProgress(), mProgress);
        }
        invalidate();
    }

    private float thumbRadius() {
        return 10 * mDensity;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * mDensity), widthMeasureSpec),
                resolveSize((int) (thumbRadius() * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = left() + (right() - left()) * (mProgress - mMin) / (mMax - mMin);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(mTrackColor);
        canvas.drawLine(x, y, right(), y, mPaint);
        mPaint.setColor(mSecondTrackColor);
        canvas.drawLine(left(), y, x, y, mPaint);
        for (int i = 0; i <= mSectionCount; i++) {
            float sx = left() + (right() - left()) * i / mSectionCount;
            mPaint.setColor(sx <= x ? mSecondTrackColor : mTrackColor);
            canvas.drawCircle(sx, y, 2 * mDensity, mPaint);
        }
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(x, y, thumbRadius(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - left()) / Math.max(1f, right() - left())));
        float value = mMin + (mMax - mMin) * fraction;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                mProgress = value;
                if (mListener != null) {
                    mListener.onProgressChanged(getProgress(), mProgress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSeekBySection) {
                    float step = (mMax - mMin) / mSectionCount;
                    value = mMin + Math.round((value - mMin) / step) * step;
                }
                mProgress = value;
                if (mListener != null) {
                    mListener.onProgressChanged(getProgress(), mProgress);
                    mListener.getProgressOnActionUp(getProgress(), mProgress);
                    mListener.getProgressOnFinally(getProgress(), mProgress);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

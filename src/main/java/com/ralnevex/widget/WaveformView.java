/*
 * Draws two filled sine waves that scroll sideways at different speeds, painting each column as a
 * vertical line from the wave height down to the bottom edge, with the bottom corners optionally
 * rounded. onSizeChanged sizes every array to the view width, samples one sine period into
 * mYPositions and precomputes the corner cutoffs. onDraw then rotates that sample into two
 * per-wave arrays by their current offsets, draws them, advances the offsets and calls
 * postInvalidate, so drawing repeats every frame. onDraw relies on the arrays that onSizeChanged
 * allocates.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class WaveformView extends View {


    /**
     * y 轴基准线 就是view中线位置
     */
    private static final int OFFSET_Y = 0;
    /**
     * 拉伸因子A
     */
    private static final float STRETCH_FACTOR_A = 20;

    /**
     * X轴每次移动距离
     */
    private static final int TRANSLATE_X_SPEED_ONE = 7;
    /**
     * Speeds are in dp per frame and are converted to pixels once in the constructor; the two
     * different values make the waves drift apart.
     */
    private static final int TRANSLATE_X_SPEED_TWO = 5;

    /**
     * y轴方向上的中心位置
     */
    private int mRipplePosition;

    /**
     * 底部波浪最高落差
     */
    private int mBottomRadius;

    /**
     * 行走偏移量
     */
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;

    /**
     * 第一条波浪的画笔
     */
    private Paint mWavePaint1;
    /**
     * The 0x44 alpha makes the fill translucent, so where both waves overlap the colour looks more
     * opaque.
     */
    private int WAVE_PAINT_COLOR_1 = 0x44FB8C37;
    /**
     * 第二条波浪的画笔
     */
    private Paint mWavePaint2;
    private int WAVE_PAINT_COLOR_2 = 0x44FB8C37;
    /**
     * view的宽度
     */
    private int mTotalWidth;
    /**
     * view的高度
     */
    private int mTotalHeight;
    /**
     * 波浪周期因子
     */
    private float mCycleFactorW;

    /**
     * 保存第一条波浪的y轴点
     */
    private float[] mYPositions;

    /**
     * 绘制波浪所需要的线条 ，对应mYPositions
     */
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;

    /**
     * 绘制底部波浪的底部坐标参数
     */
    private float[] mBottomDeviation;

    /**
     * x轴偏移量
     */
    private int mXOneOffset;
    private int mXTwoOffset;

    /**
     * 绘制线条所需重新设置的点和抗锯齿
     */
    private DrawFilter mDrawFilter;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXOffsetSpeedOne = dipToPx(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = dipToPx(context, TRANSLATE_X_SPEED_TWO);
        mWavePaint1 = new Paint();
        // 去除画笔锯齿
        mWavePaint1.setAntiAlias(true);
        // 设置风格为实线
        mWavePaint1.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mWavePaint1.setColor(WAVE_PAINT_COLOR_1);
        mWavePaint2 = new Paint();
        mWavePaint2.setAntiAlias(true);
        mWavePaint2.setStyle(Paint.Style.FILL);
        mWavePaint2.setColor(WAVE_PAINT_COLOR_2);
        // Clears no flags and adds anti-aliasing and bitmap filtering to every paint drawn while
        // onDraw has this filter set on the canvas.
        mDrawFilter =
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private int dipToPx(Context context, int dip) {
        // Rounds to the nearest pixel: at density 1.5, 7 dp gives 7*1.5+0.5 = 11 px.
        return (int) (dip * getScreenDensity(context) + 0.5f);
    }

    /**
     * 根据圆的半径和到圆心的距离计算半弦长
     */
    private int getChordHalfLength(int y, int radius) {
        // Uses Pythagoras: radius 10 and distance 6 give sqrt(100-36) = 8.
        return (int) Math.sqrt(Math.pow(radius, 2) - Math.pow(y, 2));
    }

    /**
     * 获取屏幕密度
     *
     * @param context 上下文 承载着空间的创建和资源的获取
     * @return 屏幕密度，获取失败时返回1
     */
    private float getScreenDensity(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            return dm.density;
        } catch (Exception e) {
            // Any failure, such as a missing window service, falls back to a density of 1.
            return 1f;
        }
    }

    /**
     * Rotates mYPositions left by each wave's offset so the wave appears to move: width 100 and
     * offset 30 copy samples 30 to 99 into slots 0 to 69, then samples 0 to 29 into slots 70 to
     * 99; each offset must stay within 0..width.
     */
    private void resetPositonY() {
        // mXOneOffset代表当前第一条波纹的x偏移量
        int yOneInterval = mYPositions.length - mXOneOffset;
        // 使用System.arrayCopy方法把mYPositions的内容复制到mResetOneYPositions
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0, yOneInterval);
        System.arraycopy(mYPositions, 0, mResetOneYPositions, yOneInterval, mXOneOffset);

        int yTwoInterval = mYPositions.length - mXTwoOffset;
        System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0, yTwoInterval);
        System.arraycopy(mYPositions, 0, mResetTwoYPositions, yTwoInterval, mXTwoOffset);
    }

    /**
     * 计算底部两端的圆角落差
     */
    private void setBottomDeviation(int radius) {
        // Fills the first and last radius+1 slots with how far a quarter circle sits inside the
        // square corner: radius 3 gives 3,1,1,0 from the left, mirrored on the right, and all
        // other slots stay 0. The bounds checks skip slots when the view is narrower than the
        // corner.
        int index = 0;
        for (int y = radius; y >= 0; y--) {
            int deviation = radius - getChordHalfLength(y, radius);
            if (mBottomDeviation.length > index) {
                mBottomDeviation[index] = deviation;
            }
            int indexEnd = mBottomDeviation.length - 1 - index;
            if (mBottomDeviation.length > indexEnd && indexEnd >= 0) {
                mBottomDeviation[indexEnd] = deviation;
            }
            index++;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);
        // 重置y轴坐标
        resetPositonY();
        // 根据y轴坐标连线
        for (int i = 0; i < mTotalWidth; i++) {
            // Column x becomes a line from the wave top down to the bottom minus the corner
            // cutoff; with height 200 the top ranges from 80 to 120, because mRipplePosition is
            // half the height.
            float bottom = mTotalHeight - mBottomDeviation[i];
            canvas.drawLine(i, mTotalHeight - mResetOneYPositions[i] - mRipplePosition,
                    i, bottom, mWavePaint1);
            canvas.drawLine(i, mTotalHeight - mResetTwoYPositions[i] - mRipplePosition,
                    i, bottom, mWavePaint2);
        }

        // 改变两条波纹的移动点
        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;
        // 如果已经移动到结尾处，则重头记录
        if (mXOneOffset >= mTotalWidth) {
            mXOneOffset = 0;
        }
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }

        // Schedules the next frame, so the animation keeps running for as long as the view is
        // drawn.
        postInvalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //得到波峰的垂直位置
        mRipplePosition = h / 2;
        // 获取view的宽度
        this.mTotalWidth = w;
        this.mTotalHeight = h;
        // The offsets are reset because the old values may exceed the new width.
        mXOneOffset = 0;
        mXTwoOffset = 0;

        // 用于保存原始波纹的y值
        mYPositions = new float[this.mTotalWidth];
        // 用于保存波纹一的y值
        mResetOneYPositions = new float[this.mTotalWidth];
        // 用于保存波纹二的y值
        mResetTwoYPositions = new float[this.mTotalWidth];
        mBottomDeviation = new float[this.mTotalWidth];

        // Uses the radius set at this moment, so setBottomRadius only takes effect at the next
        // size change.
        setBottomDeviation(mBottomRadius);

        // 将周期定为view总宽度
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

        // 计算原点的高度即y轴的中心
        for (int i = 0; i < mTotalWidth; i++) {
            mYPositions[i] = (float) (OFFSET_Y + STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i));
        }
    }

    /**
     * The value is read only in onSizeChanged, so this must be called before layout.
     */
    public void setBottomRadius(int bottomRadius) {
        this.mBottomRadius = bottomRadius;
    }

    public void setWavePaint1Color(int wavePaint1Color) {
        this.WAVE_PAINT_COLOR_1 = wavePaint1Color;
        mWavePaint1.setColor(WAVE_PAINT_COLOR_1);
    }

    public void setWavePaint2Color(int wavePaint2Color) {
        this.WAVE_PAINT_COLOR_2 = wavePaint2Color;
        mWavePaint2.setColor(WAVE_PAINT_COLOR_2);
    }
}

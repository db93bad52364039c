/*
 * Draws a ProgressBar with its percentage or a caller's label centred on top of it, in two passes
 * each frame. The first pass draws the label in the configured text colour. The second redraws it
 * in white, clipped to the filled width, so the part of the label over the progress looks
 * inverted. Each setProgress overload updates the bar, a float copy of the value and the label.
 * The second pass reuses the text bounds measured by the first, so onDraw must keep that order.
 */
package com.ralnevex.widget.progressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralnevex.main.R;

public class DLProgressBar extends ProgressBar {

    /**
     * Not read anywhere below; the scaling uses getMax().
     */
    private static final float maxProgress = 100;
    private Paint mPaint;
    /**
     * Initial value; the constructor replaces it with the styled attribute, or 35 px when the
     * attribute is absent.
     */
    private float textSize = 35;
    private int textColor;
    private float progress;
    private String text_progress;
    /**
     * Filled by getTextBounds in drawProgressTxt and reused by drawColorProgressTxt in the same
     * frame.
     */
    private Rect txtRect;

    public DLProgressBar(Context context) {
        this(context, null, 0);
    }

    public DLProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled attributes are read once here, and the paint is set up afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DLProgressBar, defStyleAttr, 0);
        textSize = typedArray.getDimensionPixelSize(R.styleable.DLProgressBar_dlp_textsize, 35);
        textColor = typedArray.getColor(R.styleable.DLProgressBar_dlp_textcolor, getResources().getColor(R.color.br_lib_widget_color_646464));
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        txtRect = new Rect();
    }

    private void drawProgressTxt(Canvas canvas) {
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), txtRect);
        // Text bounds are measured relative to the baseline, so subtracting their centre from the
        // view centre centres the glyphs on both axes rather than just the origin point.
        int baseX = getWidth() / 2 - txtRect.centerX();
        int baseY = getHeight() / 2 - txtRect.centerY();
        canvas.drawText(text_progress, baseX, baseY, mPaint);
    }

    @SuppressLint("WrongConstant")
    private void drawColorProgressTxt(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        // These must match the offsets in drawProgressTxt so the white copy lands exactly on the
        // coloured one.
        int baseX = getWidth() / 2 - txtRect.centerX();
        int baseY = getHeight() / 2 - txtRect.centerY();
        // Progress is scaled against getMax(). For example, 50 of 100 on a measured
        // width of 300 gives 150.
        float rProgress = progress / getMax() * getMeasuredWidth();
        // When the filled width ends before the label starts, nothing is drawn. For example, with
        // a width of 300 and a bounds centre of 20, baseX is 130. At 50 of 100, rProgress is 150,
        // so the clip spans x 130 to 150 and the first 20 px of the label turn white.
        if (rProgress > baseX) {
            // save and restore keep the clip from affecting later drawing on this canvas.
            canvas.save();
            canvas.clipRect((float) baseX, (float) 0, Math.min(rProgress, getWidth() * 1.1F + baseX), getMeasuredHeight());
            canvas.drawText(text_progress, baseX, baseY, mPaint);
            canvas.restore();
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressTxt(canvas);
        drawColorProgressTxt(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Kept as a float so the division in drawColorProgressTxt is not integer division.
        this.progress = progress;
        setTextProgress(progress);
    }

    public synchronized void setProgress(long progress, String text) {
        setProgress((int) progress);
        // Runs after setProgress, so the caller's text replaces the computed percentage.
        setTextProgress(text);
    }

    public synchronized void setProgress(long progress) {
        // The cast keeps only the low 32 bits, so values outside the int range wrap.
        setProgress((int) progress);
    }

    private void setTextProgress(int progress) {
        // The result is truncated, not rounded. For example, 37 of a max of 200 gives 0.185 × 100
        // = 18.5, which becomes 18 and the label "18%".
        int rate = (int) ((progress * 1.0f / getMax()) * 100);
        this.text_progress = String.valueOf(rate) + "%";
    }

    private void setTextProgress(String text_progress) {
        this.text_progress = text_progress;
    }
}

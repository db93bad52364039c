/*
 * Draws three concentric rings whose spread follows the last volume set. setVolume clamps the
 * value to 0..30 and invalidates the view. onDraw then derives the radii from the view's size and
 * that volume.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The microphone level while the user speaks: rings around the centre that grow with the volume
 * (0 to 30).
 */
public class WaveView extends View {

    private static final int MAX_VOLUME = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#00B6FF"));
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        // A view not yet laid out has no size, so nothing is drawn.
        if (max <= 0) {
            return;
        }
        float base = max * 0.4f;
        // The inner ring starts at 40% of the half size, and the rest scales with the volume. E.g.
        // in a 200 by 100 view, max is 50 and base is 20; at volume 15, reach is 15, giving radii
        // 25, 30 and 35 with alpha 195, 135 and 75. At volume 0, all three rings lie on the base
        // radius.
        float reach = (max - base) * volume / MAX_VOLUME;
        paint.setStrokeWidth(Math.max(1f, max / 30f));
        for (int i = 1; i <= 3; i++) {
            paint.setAlpha(255 - i * 60);
            canvas.drawCircle(cx, cy, base + reach * i / 3f, paint);
        }
    }
}

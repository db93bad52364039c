/*
 * Draw callback for RoundRectDrawable that fills the bounds as a rounded rectangle with the
 * caller's paint.
 */
package app.cardview.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class RoundRectPainter implements RoundRectDrawable.DrawCallback {
    @Override
    public void draw(Canvas canvas, RectF bounds, float radius, int padding, Paint paint) {
        // Kotlin's null check throws at once if canvas, bounds or paint is null.
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // Using radius on both axes gives circular corners; the padding argument is not used.
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}

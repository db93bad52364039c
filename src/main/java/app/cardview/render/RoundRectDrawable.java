/*
 * Constructor and setters round sizes to whole pixels and mark the geometry dirty. draw rebuilds
 * the card and shadow rectangles from the current bounds only when they are dirty, then paints the
 * shadow and then the card. getPadding and the min size methods use only the maximum shadow and
 * the corner radius, not the current shadow. All instances share the static callback holder, so
 * setting its callback changes how every card shape is drawn.
 */
package app.cardview.render;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The card background: a rounded rectangle in the card colour over a soft shadow band whose width
 * follows the elevation. The card shape itself is drawn by the shared {@link DrawCallback} when one
 * is set (see {@link CardViewRenderer#initialize()}), else as a plain round rect. Its padding leaves
 * room for the shadow (and, with padding for corners, for the corner curve).
 */
public class RoundRectDrawable extends Drawable {

    /** Draws the card shape; maxShadow is the whole-pixel maximum shadow size. */
    public interface DrawCallback {
        void draw(Canvas canvas, RectF bounds, float radius, int maxShadow, Paint backgroundPaint);
    }

    /** One callback for every card background. */
    public static final class DrawCallbackHolder {
        /**
         * Null means draw falls back to a plain round rect.
         */
        private DrawCallback drawCallback;

        public void setDrawCallback(DrawCallback drawCallback) {
            this.drawCallback = drawCallback;
        }

        public DrawCallback getDrawCallback() {
            return drawCallback;
        }
    }

    /**
     * Static, so a callback set here applies to every instance.
     */
    public static final DrawCallbackHolder drawCallbackHolder = new DrawCallbackHolder();

    /** The shadow reaches further below the card than to its sides. */
    private static final float SHADOW_MULTIPLIER = 1.5f;
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF cardBounds = new RectF();
    private final RectF shadowBounds = new RectF();
    /**
     * Added to the shadow and corner padding in getPadding, side by side.
     */
    private final int extraLeft;
    private final int extraTop;
    private final int extraRight;
    private final int extraBottom;
    private ColorStateList background;
    private float cornerRadius;
    /**
     * Whole pixels, never above rawMaxShadowSize after setShadowSize.
     */
    private float rawShadowSize;
    private float rawMaxShadowSize;
    private boolean addPaddingForCorners = true;
    /**
     * Set whenever bounds, radius or shadow change; draw rebuilds the rectangles when true.
     */
    private boolean dirty = true;

    public RoundRectDrawable(DrawableHost host, Resources resources, ColorStateList backgroundColor, float radius,
                             float elevation, float maxElevation, int paddingLeft, int paddingTop, int paddingRight,
                             int paddingBottom) {
        this.extraLeft = paddingLeft;
        this.extraTop = paddingTop;
        this.extraRight = paddingRight;
        this.extraBottom = paddingBottom;
        // Rounded to whole pixels, as in setRadius.
        this.cornerRadius = (int) (radius + .5f);
        shadowPaint.setColor(Color.argb(0x30, 0, 0, 0));
        setBackground(backgroundColor);
        setShadowSize(elevation, maxElevation);
    }

    private void setBackground(ColorStateList color) {
        background = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        paint.setColor(background.getColorForState(getState(), background.getDefaultColor()));
    }

    private void setShadowSize(float shadowSize, float maxShadowSize) {
        // Negative sizes are rejected before rounding.
        if (shadowSize < 0f || maxShadowSize < 0f) {
            throw new IllegalArgumentException("Invalid shadow size");
        }
        // Whole pixels, and never more shadow than the maximum.
        shadowSize = (int) (shadowSize + .5f);
        maxShadowSize = (int) (maxShadowSize + .5f);
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
        }
        // An unchanged pair returns early, so no redraw is requested. Example: elevation 5.6 and
        // max 4.2 round to 6 and 4, then clamp to 4 and 4.
        if (rawShadowSize == shadowSize && rawMaxShadowSize == maxShadowSize) {
            return;
        }
        rawShadowSize = shadowSize;
        rawMaxShadowSize = maxShadowSize;
        dirty = true;
        invalidateSelf();
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    private float verticalPadding() {
        float shadow = rawMaxShadowSize * SHADOW_MULTIPLIER;
        // Example: max shadow 4 and radius 8 give 6 + (1 - 0.7071) × 8 ≈ 8.34.
        return addPaddingForCorners ? (float) (shadow + (1 - COS_45) * cornerRadius) : shadow;
    }

    private float horizontalPadding() {
        return addPaddingForCorners ? (float) (rawMaxShadowSize + (1 - COS_45) * cornerRadius) : rawMaxShadowSize;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Rounded up, so with max shadow 4 and radius 8 the padding is 9 above and below and 7 at
        // the sides before the extra padding.
        int vOffset = (int) Math.ceil(verticalPadding());
        int hOffset = (int) Math.ceil(horizontalPadding());
        padding.set(hOffset + extraLeft, vOffset + extraTop, hOffset + extraRight, vOffset + extraBottom);
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    private void buildComponents(Rect bounds) {
        // The card sits inside the bounds, leaving the maximum shadow around it (more below).
        float verticalOffset = rawMaxShadowSize * SHADOW_MULTIPLIER;
        // Example: bounds 0,0,100,60 with max shadow 4 give card 4,6,96,54.
        cardBounds.set(bounds.left + rawMaxShadowSize, bounds.top + verticalOffset,
                bounds.right - rawMaxShadowSize, bounds.bottom - verticalOffset);
        shadowBounds.set(cardBounds);
        // Shifted down by half the shadow and grown by half on each side. With shadow 4 that card
        // gives shadow 2,6,98,58.
        shadowBounds.offset(0f, rawShadowSize / 2f);
        shadowBounds.inset(-rawShadowSize / 2f, -rawShadowSize / 2f);
        dirty = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) {
            buildComponents(getBounds());
        }
        if (rawShadowSize > 0f) {
            // The radius grows with the inset so the shadow corners stay parallel to the card's.
            canvas.drawRoundRect(shadowBounds, cornerRadius + rawShadowSize / 2f, cornerRadius + rawShadowSize / 2f, shadowPaint);
        }
        DrawCallback callback = drawCallbackHolder.getDrawCallback();
        if (callback != null) {
            // The max shadow is rounded up to a whole pixel for the callback.
            callback.draw(canvas, cardBounds, cornerRadius, (int) Math.ceil(rawMaxShadowSize), paint);
        } else {
            canvas.drawRoundRect(cardBounds, cornerRadius, cornerRadius, paint);
        }
    }

    public float getRadius() {
        return cornerRadius;
    }

    public void setRadius(float radius) {
        // Rounded first, so radii that round to the same pixel cause no rebuild.
        radius = (int) (radius + .5f);
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;
        dirty = true;
        invalidateSelf();
    }

    public float getShadowSize() {
        return rawShadowSize;
    }

    public float getMaxShadowSize() {
        return rawMaxShadowSize;
    }

    public void setElevation(float elevation) {
        // Keeps the current maximum; an elevation above it is clamped to it.
        setShadowSize(elevation, rawMaxShadowSize);
    }

    public void setMaxElevation(float maxElevation) {
        setShadowSize(rawShadowSize, maxElevation);
    }

    public void setColor(ColorStateList color) {
        setBackground(color);
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return background;
    }

    /** Room for both corners and the shadow on both sides. */
    public float getMinWidth() {
        // Example: max shadow 4 and radius 8 give 2 × max(4, 10) + 8 = 28.
        float content = 2 * Math.max(rawMaxShadowSize, cornerRadius + rawMaxShadowSize / 2);
        return content + rawMaxShadowSize * 2;
    }

    public float getMinHeight() {
        // The same with the 1.5 multiplier: 2 × max(4, 11) + 12 = 34.
        float content = 2 * Math.max(rawMaxShadowSize, cornerRadius + rawMaxShadowSize * SHADOW_MULTIPLIER / 2);
        return content + rawMaxShadowSize * SHADOW_MULTIPLIER * 2;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int newColor = background.getColorForState(stateSet, background.getDefaultColor());
        // Returns false when the colour is unchanged, so the view is not redrawn.
        if (paint.getColor() == newColor) {
            return false;
        }
        paint.setColor(newColor);
        dirty = true;
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        // A stateful colour list makes the drawable receive state changes, which drive
        // onStateChange.
        return (background != null && background.isStateful()) || super.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // The shadow alpha is scaled from its base 0x30. Example: alpha 128 gives 128 × 48 / 255 =
        // 24, and 255 gives 48.
        shadowPaint.setAlpha(alpha * 0x30 / 0xff);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

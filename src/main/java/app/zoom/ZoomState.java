/*
 * Tracks the content rect inside a view of contentWidth by contentHeight, plus per-axis scale
 * limits and translation limits in px. constrainMatrix clamps a matrix's scale and translation in
 * place and stores the clamped values in scaleX, scaleY, transX and transY, which the zoom queries
 * then read. updateMatrix copies a matrix into baseMatrix, clamps it there and writes the result
 * back, and the min and max scale setters clamp baseMatrix again at once. setContentSize keeps the
 * rect's four insets when the view size changes.
 */
package app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Holds the content bounds, scale and translation limits of a zoomable view
 * and keeps a matrix inside those limits.
 */
public class ZoomState {
    /**
     * Holds the last constrained matrix; computeScaleMatrix and translateTo start from it.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Content area in view coordinates. Its right and bottom are absolute values, derived from
     * insets by setRect.
     */
    public RectF contentRect = new RectF();
    /**
     * View size; with contentRect it gives the right and bottom gaps.
     */
    public float contentWidth = 0;
    public float contentHeight = 0;
    // 最小缩放比例
    public float minScaleY = 1;
    // 最大缩放比例
    public float maxScaleY = Float.MAX_VALUE;

    /**
     * The X limits act like the Y ones: the minimum is never below 1, and setting the maximum to 0
     * makes it unbounded.
     */
    public float minScaleX = 1;
    // 最大缩放比例
    public float maxScaleX = Float.MAX_VALUE;

    //更新的缩放比例
    public float scaleX = 1;
    /**
     * Together with transX and transY, these are written only by constrainMatrix and hold the last
     * clamped values.
     */
    public float scaleY = 1;
    //更新的移动距离
    public float transX = 0, transY = 0;
    //最大移动距离
    public float maxTransX = 0, maxTransY = 0;

    /**
     * Scratch matrix for translateTo, overwritten on each call.
     */
    public Matrix tempMatrix = new Matrix();
    /**
     * Scratch array that every constrainMatrix call fills and reads back.
     */
    public final float[] matrixValues = new float[9];

    public ZoomState() {
    }


    public RectF getRect() {
        return this.contentRect;
    }


    public Matrix getMatrix() {
        return this.baseMatrix;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * The center of the content rect.
     */
    public PointOffset getCenter() {
        return PointOffset.obtain(contentRect.centerX(), contentRect.centerY());
    }




    public float getContentHeight() {
        return contentHeight;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * The smaller of the content rect's width and height.
     */
    public float getMinRectSize() {
        return Math.min(contentRect.width(), contentRect.height());
    }

    public float getLeft() {
        return contentRect.left;

    }

    /**
     * Distance between the right side of the content rect and the content width.
     */
    public float getRightGap() {
        // Right inset: a view 1080 wide with rect right at 1040 gives 40.
        return contentWidth - contentRect.right;
    }


    public float getTop() {

        return contentRect.top;

    }


    public float getBottomGap() {

        // Bottom inset, worked out like getRightGap against contentHeight.
        return contentHeight - contentRect.bottom;

    }

    public float getRectRight() {
        return contentRect.right;
    }

    public float getRectHeight() {
        return contentRect.height();
    }

    public float getRectTop() {
        return contentRect.top;
    }

    public float getRectBottom() {
        return contentRect.bottom;
    }

    public float getRectLeft() {
        return contentRect.left;
    }

    public float getRectWidth() {
        return contentRect.width();
    }

    public boolean hasContent() {
        // False until setContentSize gives both dimensions a positive size.
        return this.contentHeight > 0 && this.contentWidth > 0;
    }

    /**
     * Whether the content can't be translated in either direction.
     */
    public boolean isTranslationLocked() {
        // Limits of 0 or less on both axes lock translation.
        return this.maxTransX <= 0 && this.maxTransY <= 0;
    }

    /**
     * Whether the content is not zoomed on either axis.
     */
    public boolean isNotZoomed() {
        return isNotZoomedX() && isNotZoomedY();
    }

    public boolean isNotZoomedX() {
        // Counts as zoomed if the scale is above the minimum or the minimum itself is above 1:
        // with minScaleX 1 and scaleX 1 it is not zoomed, while any minScaleX of 2 counts as
        // zoomed.
        return !(this.scaleX > this.minScaleX) && !(this.minScaleX > 1f);
    }

    public boolean isNotZoomedY() {
        return !(this.scaleY > this.minScaleY) && !(this.minScaleY > 1f);
    }


    public boolean isTopReached(float threshold) {
        return this.contentRect.top <= threshold;
    }

    public boolean isBottomReached(float threshold) {
        // threshold is first cut down to two decimals, so 500.129 is compared as 500.12.
        return this.contentRect.bottom >= (int) (threshold * 100f) / 100f;
    }

    public boolean isLeftReached(float threshold) {
        // Allows one px of slack: threshold 0 accepts a left edge up to 1.
        return contentRect.left <= threshold + 1f;
    }

    public boolean isRightReached(float threshold) {
        // Cuts threshold to two decimals and allows one px of slack, so threshold 1080 accepts
        // right at 1079 or more.
        return contentRect.right >= (int) (threshold * 100f) / 100f - 1f;
    }

    public boolean isHorizontalEdge(float threshold) {
        return isLeftReached(threshold) && isRightReached(threshold);
    }

    public boolean isVerticalEdge(float threshold) {
        return isTopReached(threshold) && isBottomReached(threshold);
    }

    public boolean isEdge(float left, float bottom) {

        // left feeds both horizontal checks and bottom feeds both vertical checks, so one value
        // serves each pair of edges.
        return isHorizontalEdge(left) && isVerticalEdge(bottom);
    }


    public void constrainMatrix(Matrix matrix, RectF mask) {
        matrix.getValues(this.matrixValues);

        final float transX = this.matrixValues[Matrix.MTRANS_X];
        final float scaleX = this.matrixValues[Matrix.MSCALE_X];
        final float transY = this.matrixValues[Matrix.MTRANS_Y];
        final float scaleY = this.matrixValues[Matrix.MSCALE_Y];
        //缩放比例
        this.scaleX = Math.min(Math.max(minScaleX, scaleX), maxScaleX);
        this.scaleY = Math.min(Math.max(minScaleY, scaleY), maxScaleY);

        // Without a mask the size stays 0, so translation is limited to plus or minus maxTrans on
        // each axis.
        float contentWidth = 0, contentHeight = 0;
        if (mask != null) {
            contentWidth = mask.width();
            contentHeight = mask.height();
        }
        // 移动距离
        this.transX = Math.min(Math.max(transX, -contentWidth * (this.scaleX - 1) - maxTransX), maxTransX);
        // Y is bounded the other way: with height 800, scale 2 and maxTransY 0, transY is held in
        // [0, 800].
        this.transY = Math.max(Math.min(transY, contentHeight * (this.scaleY - 1) + maxTransY), -maxTransY);
        // Only the two scale and two translate entries are rewritten; skew and perspective entries
        // are kept.
        this.matrixValues[Matrix.MTRANS_X] = this.transX;
        this.matrixValues[Matrix.MSCALE_X] = this.scaleX;
        this.matrixValues[Matrix.MTRANS_Y] = this.transY;
        this.matrixValues[Matrix.MSCALE_Y] = this.scaleY;
        matrix.setValues(this.matrixValues);

    }


    public Matrix updateMatrix(Matrix m, View view, boolean isAnimating) {
        // Clamping works on baseMatrix, so m is unchanged until the final set.
        baseMatrix.set(m);
        constrainMatrix(baseMatrix, contentRect);
        // The view is invalidated only when isAnimating is true; otherwise the caller has to
        // redraw.
        if (isAnimating) {
            view.invalidate();
        }
        m.set(baseMatrix);
        return m;
    }

    public void setRect(float left, float top, float right, float bottom) {
        // right and bottom are insets from the view's far edges: with width 1080 and right inset
        // 40, the rect's right is 1040.
        contentRect.set(left, top, contentWidth - right, contentHeight - bottom);
    }

    public void setContentSize(float width, float height) {
        // The insets are read before the size changes, so they carry over to the new dimensions.
        float left = getLeft();
        float top = getTop();
        float right = getRightGap();
        float bottom = getBottomGap();
        this.contentHeight = height;

        this.contentWidth = width;
        this.setRect(left, top, right, bottom);
    }


    public void setMaxTransX(float maxTransX) {
        // The argument is in dp and stored in px. constrainMatrix does not run here, so the new
        // limit applies at the next clamp.
        this.maxTransX = ChartUtils.dpToPx(maxTransX);
    }

    public void setMaxTransY(float maxTransY) {
        this.maxTransY = ChartUtils.dpToPx(maxTransY);
    }

    public void setMaxScaleX(float maxScale) {
        // 0 means unlimited; any other value is stored as given.
        this.maxScaleX = (maxScale == 0) ? Float.MAX_VALUE : maxScale;
        this.constrainMatrix(this.baseMatrix, this.contentRect);
    }

    public void setMaxScaleY(float maxScale) {
        this.maxScaleY = (maxScale == 0) ? Float.MAX_VALUE : maxScale;
        this.constrainMatrix(this.baseMatrix, this.contentRect);
    }


    public void setMinScaleX(float minScale) {
        // Values below 1 become 1, so the scale on this axis never drops below 1.
        this.minScaleX = (minScale < 1) ? 1 : minScale;
        this.constrainMatrix(this.baseMatrix, this.contentRect);
    }

    public void setMinScaleY(float minScale) {
        this.minScaleY = (minScale < 1) ? 1 : minScale;
        this.constrainMatrix(this.baseMatrix, this.contentRect);
    }


    public void computeScaleMatrix(float scaleX, float scaleY, float x, float y, Matrix result) {
        // result gets baseMatrix with the scale applied around (x, y). baseMatrix is left
        // untouched, and result is not clamped.
        result.reset();
        result.set(baseMatrix);
        result.postScale(scaleX, scaleY, x, y);
    }


    public boolean canZoomInX() {
        // These compare against the last clamped scale, so they reflect the state after the latest
        // constrainMatrix.
        return this.scaleX < this.maxScaleX;
    }

    public boolean canZoomInY() {
        return this.scaleY < this.maxScaleY;
    }

    public boolean canZoomOutX() {
        return this.scaleX > this.minScaleX;
    }

    public boolean canZoomOutY() {
        return this.scaleY > this.minScaleY;
    }


    public void translateTo(float[] point, View container) {
        final Matrix g = this.tempMatrix;
        g.reset();
        final Matrix m = baseMatrix;
        g.set(m);


        // Move the point to the left/top edge of the content rect.
        float paddingX = point[0] - getLeft();
        float paddingY = point[1] - getTop();

        g.postTranslate(-paddingX, -paddingY);
        // The clamped result ends up in both tempMatrix and baseMatrix, and the container is
        // invalidated.
        updateMatrix(g, container, true);
    }
}

/*
 * Fills a rounded-rectangle card background and keeps the host view's size and padding matched to
 * that background's drawable. initialize installs a draw callback through RoundRectDrawable's
 * class-level drawCallbackHolder. initializeWithParams builds the drawable and sets it as the
 * host's background. The other methods reach that drawable through getCardBackground, and the
 * setters for radius and maximum elevation then call updateBounds.
 */
package app.cardview.render

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

internal open class CardViewRenderer : CardDelegate {

    /**
     * The callback is set on a holder reached through the class, not on any one drawable.
     */
    override fun initialize() {
        RoundRectDrawable.drawCallbackHolder.setDrawCallback(object : RoundRectDrawable.DrawCallback {
            override fun draw(canvas: Canvas, bounds: RectF, radius: Float, maxShadow: Int, backgroundPaint: Paint) {
                // The inner sizes are the distances between corner centres: bounds of 100 by 60
                // with radius 8 give innerWidth 83 and innerHeight 43.
                val twoRadius = 2 * radius
                val innerWidth = bounds.width() - twoRadius - 1.0f
                val innerHeight = bounds.height() - twoRadius - 1.0f
                // A radius below 1 skips the corners and the top and bottom strips, so only the
                // middle band is filled.
                if (radius >= 1.0f) {
                    // Each corner is drawn around the origin inside tempRect, a square of
                    // half-side inset; radius 8 gives an inset of 8.5 and a tempRect from −8.5 to
                    // 8.5.
                    val inset = radius + 0.5f
                    val edgeShadowTop = -inset
                    tempRect.set(edgeShadowTop, edgeShadowTop, inset, inset)
                    val checkpoint = canvas.save()
                    // The origin starts at the top-left corner centre. Each later translate plus
                    // 90° turn moves it clockwise to the next corner, reaching left + 91.5 and
                    // then top + 51.5 in the example.
                    canvas.translate(bounds.left + inset, bounds.top + inset)

                    // maxShadow selects which corners are drawn square instead of rounded
                    if (maxShadow != 1 && maxShadow != 3 && maxShadow != 5) {
                        // The arc from 180° sweeping 90° fills the quadrant facing outward at the
                        // current corner, and the square fills the same quadrant. Top-left is
                        // square for 1, 3 or 5, top-right for 2, 3 or 6, bottom-right for 2, 4 or
                        // 5, and bottom-left for 1, 4 or 6; any other value rounds all four.
                        canvas.drawArc(tempRect, 180f, 90f, true, backgroundPaint)
                    } else {
                        canvas.drawRect(edgeShadowTop, edgeShadowTop, 0f, 0f, backgroundPaint)
                    }

                    canvas.translate(innerWidth, 0f)
                    canvas.rotate(90f)
                    if (maxShadow != 2 && maxShadow != 3 && maxShadow != 6) {
                        canvas.drawArc(tempRect, 180f, 90f, true, backgroundPaint)
                    } else {
                        canvas.drawRect(edgeShadowTop, edgeShadowTop, 0f, 0f, backgroundPaint)
                    }

                    canvas.translate(innerHeight, 0f)
                    canvas.rotate(90f)
                    if (maxShadow != 2 && maxShadow != 4 && maxShadow != 5) {
                        canvas.drawArc(tempRect, 180f, 90f, true, backgroundPaint)
                    } else {
                        canvas.drawRect(edgeShadowTop, edgeShadowTop, 0f, 0f, backgroundPaint)
                    }

                    canvas.translate(innerWidth, 0f)
                    canvas.rotate(90f)
                    if (maxShadow != 1 && maxShadow != 4 && maxShadow != 6) {
                        canvas.drawArc(tempRect, 180f, 90f, true, backgroundPaint)
                    } else {
                        canvas.drawRect(edgeShadowTop, edgeShadowTop, 0f, 0f, backgroundPaint)
                    }

                    canvas.restoreToCount(checkpoint)
                    val top = bounds.top
                    // The top and bottom strips are inset deep and run between the corner centres,
                    // reaching one unit further on each side into the corner pieces.
                    canvas.drawRect(bounds.left + inset - 1f, top, bounds.right - inset + 1f, top + inset, backgroundPaint)

                    val bottom = bounds.bottom
                    canvas.drawRect(bounds.left + inset - 1f, bottom - inset, bounds.right - inset + 1f, bottom, backgroundPaint)
                }

                // The middle band spans the full width from top + radius to bottom − radius.
                canvas.drawRect(bounds.left, bounds.top + radius, bounds.right, bounds.bottom - radius, backgroundPaint)
            }
        })
    }

    override fun attach(cardView: DrawableHost) {
        getCardBackground(cardView).setAddPaddingForCorners(cardView.isAttached)
        updateBounds(cardView)
    }

    override fun getRadius(cardView: DrawableHost): Float {
        return getCardBackground(cardView).getRadius()
    }

    override fun getShadowSize(cardView: DrawableHost): Float {
        return getCardBackground(cardView).getShadowSize()
    }

    override fun getMaxShadowSize(cardView: DrawableHost): Float {
        return getCardBackground(cardView).getMaxShadowSize()
    }

    /**
     * Radius changes affect size and padding, so bounds are refreshed; setElevation and
     * setBackgroundColor do not refresh them.
     */
    override fun setRadius(cardView: DrawableHost, radius: Float) {
        getCardBackground(cardView).setRadius(radius)
        updateBounds(cardView)
    }

    override fun setBackgroundColor(cardView: DrawableHost, color: ColorStateList) {
        getCardBackground(cardView).setColor(color)
    }

    override fun getBackgroundColor(cardView: DrawableHost): ColorStateList {
        // Throws if the drawable returns a null color.
        return getCardBackground(cardView).getColor()!!
    }

    override fun getMinWidth(cardView: DrawableHost): Float {
        return getCardBackground(cardView).getMinWidth()
    }

    override fun getMinHeight(cardView: DrawableHost): Float {
        return getCardBackground(cardView).getMinHeight()
    }

    override fun initializeWithParams(cardView: DrawableHost, context: Context, backgroundColor: ColorStateList,
                                      radius: Float, elevation: Float, maxElevation: Float, paddingLeft: Int,
                                      paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        // This must run before the other methods that take a host, because getCardBackground casts
        // the background and throws unless it is a RoundRectDrawable.
        val background = createDrawable(cardView, context, backgroundColor, radius, elevation, maxElevation,
                paddingLeft, paddingTop, paddingRight, paddingBottom)
        background.setAddPaddingForCorners(cardView.isAttached)
        cardView.setBackground(background)
        updateBounds(cardView)
    }

    override fun setElevation(cardView: DrawableHost, elevation: Float) {
        getCardBackground(cardView).setElevation(elevation)
    }

    override fun setMaxElevation(cardView: DrawableHost, maxElevation: Float) {
        getCardBackground(cardView).setMaxElevation(maxElevation)
        updateBounds(cardView)
    }

    override fun updatePadding(cardView: DrawableHost) {}

    fun createDrawable(cardView: DrawableHost, context: Context, backgroundColor: ColorStateList,
                       radius: Float, elevation: Float, maxElevation: Float, paddingLeft: Int,
                       paddingTop: Int, paddingRight: Int, paddingBottom: Int): RoundRectDrawable {
        return RoundRectDrawable(cardView, context.resources,
                backgroundColor, radius, elevation, maxElevation, paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    override fun getCardBackground(cardView: DrawableHost): RoundRectDrawable {
        return cardView.background as RoundRectDrawable
    }

    open fun updateBounds(cardView: DrawableHost) {
        // Copies the drawable's padding into a new Rect and gives the host the radius and shadow
        // size rounded up (7.2 becomes 8). It then applies that padding to the host.
        val shadowPadding = Rect()
        getCardBackground(cardView).getPadding(shadowPadding)
        cardView.setSize(Math.ceil(getRadius(cardView).toDouble()).toInt(), Math.ceil(getShadowSize(cardView).toDouble()).toInt())
        cardView.setPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom)
    }

    /**
     * Scratch rect that the draw callback overwrites during every draw.
     */
    val tempRect = RectF()
}

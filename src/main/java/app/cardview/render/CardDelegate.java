/*
 * Declares a rendering strategy for a card view that manages its background drawable, corner
 * radius, elevation and padding. Every method except initialize takes the DrawableHost it acts on,
 * so the host argument says which card a call targets.
 */
package app.cardview.render;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public interface CardDelegate {
    void initialize();

    Drawable getCardBackground(DrawableHost host);

    void setBackgroundColor(DrawableHost host, ColorStateList color);

    void attach(DrawableHost host);

    float getMinWidth(DrawableHost host);

    /**
     * Sets the whole starting state in one call: background color, corner radius, elevation,
     * maximum elevation and the four content paddings.
     */
    void initializeWithParams(DrawableHost host, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation, int padLeft, int padTop, int padRight, int padBottom);

    float getShadowSize(DrawableHost host);

    float getMinHeight(DrawableHost host);

    float getRadius(DrawableHost host);

    ColorStateList getBackgroundColor(DrawableHost host);

    float getMaxShadowSize(DrawableHost host);

    /**
     * Recomputes padding on the given host after radius or elevation settings change.
     */
    void updatePadding(DrawableHost host);

    void setMaxElevation(DrawableHost host, float maxElevation);

    void setElevation(DrawableHost host, float elevation);

    void setRadius(DrawableHost host, float radius);
}

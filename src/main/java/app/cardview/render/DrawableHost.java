/*
 * Declares what a card rendering delegate needs from its view: background drawable access, padding
 * and size setters, attachment state and the underlying View.
 */
package app.cardview.render;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface DrawableHost {
    boolean isAttached();
    void setSize(int horizontalPadding, int verticalPadding);
    void setBackground(Drawable drawable);
    Drawable getBackground();
    void setPadding(int left, int top, int right, int bottom);
    View getView();
}

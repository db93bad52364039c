/*
 * Sets a view's top margin only when its layout params support margins; other params types and
 * null params are left as they are.
 */
package app.ext;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewExtKt {
    public static final void setMarginTop(View $this$setMarginTop, int marginTop) {
        Intrinsics.checkNotNullParameter($this$setMarginTop, "$this$setMarginTop");
        ViewGroup.LayoutParams extLayoutParams = $this$setMarginTop.getLayoutParams();
        if (extLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) extLayoutParams).topMargin = marginTop;
            // Assigning the params again makes the view request a new layout, so the changed
            // margin takes effect.
            $this$setMarginTop.setLayoutParams(extLayoutParams);
        }
    }
}

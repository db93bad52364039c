/*
 * Keeps the content view's height matched to the visible part of the window. assistActivity must
 * be called after setContentView, because the constructor takes the first child of the content
 * frame, whose layout params must be FrameLayout params. On each global layout pass the visible
 * bottom is compared with the last one, and the view is resized only when it has changed.
 */
package com.ralnevex.utils.bugfix;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-screen activities don't shrink their content when the soft keyboard opens (adjustResize
 * is ignored there). This sizes the content view to the part of the window left visible.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The layout listener holds this instance, so callers need not keep a reference to it.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A quarter of the root height is the threshold. With a 2000 px root and a visible
            // bottom of 1100, the 900 gap exceeds 500, so the height becomes 1100. A 100 px gap
            // brings back the full 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // the keyboard is probably open
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Uses the bottom, not the height, of the visible frame, so space cut off at the top still
        // counts as usable.
        return r.bottom;
    }
}

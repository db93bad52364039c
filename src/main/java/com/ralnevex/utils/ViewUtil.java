/*
 * Detaches a view from a ViewGroup parent so that it can be added somewhere else. Null views and
 * views with no ViewGroup parent are left as they are.
 */
package com.ralnevex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {

    public static void removeSelfFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}

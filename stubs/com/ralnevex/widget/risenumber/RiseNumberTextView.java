// Stand-in for the rise-number text view (com.ralnevex.widget.risenumber.RiseNumberTextView): a
// TextView that counts up from 0 to the number it is given, shown with one decimal.
package com.ralnevex.widget.risenumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class RiseNumberTextView extends TextView {
    private float number;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        return this;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> setText(String.format(Locale.US, "%.1f", (Float) a.getAnimatedValue())));
        animator.start();
    }
}

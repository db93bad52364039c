// Stand-in for the guide-view library's GuideBuilder (the project's copy; not served): collects a
// guide's target, look and hint components.
package com.ralnevex.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();

        /** The guide to show once this one is dismissed, or null. */
        Guide getNextStep();
    }

    View targetView;
    int alpha = 150;
    /** 0: a rectangle around the target; 1: a circle. */
    int highTargetGraphStyle;
    boolean drawRoundDash;
    long focusDuration;
    OnVisibilityChangedListener listener;
    final List<BaseComponent> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** The mask's opacity, 0..255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        highTargetGraphStyle = style;
        return this;
    }

    /** Whether a dashed outline is drawn around the highlighted target. */
    public GuideBuilder setIsDrawRoundDash(boolean draw) {
        drawRoundDash = draw;
        return this;
    }

    /** How long the guide takes to fade in, in milliseconds. */
    public GuideBuilder setFocusDuration(long duration) {
        focusDuration = duration;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(BaseComponent component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}

// Stand-in for the guide-view library (GuideView, the project's copy under
// com.ralnevex.widget.guideview; not served): one hint view of a guide, placed beside the target.
package com.ralnevex.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseComponent {
    /** The side of the target the hint sits on. */
    public enum Anchor { ANCHOR_LEFT, ANCHOR_RIGHT, ANCHOR_TOP, ANCHOR_BOTTOM, ANCHOR_OVER }

    /** How the hint lines up along that side: with the target's start, centre or end. */
    public enum Fit { FIT_START, FIT_CENTER, FIT_END }

    public abstract View getView(LayoutInflater inflater);

    public abstract Anchor getAnchor();

    public abstract Fit getFitPosition();

    public abstract int getXOffset();

    public abstract int getYOffset();
}

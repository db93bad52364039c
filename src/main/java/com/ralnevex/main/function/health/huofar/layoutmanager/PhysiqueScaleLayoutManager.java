/*
 * Lays out child views as pages through the inherited ViewPagerLayoutManager, and in transformPage
 * shrinks, fades and nudges each child according to its position relative to the centre.
 * computeScale shrinks a child linearly to minScale over one item size. computeAlpha blends
 * centerAlpha into edgeAlpha over the inherited interval. computeTranslationX pulls only the two
 * neighbours sitting exactly one interval away inward. Settings come from Builder, whose defaults
 * the short constructor takes, and flow through the long constructor into the fields read at each
 * transform.
 */
package com.ralnevex.main.function.health.huofar.layoutmanager;

import android.content.Context;
import android.view.View;

import com.ralnevex.vplm.ViewPagerLayoutManager;

public class PhysiqueScaleLayoutManager extends ViewPagerLayoutManager {
    public float distance;
    public int offset;
    public float centerAlpha;
    public float edgeAlpha;
    public float minScale;

    public PhysiqueScaleLayoutManager(Context context, int offSet, int orientation) {
        this(new Builder(context, offSet).setOrientation(orientation));
    }

    /**
     * Returns the item size widened by offset; e.g. itemSize 200 and offset 40 give 240.
     */
    @Override
    public float getTotalOffset() {
        return itemSize + offset;
    }

    @Override
    public void transformPage(View view, float position) {
        // Passing scrollOffset + position cancels against the subtraction inside computeScale, so
        // the scale depends only on the distance from the centre.
        float scale = computeScale(scrollOffset + position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        float alpha = computeAlpha(position);
        view.setAlpha(alpha);
        float translationX = computeTranslationX(position);
        view.setTranslationX(translationX);
    }

    /**
     * Only a child at exactly -interval or +interval is shifted, by three quarters of offset
     * toward the centre; e.g. offset 40 moves the left neighbour by +30 and the right one by -30,
     * and every other position gets 0.
     */
    public final float computeTranslationX(float position) {
        float translationX = 0;
        if (position < 0) {
            if (position == -interval) {
                translationX = offset * 3 / 4f;
            }
        } else {
            if (position == interval) {
                translationX = -offset * 3 / 4f;
            }
        }
        return translationX;

    }

    public final float computeScale(float position) {
        // Distance from the centre, clamped to one item size so that children farther out never go
        // below minScale.
        float offset = Math.abs(position - scrollOffset);
        if (offset - this.itemSize > 0) {
            offset = this.itemSize;
        }
        float h = offset / ((float) this.itemSize);
        float k = 1 - minScale;
        // Linear blend: with itemSize 200 and minScale 0.8, a distance of 100 gives 1 - 0.5 * 0.2
        // = 0.9, and a distance of 200 or more gives 0.8.
        return 1f - h * k;
    }

    public final float computeAlpha(float position) {
        float absPosition = Math.abs(position);
        float k = edgeAlpha - centerAlpha;
        if (absPosition >= interval) {
            return edgeAlpha;
        } else {
            // Linear from centerAlpha at 0 to edgeAlpha at interval; with both left at the Builder
            // default of 1.0, children stay fully opaque.
            return k / interval * absPosition + centerAlpha;
        }
    }

    public void setMinScale(float minScale) {
        // Refuses the change while a layout or scroll is running, as RecyclerView's LayoutManager
        // contract requires.
        this.assertNotInLayoutOrScroll(null);
        if (this.minScale == minScale) {
            return;
        }
        this.minScale = minScale;
        // Drops the current children so that none keep a scale computed from the old value.
        this.removeAllViews();
    }

    @Override
    public float getDistanceRatio() {
        // A zero distance yields Float.MAX_VALUE instead of dividing by zero; the default of 1
        // gives a ratio of 1, and 2 gives 0.5.
        if (distance == 0) {
            return Float.MAX_VALUE;
        } else {
            return 1f / distance;
        }
    }

    /**
     * Collects constructor settings and their defaults; setOrientation returns the builder for
     * chaining, and the public fields can be assigned directly.
     */
    public static class Builder {
        public Context context;
        public int offset;
        public float minScale;
        public float centerAlpha;
        public float edgeAlpha;
        public int orientation;
        public float distance;
        public int initialPosition;
        public int maxVisibleCount;
        public boolean reverseLayout;

        /**
         * These are static, so changing them affects every Builder created afterwards.
         */
        public static float defaultCenterAlpha = 1.0f;
        public static float defaultEdgeAlpha = 1.0f;


        public Builder(Context context, int offset) {
            this.offset = offset;
            this.context = context;
            // horizontal
            this.orientation = 0;
            this.minScale = 0.8f;
            this.distance = 1f;
            this.centerAlpha = defaultCenterAlpha;
            this.edgeAlpha = defaultEdgeAlpha;
            this.reverseLayout = false;
            this.maxVisibleCount = Integer.MAX_VALUE;
            // no position
            this.initialPosition = -1;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }
    }

    public PhysiqueScaleLayoutManager(Builder builder) {
        this(builder.context, builder.offset, builder.minScale, builder.centerAlpha, builder.edgeAlpha,
                builder.orientation, builder.distance,
                builder.initialPosition, builder.maxVisibleCount,
                builder.reverseLayout
        );
    }

    public PhysiqueScaleLayoutManager(Context context, int offset, float minScale,
                                      float centerAlpha,
                                      float edgeAlpha, int orientation, float distance,
                                      int initialPosition, int maxVisible,
                                      boolean isReverseLayout) {
        // Orientation and the reverse flag go to the base class; max visible count and initial
        // position go through inherited setters before the local fields are stored.
        super(context, orientation, isReverseLayout);
        this.setMaxVisibleItemCount(maxVisible);
        this.setInitialPosition(initialPosition);
        this.offset = offset;
        this.minScale = minScale;
        this.distance = distance;
        this.centerAlpha = centerAlpha;
        this.edgeAlpha = edgeAlpha;
    }
}

// Stand-in for ViewPagerLayoutManager (the layout-manager library, the project's copy under
// com.ralnevex.vplm; not served). Lays the items in one row (or column), their centres
// getTotalOffset() apart, the item at scrollOffset in the middle; each laid-out item is handed to
// transformPage with its centre's distance from the middle. Scrolling moves scrollOffset by the
// scrolled distance divided by getDistanceRatio(). When scrolling stops, the centred item is told to
// the page-change listener. With setInfinite(true) the row wraps around: past the last item comes
// the first again. (reverseLayout is kept but rows are always laid out start to end.)
package com.ralnevex.vplm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** The measured size of an item along the scrolling direction. */
    protected int itemSize;
    /** The distance between neighbouring items' centres. */
    protected float interval;
    /** How far the row has scrolled: position * interval centres that position. */
    protected float scrollOffset;

    protected final int orientation;
    protected final boolean reverseLayout;
    private int mMaxVisibleItemCount = Integer.MAX_VALUE;
    private int mInitialPosition = -1;
    private OnPageChangeListener mOnPageChangeListener;
    private int mLastSelected = -1;
    private boolean mInfinite;

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public abstract float getTotalOffset();

    public abstract void transformPage(View view, float position);

    /** Scrolled pixels per pixel of offset. */
    public float getDistanceRatio() {
        return 1f;
    }

    public void setMaxVisibleItemCount(int count) {
        mMaxVisibleItemCount = count;
    }

    public void setInitialPosition(int position) {
        mInitialPosition = position;
    }

    /** Items wrap around: scrolling past the last item comes back to the first. */
    public void setInfinite(boolean infinite) {
        mInfinite = infinite;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getCurrentPosition() {
        if (getItemCount() == 0 || interval == 0) {
            return 0;
        }
        if (mInfinite) {
            return Math.floorMod(Math.round(scrollOffset / interval), getItemCount());
        }
        return Math.max(0, Math.min(getItemCount() - 1, Math.round(scrollOffset / interval)));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    private float maxOffset() {
        return Math.max(0, (getItemCount() - 1) * interval);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        View first = recycler.getViewForPosition(0);
        measureChildWithMargins(first, 0, 0);
        itemSize = orientation == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
        recycler.recycleView(first);
        interval = getTotalOffset();
        if (mInitialPosition >= 0) {
            scrollOffset = mInitialPosition * interval;
            mInitialPosition = -1;
        }
        if (!mInfinite) {
            scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset));
        }
        layoutItems(recycler);
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0 || interval <= 0) {
            return;
        }
        // In a wrapping row the raw index runs past the ends; each item is laid out once, at the
        // copy nearest the middle.
        int current = mInfinite ? Math.round(scrollOffset / interval) : getCurrentPosition();
        float extent = (orientation == HORIZONTAL ? getWidth() : getHeight()) / 2f + itemSize;
        int reach = (int) Math.ceil(extent / interval);
        if (mMaxVisibleItemCount != Integer.MAX_VALUE) {
            reach = Math.min(reach, mMaxVisibleItemCount / 2);
        }
        int from = mInfinite ? current - reach : Math.max(0, current - reach);
        int to = mInfinite ? current + reach : Math.min(count - 1, current + reach);
        // index -> adapter position, each position taken at its index nearest the middle; laid out
        // in index order, start to end
        java.util.TreeMap<Integer, Integer> chosen = new java.util.TreeMap<>();
        java.util.Set<Integer> placed = new java.util.HashSet<>();
        for (int k = 0; k <= 2 * reach; k++) {
            int i = current + ((k % 2 == 1) ? (k + 1) / 2 : -(k / 2));
            if (i < from || i > to) continue;
            int position = mInfinite ? Math.floorMod(i, count) : i;
            if (placed.add(position)) chosen.put(i, position);
        }
        for (java.util.Map.Entry<Integer, Integer> entry : chosen.entrySet()) {
            int i = entry.getKey();
            int position = entry.getValue();
            float targetOffset = i * interval - scrollOffset;
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view), h = getDecoratedMeasuredHeight(view);
            int left, top;
            if (orientation == HORIZONTAL) {
                left = (int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2f + targetOffset);
                top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
            } else {
                left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
                top = (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f + targetOffset);
            }
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            transformPage(view, targetOffset);
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        float ratio = getDistanceRatio();
        float target = mInfinite ? scrollOffset + delta / ratio
                : Math.max(0, Math.min(maxOffset(), scrollOffset + delta / ratio));
        int consumed = Math.round((target - scrollOffset) * ratio);
        scrollOffset = target;
        layoutItems(recycler);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollBy(dx, recycler) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == VERTICAL ? scrollBy(dy, recycler) : 0;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollOffset = position * interval;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        float targetOffset = position * interval;
        int count = getItemCount();
        if (mInfinite && count > 0 && interval > 0) {
            // the copy of position nearest to where the row stands
            int current = Math.round(scrollOffset / interval);
            int diff = Math.floorMod(position - current, count);
            if (diff > count / 2) diff -= count;
            targetOffset = (current + diff) * interval;
        }
        int delta = Math.round((targetOffset - scrollOffset) * getDistanceRatio());
        if (orientation == HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (mOnPageChangeListener == null) {
            return;
        }
        mOnPageChangeListener.onPageScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            int position = getCurrentPosition();
            if (position != mLastSelected) {
                mLastSelected = position;
                mOnPageChangeListener.onPageSelected(position);
            }
        }
    }
}

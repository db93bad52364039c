package com.ralnevex.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/** Calls onBottom when a scroll reaches the end of the list (it can't scroll further down). */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onBottom();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }
}

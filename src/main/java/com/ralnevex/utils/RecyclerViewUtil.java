package com.ralnevex.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {

    /** Scrolls so that the item at position is the first one shown (or as near as the list allows). */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int position) {
        if (manager == null || recyclerView == null) {
            return;
        }
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (position <= first) {
            recyclerView.scrollToPosition(position);
        } else if (position <= last) {
            int top = recyclerView.getChildAt(position - first).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            manager.scrollToPositionWithOffset(position, 0);
        }
    }
}

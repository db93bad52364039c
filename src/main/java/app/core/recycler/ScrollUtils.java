package app.core.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a list so that one of its item views comes to the list's centre, along the direction the
 * list's layout manager scrolls in.
 */
public final class ScrollUtils {
    private ScrollUtils() {
    }

    public static void scrollToView(RecyclerView recyclerView, View itemView) {
        if (recyclerView == null || itemView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        if (recyclerView.getLayoutManager().canScrollHorizontally()) {
            int dx = (itemView.getLeft() + itemView.getRight()) / 2 - recyclerView.getWidth() / 2;
            recyclerView.smoothScrollBy(dx, 0);
        } else {
            int dy = (itemView.getTop() + itemView.getBottom()) / 2 - recyclerView.getHeight() / 2;
            recyclerView.smoothScrollBy(0, dy);
        }
    }
}

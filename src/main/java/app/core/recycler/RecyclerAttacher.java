package app.core.recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.vplm.ViewPagerLayoutManager;

/**
 * Attached to a RecyclerView laid out by a ViewPagerLayoutManager: whenever scrolling stops, the
 * list settles with the nearest item in the middle.
 */
public class RecyclerAttacher extends RecyclerView.OnScrollListener {
    private RecyclerView recyclerView;

    public void attach(RecyclerView view) {
        if (view == null || view == recyclerView) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
        }
        recyclerView = view;
        view.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof ViewPagerLayoutManager) {
            view.smoothScrollToPosition(((ViewPagerLayoutManager) layoutManager).getCurrentPosition());
        }
    }
}

/*
 * Drives a RecyclerView-based banner: attachViewPager installs a scroll listener, a one-shot
 * layout listener and a PagerSnapHelper, so each swipe settles on one page. The snapped page is
 * read back through the snap helper. In loop mode the listener jumps from the first or third copy
 * of the data to the same item in the middle copy, then reports the wrapped index to
 * pageSelectListener. The attached view must use a LinearLayoutManager and a BannerAdapter.
 * setStartPosition has to run before the first layout pass for the initial jump to use it.
 */
package app.banner.controller;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import androidx.recyclerview.widget.PagerSnapHelper;

import app.banner.adapter.BannerAdapter;
import app.banner.indicator.OnPageChangeListener;

/**
 * @function:  banner 控制类
 */
public class BannerController {

    public CBLoopViewPager viewPager;

    public OnPageChangeListener pageSelectListener;

    /**
     * offsetBefore and offsetAfter are summed into the pixel offset passed to
     * scrollToPositionWithOffset; both start at 0.
     */
    public int offsetBefore = 0;

    public int offsetAfter = 0;

    public int startPosition;

    public PagerSnapHelper snapHelper = new PagerSnapHelper();

    public void attachViewPager(final CBLoopViewPager viewPager) {

        if (viewPager == null) return;

        this.viewPager = viewPager;

        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, including the start of a drag, not only when
                // the scroll has settled.
                int position = getCurrentPosition();
                BannerAdapter bannerAdapter = (BannerAdapter) viewPager.getAdapter();
                int size = bannerAdapter.getDataSize();
                if (bannerAdapter.isLoop()) {
                    // Recentres into the middle copy: with 4 items, snapped position 2 jumps to 6
                    // and position 9 jumps to 5, while positions 4 to 7 are left alone.
                    if (position < size) {
                        position = position + size;
                        jumpToPosition(position);
                    } else if (position >= size * 2) {
                        position = position - size;
                        jumpToPosition(position);
                    }
                }

                if (getPageSelectListener(BannerController.this) != null) {
                    getPageSelectListener(BannerController.this).onScrollStateChanged(recyclerView, newState);
                    if (size != 0) {
                        // position already reflects any recentring, so position % size gives the
                        // data index; the size check avoids a division by zero for an empty
                        // adapter.
                        getPageSelectListener(BannerController.this).onPageSelected(position % size);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getPageSelectListener(BannerController.this) != null) {
                    getPageSelectListener(BannerController.this).onScrolled(recyclerView, dx, dy);
                }
                callOnReady(BannerController.this);
            }
        });

        addLayoutListener();
        snapHelper.attachToRecyclerView(viewPager);
    }

    /**
     * Returns the adapter position of the view the snap helper would settle on. It returns 0 when
     * there is no such view, or when the NullPointerException from a missing layout manager is
     * caught.
     */
    public int getCurrentPosition() {

        int position = 0;

        try {
            RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();

            View centerView = snapHelper.findSnapView(layoutManager);

            if (centerView != null) {
                position = layoutManager.getPosition(centerView);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return position;


    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public int getRealPosition() {

        int realPosition;
        BannerAdapter bannerAdapter = (BannerAdapter) viewPager.getAdapter();
        int size = bannerAdapter.getDataSize();
        // The adapter must hold data, because the modulo by size throws ArithmeticException when
        // size is 0.
        realPosition = getCurrentPosition() % size;
        return realPosition;
    }

    public final void addLayoutListener() {
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the start jump happens only on the first
                // layout pass.
                BannerController.getViewPager(BannerController.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollTo(BannerController.readStartPosition(BannerController.this));
            }
        });
    }

    public void scrollTo(int position) {
        if (viewPager == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) viewPager.getLayoutManager();
        // Jumps without animation, which lets the loop recentring in the scroll listener go
        // unnoticed.
        layoutManager.scrollToPositionWithOffset(position, offsetBefore + offsetAfter);

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                callOnReady(BannerController.this);
            }
        });

    }


    public void jumpToPosition(int position) {
        moveToPosition(position, false);
    }

    /**
     * flg true animates via smoothScrollToPosition; false jumps through scrollTo, which also posts
     * the onReady callback.
     */
    public void moveToPosition(int position, boolean flg) {
        if (viewPager == null) return;
        if (flg) {
            viewPager.smoothScrollToPosition(position);
        } else {
            scrollTo(position);
        }

    }

    /**
     * Empty hook; callOnReady invokes it after each scroll and, once the posted runnable runs,
     * after each instant jump.
     */
    public final void onReady() {
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setPageSelectListener(OnPageChangeListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * These static accessors let the anonymous listeners reach the controller's fields.
     */
    public static void callOnReady(BannerController bannerController) {
        bannerController.onReady();
    }

    public static CBLoopViewPager getViewPager(BannerController bannerController) {
        return bannerController.viewPager;
    }

    public static int readStartPosition(BannerController bannerController) {
        return bannerController.startPosition;
    }

    public static OnPageChangeListener getPageSelectListener(BannerController bannerController) {
        return bannerController.pageSelectListener;
    }

}

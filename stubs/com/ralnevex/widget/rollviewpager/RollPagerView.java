// Stand-in for RollViewPager's RollPagerView (the project's copy under
// com.ralnevex.widget.rollviewpager; not served): a frame holding a ViewPager; with a
// LoopPagerAdapter the pages go round.
package com.ralnevex.widget.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnevex.widget.rollviewpager.adapter.LoopPagerAdapter;

/**
 * This stub shows no page indicator and never turns pages by itself, unlike RollPagerView, which
 * can show a hint view and play the pages automatically.
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager mViewPager;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter) {
            mViewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
        }
    }
}

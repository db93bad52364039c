package com.ralnevex.main.function.welcome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The guide's pager with one wide background picture under its pages: the picture is scaled to
 * the pager's height and moves with the pages, from its left edge on the first page to its right
 * edge on the last.
 */
public class GuideViewPager extends ViewPager {
    private Bitmap background;
    private final Rect source = new Rect();
    private final Rect target = new Rect();

    public GuideViewPager(Context context) {
        super(context);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackGround(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (background != null && !background.isRecycled() && getWidth() > 0 && getHeight() > 0) {
            int pages = getAdapter() == null ? 1 : Math.max(1, getAdapter().getCount());
            float scale = (float) getHeight() / background.getHeight();
            int visible = Math.min(background.getWidth(), Math.round(getWidth() / scale));
            int travel = background.getWidth() - visible;
            int pageWidth = getWidth() + getPageMargin();
            float progress = pages > 1 ? Math.min(1f, (float) getScrollX() / (pageWidth * (pages - 1))) : 0f;
            int left = Math.round(travel * Math.max(0f, progress));
            source.set(left, 0, left + visible, background.getHeight());
            target.set(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
            canvas.drawBitmap(background, source, target, null);
        }
        super.dispatchDraw(canvas);
    }
}

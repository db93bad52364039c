/*
 * Shows a three-page swipeable introduction with a row of dot indicators, then hands over to
 * MainActivity. initView builds the dots, inflates the three page layouts, wires the listeners and
 * starts an asynchronous Glide load of the pager background. initData then attaches those pages to
 * the pager at page 0. A page-change listener keeps currentPage and the highlighted dot in step,
 * and a touch listener reads currentPage to decide when a leftward swipe on the last page should
 * leave. Leaving, by button or by swipe, starts MainActivity, finishes this activity and reports a
 * stats event.
 */
package com.ralnevex.main.function.welcome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.welcome.widget.GuideViewPager;
import com.ralnevex.utils.ClickUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.stats.upload.StatsUploader;
import app.ui.pager.ViewPagerAdapter;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class GuideActivity extends BaseActivity {

    /**
     * The three inflated guide pages in display order; the swipe check treats the entry at size()
     * - 1 as the last page.
     */
    public List<View> pages;

    /**
     * One dot per page, indexed by page position; selectIndicator relies on it having the same
     * count as pages.
     */
    public ImageView[] indicators;

    public GuideViewPager viewPager;

    public LinearLayout indicatorContainer;

    public TextView nextButton;

    /**
     * Position last reported by onPageSelected, starting at 0 to match the page initData opens.
     */
    public int currentPage;

    /**
     * Bitmap from the Glide load, null until it arrives; onDestroy recycles it only while this
     * field still holds it.
     */
    public Bitmap background;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Uses viewPager and pages, which initView creates, so initView has to run before this.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        // A limit of 2 with three pages keeps all three pages within the retained range from any
        // position.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vpguide);
        indicatorContainer = findViewById(R.id.ll_point_container);
        indicators = new ImageView[3];
        pages = new ArrayList<>();
        ImageView imageView;
        for (int i = 0; i < indicators.length; i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.guide_index_point_width), getResources().getDimensionPixelOffset(R.dimen.guide_index_point_width)));

            // The first dot starts as current because initData opens page 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.ic_guide_index_current);
            } else {
                imageView.setBackgroundResource(R.mipmap.ic_guide_index_normal);
            }

            indicators[i] = imageView;

            // Passed to addView, these WRAP_CONTENT params with left and right margins become the
            // dot's layout params inside the container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.guide_index_point_margin_left);
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.guide_index_point_margin_right);


            indicatorContainer.addView(imageView, layoutParams);
        }
        //初始化页面数组
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent the root layout_ attributes of each page layout are dropped; the
        // pager supplies its own params when it adds the page.
        View view1 = inflater.inflate(R.layout.guide_01, null);
        View view2 = inflater.inflate(R.layout.guide_02, null);
        View view3 = inflater.inflate(R.layout.guide_03, null);
        // Only the last page carries the next button; findViewById returns null if that layout
        // lacks tv_next, which the check below handles.
        nextButton = view3.findViewById(R.id.tv_next);
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);

        // Runs after viewPager and pages are set, since both listeners attach to viewPager and the
        // touch listener reads pages.size().
        setupListeners();

        if (nextButton != null) {
            nextButton.setOnClickListener(this::onNextButtonClick);
        }


        // Keeps the loaded bitmap in background so onDestroy can recycle it.
        ViewTarget target = new ViewTarget<GuideViewPager, GlideBitmapDrawable>(viewPager) {

            @Override
            public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> transition) {
                background = resource.getBitmap();
                view.setBackGround(background);
            }
        };
        // The load is asynchronous, so background stays null until onResourceReady runs.
        Glide.with(this)
                .load(R.mipmap.bg_guide_move)
                .into(target);
    }

    private void onNextButtonClick(View view) {
        if (ClickUtil.isClick()) {
            enterMainActivity();
        }
    }

    /**
     * Reached from both the button and the last-page swipe, so it can run more than once; it only
     * drops the bitmap reference, since the pager and Glide's cache may still use the bitmap.
     */
    public final void enterMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        if (background != null && !background.isRecycled()) {
            background = null;
        }
        // finish() does not stop this method, so the stats event is still reported on each call.
        StatsUploader.report(100281);
    }

    public final void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight first, then records the position that the swipe check
                // compares against the last page.
                selectIndicator(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture X coordinates; downX is kept from ACTION_DOWN until the matching
            // ACTION_UP reads it.
            public float downX = 0f;

            public float upX = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        y = event.getY();
                        // Screen width is read on every release, so the threshold follows the
                        // current display size.
                        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point point = new Point();
                        wm.getDefaultDisplay().getSize(point);
                        int displayWidth = point.x;
                        //在最后一页向左滑动超过屏幕宽度的1/8时进入主页
                        if (currentPage == pages.size() - 1) {
                            float distanceX = downX - upX;
                            if (distanceX > 0) {
                                if (distanceX >= displayWidth >> 3) {
                                    enterMainActivity();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still handles the drag
                // and page changes normally.
                return false;
            }
        });
    }

    public final void selectIndicator(int index) {
        // Every dot is reset on each call so only one shows as current; an index outside the dot
        // range leaves none highlighted.
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setBackgroundResource(R.mipmap.ic_guide_index_current);
            } else {
                indicators[i].setBackgroundResource(R.mipmap.ic_guide_index_normal);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling only here, once the activity is being destroyed, keeps the bitmap intact while
        // the pager could still draw it.
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
    }
}

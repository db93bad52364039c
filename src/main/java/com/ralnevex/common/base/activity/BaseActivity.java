/*
 * Gives every page one fixed start-up order, from layout through window look, view binding and
 * event subscription to presenter and data. It tears those down again in onDestroy. BaseView's
 * screen states are built in code: a vertical LinearLayout takes the content view's place in its
 * parent, and restore puts the content back. One ProgressDialog per page is reused across
 * showProgress calls and dropped on dismissal or destruction. The flags activityResumed and
 * pageDestroyed let callbacks that arrive late see whether the page can still be touched.
 */
package com.ralnevex.common.base.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.ralnevex.common.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import app.view.BaseView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every activity.
 * 1. {@link #getLayoutId()} gives the layout; -1 means the page has none (it has started another
 *    page instead) and finishes without setting up anything.
 * 2. Then, in this order: status bar and window flags, ButterKnife, EventBus (when the page has
 *    {@link Subscribe} methods), {@link #createPresenter()}, {@link #initView()},
 *    {@link #initData(Bundle)}.
 * 3. The {@link BaseView} states (loading, content, empty, error) are shown over
 *    {@link #getContentView()}; a tap on the error state calls {@link #onRetry()}.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * Null unless a subclass overrides createPresenter. It is set after binding and EventBus
     * registration but before initView, so initView and initData can already use it.
     */
    protected P mPresenter;
    private Unbinder unbinder;
    /**
     * True only between onResume and onPause.
     */
    private boolean activityResumed;
    /**
     * Set at the start of onDestroy, so the page counts as destroyed during its own teardown.
     */
    private boolean pageDestroyed;
    private ProgressDialog progressDialog;
    /**
     * At most one state view exists at a time; showState removes the previous one before adding a
     * new one.
     */
    private LinearLayout stateView;

    /**
     * 布局id，-1 表示没有布局
     */
    public abstract int getLayoutId();

    public P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * 初始化视图，在 setContentView 之后
     */
    public void initView() {
    }

    /**
     * 初始化数据，在 initView 之后
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 状态栏颜色资源，0 表示不改
     */
    public int getStatusBarColor() {
        return 0;
    }

    /**
     * 窗口背景颜色资源，0 表示不改
     */
    public int getBackgroundColor() {
        return 0;
    }

    public boolean isTranslucentStatus() {
        return false;
    }

    public boolean isStatusBarDarkFont() {
        return false;
    }

    public boolean isFitSystemWindows() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isOrientationLocked() {
        return false;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The view that the loading, empty and error states stand in for; null: the page shows none.
     */
    public View getContentView() {
        return null;
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    public boolean isPageDestroyed() {
        // Also covers the span between finish() and onDestroy, and pages finished through the -1
        // layout path.
        return pageDestroyed || isFinishing() || isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // Returning here skips setContentView, the presenter and the binding, so onDestroy sees a
        // null unbinder and a null presenter, and it checks for both.
        if (layoutId == -1) {
            finish();
            return;
        }
        if (isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isFullScreen()) {
            // Window flags such as full screen are added before setContentView; the status bar
            // styling below needs the layout to exist.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(layoutId);
        // Runs after setContentView because isFitSystemWindows looks for the first child of
        // android.R.id.content, which exists only once the layout is set.
        applyWindowStyle();
        unbinder = ButterKnife.bind(this);
        // EventBus throws when registering an object with no @Subscribe methods, and it also
        // rejects a second registration of the same object; both checks avoid that.
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPresenter = createPresenter();
        initView();
        initData(savedInstanceState);
    }

    private void applyWindowStyle() {
        if (getBackgroundColor() != 0) {
            getWindow().getDecorView().setBackgroundResource(getBackgroundColor());
        }
        // The current flags are read and extended, so flags already set by other code are kept.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        // A translucent status bar wins over getStatusBarColor. For example, translucent true with
        // a colour resource set gives a transparent bar, and the resource is ignored.
        if (isTranslucentStatus()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (getStatusBarColor() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
        }
        if (isStatusBarDarkFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        if (isFitSystemWindows()) {
            ViewGroup content = findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                // Only the layout's root view gets fitsSystemWindows, so the insets pad that root.
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    private boolean hasSubscribers() {
        // Walks from the runtime class up to BaseActivity, excluding it, so the framework classes
        // are never scanned. getDeclaredMethods includes private methods, so a @Subscribe method
        // in an intermediate base class also counts.
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
    }

    @Override
    protected void onDestroy() {
        pageDestroyed = true;
        // The dialog is dismissed while the activity still has its window, before super.onDestroy
        // tears that window down.
        releaseDialogInstances();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            // Presenter teardown detaches its weak view reference, so results arriving later find
            // no view.
            mPresenter.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Closes the progress dialog so that it does not outlive the page.
     */
    public void releaseDialogInstances() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 错误页点击重试
     */
    public void onRetry() {
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    // -------------- BaseView ---------------

    @Override
    public void showLoading(boolean isWhiteBg, String msg) {
        LinearLayout state = showState(isWhiteBg, msg);
        if (state != null) {
            // Index 0 puts the spinner above the message text added by showState.
            state.addView(new ProgressBar(this), 0);
        }
    }

    @Override
    public void showNetworkError(boolean isWhiteBg, String msg) {
        // An empty message falls back to the default network-error string.
        LinearLayout state = showState(isWhiteBg, TextUtils.isEmpty(msg) ? getString(com.ralnevex.main.R.string.base_state_net_error) : msg);
        if (state != null) {
            // The whole state view is the retry target. restore runs first, so the content is
            // visible again before onRetry reloads; by default onRetry asks the presenter to
            // refresh.
            state.setOnClickListener(v -> {
                restore();
                onRetry();
            });
        }
    }

    @Override
    public void showEmpty(Integer resId, String msg) {
        LinearLayout state = showState(true, msg);
        // A null or 0 resource adds no icon, so the empty state shows only the message, or nothing
        // if the message is empty too.
        if (state != null && resId != null && resId != 0) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(resId);
            state.addView(icon, 0);
        }
    }

    @Override
    public void restore() {
        View content = getContentView();
        if (stateView != null) {
            ViewGroup parent = (ViewGroup) stateView.getParent();
            if (parent != null) {
                parent.removeView(stateView);
            }
            stateView = null;
        }
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts a fresh state view where the content view is and hides the content; null when the page
     * has no content view.
     */
    private LinearLayout showState(boolean isWhiteBg, String msg) {
        View content = getContentView();
        // The content must sit in a ViewGroup parent to be swapped out; otherwise nothing is shown
        // and callers get null.
        if (content == null || !(content.getParent() instanceof ViewGroup)) {
            return null;
        }
        restore();
        ViewGroup parent = (ViewGroup) content.getParent();
        stateView = new LinearLayout(this);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        if (isWhiteBg) {
            stateView.setBackgroundColor(Color.WHITE);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(this);
            text.setText(msg);
            text.setGravity(Gravity.CENTER);
            stateView.addView(text);
        }
        // Inserted at the content's own index with its LayoutParams, so the state view takes
        // exactly the content's place and size in the parent.
        parent.addView(stateView, parent.indexOfChild(content), content.getLayoutParams());
        content.setVisibility(View.GONE);
        return stateView;
    }

    @Override
    public void showProgress(String msg, int progressColor, int msgColor, boolean cancelable, boolean backgroundDim) {
        // No dialog is shown on a finishing or destroyed page.
        if (isPageDestroyed()) {
            return;
        }
        // The dialog is built once and reused. Message, dimming and cancel-on-touch are applied
        // again on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnDismissListener(dialog -> {
                // Clears the field only if it still refers to the dialog that was dismissed.
                if (progressDialog == dialog) {
                    progressDialog = null;
                }
            });
        }
        // Dimming is only ever cleared here; a true backgroundDim leaves the window's flags as
        // they are.
        if (!backgroundDim && progressDialog.getWindow() != null) {
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // An empty message keeps whatever message the dialog already had.
        if (!TextUtils.isEmpty(msg)) {
            progressDialog.setMessage(msg);
        }
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Dropping the reference makes the next showProgress build a fresh dialog.
        progressDialog = null;
    }

    @Override
    public LifecycleCoroutineScope getScope() {
        // The lifecycle scope is cancelled when the page is destroyed, so coroutines started in it
        // stop with the page.
        return LifecycleOwnerKt.getLifecycleScope(this);
    }
}

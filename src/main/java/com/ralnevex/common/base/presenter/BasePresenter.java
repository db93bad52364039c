package com.ralnevex.common.base.presenter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import app.net.ResultCallback;

/**
 * MVP base: holds the view (weakly, so a finished page can be collected) and is itself the
 * {@link ResultCallback} that ApiRequests reports to. A result goes to {@link #onRequestSuccess} or
 * {@link #onRequestFail}, then {@link #onRequestFinish}. The page calls {@link #start} to begin,
 * {@link #refresh} to load again, and {@link #onDestroy} when it goes away.
 *
 * @param <D> type of the request result delivered to the hooks
 * @param <V> the view
 */
public abstract class BasePresenter<D, V> implements ResultCallback<D> {

    public enum RequestMode {
        FIRST, REFRESH, LOAD_MORE
    }

    private static Context sAppContext;

    private WeakReference<V> viewRef;
    private RequestMode requestMode = RequestMode.FIRST;

    public BasePresenter(V view) {
        attachView(view);
    }

    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        viewRef = view == null ? null : new WeakReference<>((V) view);
        Context context = contextOf(view);
        if (context != null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewDetached() {
        return getView() == null;
    }

    /**
     * The view's context (the activity, the fragment's host, the view's context); the application
     * context once the view is gone or has none.
     */
    public Context getContext() {
        Context context = contextOf(getView());
        return context != null ? context : sAppContext;
    }

    private static Context contextOf(Object view) {
        if (view instanceof Context) {
            return (Context) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        if (view instanceof View) {
            return ((View) view).getContext();
        }
        return null;
    }

    public RequestMode getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(RequestMode requestMode) {
        this.requestMode = requestMode;
    }

    /**
     * 开始加载
     */
    public void start() {
    }

    /**
     * 重新加载 (pull to refresh, retry after an error)
     */
    public void refresh() {
        start();
    }

    public void onLoadMore() {
    }

    @Override
    public void onSuccess(D body) {
        onRequestSuccess(body);
        onRequestFinish();
    }

    @Override
    public void onFail(int code, String msg) {
        onRequestFail(code, msg);
        onRequestFinish();
    }

    public void onRequestSuccess(D result) {
    }

    public void onRequestFail(int code, String msg) {
    }

    public void onRequestFinish() {
    }

    public void onDestroy() {
        detachView();
    }
}

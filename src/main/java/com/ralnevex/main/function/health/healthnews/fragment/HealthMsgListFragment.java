/*
 * Shows a paged list of health news entries inside a pull-to-refresh layout and loads them through
 * HealthNewsPresenter in one of two modes picked from the tagId argument: a negative tagId uses
 * fetchOld keyed by channelId, any other value uses fetchNew keyed by tagId. initData reads the
 * arguments, sets up the views and asks for the first page. The presenter answers through
 * addItems, replaceItems, removeItems, beginLoading, endLoading and showEmptyState, and every
 * presenter call receives the fragment's own items list. Load-more requests come from the layout's
 * callback and from a scroll listener, and both share the loading flag and the pageIndex counter.
 * Tapping an entry opens HealthMsgItemActivity for it.
 */
package com.ralnevex.main.function.health.healthnews.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.base.dialog.BaseMvpFragment;
import app.health.adapter2.HealthCategoryAdapter;
import app.health.news.presenter.HealthNewsPresenter;
import app.health.physique.listener.ItemListView;
import app.log.Logger;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.utils.RecyclerViewUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.decoration.SpacesItemDecoration;
import com.ralnevex.widget.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class HealthMsgListFragment extends BaseMvpFragment<HealthNewsPresenter> implements ItemListView<HealthyMsgEntityWrapper>, RecycleViewAdapter.OnRecyclerViewItemChildClickListener, OnRefreshLoadMoreListener {
    /**
     * Backing list shared with the adapter and passed to every presenter call; addItems puts new
     * entries at the front.
     */
    public ArrayList<HealthyMsgEntityWrapper> items = new ArrayList<>();
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.v_holding)
    public View v_holding;
    /**
     * Incremented before each load-more request, so the first load-more asks for page 1.
     */
    public int pageIndex = 0;
    public int tagId;
    public int channelId;
    /**
     * True when tagId is zero or more; it decides both which id is sent and whether fetchNew or
     * fetchOld is used on refresh.
     */
    public boolean tagMode;
    /**
     * Set before a load-more request and cleared by each presenter callback; while it is set,
     * neither trigger sends another page request.
     */
    public boolean loading;
    /**
     * Stays null until the first addItems call, so replaceItems and removeItems depend on addItems
     * having run first.
     */
    public HealthCategoryAdapter adapter;

    /**
     * The no-argument constructor lets the framework recreate the fragment; both ids travel in the
     * arguments bundle instead.
     */
    public HealthMsgListFragment(){
        Logger.log("HealthMsgListFragment non-parameter constructor");
    }

    /**
     * Pass a negative tagId to load by channelId; initData reads these two keys back.
     */
    public static HealthMsgListFragment newInstance(int tagId, int channelId) {
        HealthMsgListFragment fragment = new HealthMsgListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tagId", tagId);
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Example: newInstance(-1, 5) leads to fetchOld(items, 5, FIRST), while newInstance(0, 5)
     * leads to fetchNew(items, 0, FIRST), because zero counts as tag mode.
     */
    @Override
    public void initData() {
        tagId = getArguments().getInt("tagId");
        channelId = getArguments().getInt("channelId");

        initView();

        showLoading(true, null);
        if (tagId < 0) {
            tagMode = false;
            getPresenter().setNewApi(false);
            getPresenter().fetchOld(items, channelId, BasePresenter.RequestMode.FIRST);
        } else {
            tagMode = true;
            getPresenter().setNewApi(true);
            getPresenter().fetchNew(items, tagId, BasePresenter.RequestMode.FIRST);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_common;
    }

    @Override
    public View getVaryView() {
        return this.v_holding;
    }

    /**
     * Example: with pageIndex at 0 and the flag clear, this requests page 1 for tagId in tag mode
     * or for channelId otherwise.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!loading) {
            loading = true;
            pageIndex++;

            final int id = tagMode ? tagId : channelId;
            getPresenter().loadMoreInBackground(items, id, pageIndex);
        }
    }

    /**
     * Shows the network toast only when offline, clears the guard either way, and reports the
     * load-more as unsuccessful.
     */
    @Override
    public void beginLoading() {
        if (!NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            ToastUtil.showNetworkErrorMsg();
        }
        loading = false;
        mRefreshLayout.finishLoadMore(false);
    }

    /**
     * Clears the guard and reports the pull-to-refresh as unsuccessful.
     */
    @Override
    public void endLoading() {
        this.loading = false;
        mRefreshLayout.finishRefresh(false);
    }

    @Override
    public HealthNewsPresenter createPresenter() {
        return new HealthNewsPresenter(this);
    }

    /**
     * Marks the layout's footer as having no more data after clearing the guard.
     */
    @Override
    public void showEmptyState() {
        loading = false;
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    public final void initView() {
        mRecyclerView.setHasFixedSize(true);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(true);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a preload.
                if (dy > 0) {
                    RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        // Example: with 30 items, a lastPosition of 20 meets 30 - 10 = 20 and
                        // requests the next page; with fewer than ten items the threshold is
                        // negative, so any downward scroll while idle sends a request.
                        int lastPosition = layoutManager.findLastVisibleItemPosition();

                        // Preload the next page when the last visible item is within ten of the end
                        if (lastPosition >= items.size() - 10 && !loading) {
                            loading = true;
                            pageIndex++;
                            HealthMsgListFragment.this.getPresenter().loadMoreInBackground(items, tagMode ? tagId : channelId, pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Jumps to position 0 and then starts a refresh, which reaches onRefresh once addItems has
     * registered the listener; it does nothing when tagId is 0 or the layout is unbound, and any
     * exception is ignored.
     */
    public void scrollToTop() {
        try {
            if (mRefreshLayout != null && tagId != 0) {
                RecyclerViewUtil.moveToPosition((LinearLayoutManager) mRecyclerView.getLayoutManager(), mRecyclerView, 0);
                mRefreshLayout.autoRefresh(0);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The guard is cleared before the activity check so that a detached fragment does not keep
     * blocking later loads. The adapter, layout manager, spacing decoration and refresh listener
     * are all set up here rather than in initView, so pull-to-refresh and load-more callbacks
     * reach this fragment only after the first batch arrives. A null batch still rebuilds the list
     * from the current items.
     */
    @Override
    public void addItems(ArrayList<HealthyMsgEntityWrapper> items) {
        final FragmentActivity activity = getActivity();
        loading = false;
        if (activity == null) {
            return;
        }

        showContent();

        if (items != null) {
            this.items.addAll(0, items);
        }

        mRefreshLayout.setVisibility(View.VISIBLE);
        adapter = new HealthCategoryAdapter(this.items);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(MainApplication.Companion.getApplication(), MainApplication.Companion.getApplication().getResources().getDimensionPixelSize(R.dimen.x10)));
        mRefreshLayout.finishRefresh();
    }

    /**
     * Ends the load-more as successful and hands the batch to the adapter's addDataAndNotify.
     */
    @Override
    public void replaceItems(ArrayList<HealthyMsgEntityWrapper> items) {
        loading = false;
        mRefreshLayout.finishLoadMore();
        this.adapter.addDataAndNotify(items);
    }

    /**
     * Ends the refresh as successful and hands the batch to the adapter's addTop.
     */
    @Override
    public void removeItems(ArrayList<HealthyMsgEntityWrapper> items) {
        loading = false;
        mRefreshLayout.finishRefresh();
        this.adapter.addTop(items);
    }

    /**
     * The position indexes this fragment's items list, so it relies on the adapter keeping the
     * same order; when offline nothing opens, and an out-of-range position is caught and printed.
     */
    @Override
    public void onItemChildClick(RecycleViewAdapter adapter, View view, int position) {
        try {
            if (!NetWorkUtils.isAvailable(this.getActivity())) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                HealthyMsgEntityWrapper item = items.get(position);
                startActivity(HealthMsgItemActivity.IntentFactory.createWrapperIntent(activity, item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is sent even when offline, after the toast, in REFRESH mode with the same id
     * that initData chose.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!NetWorkUtils.isAvailable(this.getActivity())) {
            ToastUtil.showNetworkErrorMsg();
        }

        if (this.tagMode) {
            this.getPresenter().fetchNew(this.items, this.tagId, BasePresenter.RequestMode.REFRESH);
        } else {
            this.getPresenter().fetchOld(this.items, this.channelId, BasePresenter.RequestMode.REFRESH);
        }
    }
}

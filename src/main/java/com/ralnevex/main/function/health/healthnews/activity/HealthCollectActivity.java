/*
 * Shows the user's collected health articles in a pull-to-refresh list and lets them select and
 * delete entries in an edit mode. The activity hands itself to CollectPresenter as a FoodListView,
 * and the view methods act as result handlers. showTodayFoods fills the first list, showLists
 * replaces it on refresh, showFoods appends a page and records whether more remain, and
 * showLoading drops the checked rows. collectItems is the list given to the adapter, and
 * selectedCount tracks how many of its entries are checked; each selection path updates both, then
 * refreshes the delete and select-all labels. An EventBus subscription removes articles by id and
 * is unregistered in onDestroy.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.entity.HealthInfoEntity;
import com.ralnevex.main.function.main.event.SyncCollectInfoEvent;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.dialog.MDialog;
import com.ralnevex.widget.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.health.adapter2.HealthCollectAdapter;
import app.health.news.model.ArticlePage;
import app.health.news.presenter.CollectPresenter;
import app.health.physique.listener.FoodListView;
import app.stats.upload.StatsUploader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthCollectActivity extends BaseActivity<CollectPresenter> implements FoodListView {

    @BindView(R.id.ll_back_left)
    public LinearLayout llBackLeft;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.bt_titlebar_edit)
    public Button btTitlebarEdit;
    @BindView(R.id.rv_healthcollect_list)
    public RecyclerView rvRecyclerview;
    @BindView(R.id.srl_healthcollect_refresh)
    public SmartRefreshLayout mRefresh;
    @BindView(R.id.ll_healthcollect)
    public View llMain;
    @BindView(R.id.rl_videohistory_button)
    public RelativeLayout rlButton;
    @BindView(R.id.tv_videohistory_delete)
    public TextView tvDelete;
    @BindView(R.id.tv_videohistory_selectall)
    public TextView tvSelectAll;
    @BindView(R.id.view_bottom_line)
    public View vBottomLine;

    public HealthCollectAdapter adapter;
    public Animation enterAnim, exitAnim;
    /**
     * Counts the entries in collectItems whose check flag is set. selectAll, deselectAll,
     * toggleSelection, showLoading and syncCollectInfo keep it in step, and onClick compares it
     * with collectItems.size() to choose between select-all and deselect-all and between the two
     * delete prompts.
     */
    public int selectedCount;
    /**
     * The adapter is constructed with this list, and each change to it here is followed by a
     * notify call so that the rows match.
     */
    public ArrayList<ArticlePage.ArticleInfo> collectItems = new ArrayList<>();
    /**
     * Records whether more pages can be loaded: showFoods sets it, dismissDialog clears it, and
     * each online pull-to-refresh resets it to true.
     */
    public boolean hasMore = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, HealthCollectActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_healthcollect;
    }

    @Override
    public void initView() {

        // Guarded so that a repeated initView does not register twice, which EventBus rejects by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvTitle.setText(getResources().getString(R.string.collect_title));
        llBackLeft.setVisibility(View.VISIBLE);

        btTitlebarEdit.setText(getResources().getString(R.string.br_edit));
        btTitlebarEdit.setTextColor(ContextCompat.getColor(this, R.color.br_color_323232));
        vBottomLine.setVisibility(View.GONE);
        // The delete and select-all bar stays hidden until edit mode is entered.
        rlButton.setVisibility(View.GONE);
        tvDelete.setTextColor(ContextCompat.getColor(this, R.color.br_color_969696));
        tvDelete.setText(getResources().getString(R.string.delete));
        tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
        tvSelectAll.setTextColor(ContextCompat.getColor(this, R.color.br_color_323232));

        initRefresh();
        initRecyclerView();

    }

    public final void initRefresh() {
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Offline, the load-more spinner is ended as failed so it does not hang. When no
                // further pages exist, it is ended in the no-more-data state without calling the
                // presenter.
                if (NetWorkUtils.isAvailable(HealthCollectActivity.this)) {
                    if (hasMore) {
                        getPresenter().loadMore();
                    } else {
                        mRefresh.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    mRefresh.finishLoadMore(false);
                    ToastUtil.showNetworkErrorMsg();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (NetWorkUtils.isAvailable(HealthCollectActivity.this)) {
                    // hasMore is reset before refreshing because a fresh first page may have
                    // further pages even if an earlier load had reached the end.
                    hasMore = true;
                    getPresenter().refresh();
                } else {
                    mRefresh.finishRefresh(false);
                    ToastUtil.showNetworkErrorMsg();
                }
            }
        });
    }

    public final void initRecyclerView() {
        rvRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HealthCollectAdapter(this, collectItems);
        rvRecyclerview.setAdapter(adapter);
        ((SimpleItemAnimator) rvRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnRecyclerViewItemChildClickListener((a, view, position) -> onItemClick(view, position));
    }

    private void onItemClick(View view, int position) {
        // In edit mode a tap toggles the row's selection. Otherwise it opens the article detail,
        // built from the item's image, id, like count, title and source.
        if (adapter.isEditMode()) {
            toggleSelection(position);
        } else {
            ArticlePage.ArticleInfo item = collectItems.get(position);
            startActivity(HealthMsgItemActivity.IntentFactory.createInfoIntent(HealthCollectActivity.this,
                    new HealthInfoEntity.InfosBean(item.getImageUrl(), (int) item.getArticleInfoId(), item.getLikeNum(), "",
                            item.getTitle(), item.getSource())));
        }
    }

    @OnClick({R.id.ll_back_left, R.id.bt_titlebar_edit, R.id.tv_videohistory_selectall, R.id.tv_videohistory_delete})
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_back_left) {//返回
            finish();
        } else if (vId == R.id.bt_titlebar_edit) {//编辑
            // Edit state is read from the button label, which shows the edit string outside edit
            // mode and the cancel string inside it, so enterEditMode and exitEditMode must both
            // keep setting that label.
            if (getResources().getString(R.string.br_edit).equals(btTitlebarEdit.getText().toString())) {
                StatsUploader.report(100045);
                enterEditMode();
            } else {//取消
                exitEditMode();
                // Leaving edit mode clears every check, so the next edit session starts with
                // nothing selected.
                deselectAll();
            }

        } else if (vId == R.id.tv_videohistory_selectall) {//全选
            // With every loaded item checked, the button acts as deselect-all; for example, with 5
            // of 5 selected it clears them, while with 4 of 5 it selects all five.
            if (selectedCount == collectItems.size()) {
                deselectAll();
            } else {
                selectAll();
            }

        } else if (vId == R.id.tv_videohistory_delete) {//弹出是否删除全部记录或者选中记录
            // With nothing selected, delete does nothing.
            if (selectedCount == 0) {
                return;
            }
            // The clear-all prompt is used only when every loaded item is selected and no further
            // pages exist. For example, 10 of 10 selected with hasMore true still gets the
            // delete-selected prompt, because unloaded collections would remain.
            if (selectedCount == collectItems.size()) {//清空数据
                if (hasMore) {
                    showDeleteDialog(false);//删除选中记录
                } else {
                    showDeleteDialog(true);//清空全部历史记录
                }
            } else {
                showDeleteDialog(false);//删除选中记录
            }
        }
    }

    public final void enterEditMode() {
        btTitlebarEdit.setText(getResources().getString(R.string.br_cancel));
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        vBottomLine.setVisibility(View.GONE);
        rlButton.setVisibility(View.VISIBLE);
        rlButton.startAnimation(enterAnim);

        // If the list already shows its last row completely, it scrolls to that row again so the
        // row stays in view once the button bar appears.
        LinearLayoutManager m = (LinearLayoutManager) rvRecyclerview.getLayoutManager();
        int p = m.findLastCompletelyVisibleItemPosition();
        if (p == collectItems.size() - 1) {
            rvRecyclerview.scrollToPosition(collectItems.size() - 1);
        }
    }

    public final void exitEditMode() {
        btTitlebarEdit.setText(getResources().getString(R.string.br_edit));
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        vBottomLine.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        rlButton.startAnimation(exitAnim);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The animations are loaded here and are null before initData runs, so enterEditMode and
        // exitEditMode depend on this having run.
        enterAnim = AnimationUtils.loadAnimation(HealthCollectActivity.this, R.anim.bottom_menu_in);
        exitAnim = AnimationUtils.loadAnimation(HealthCollectActivity.this, R.anim.bottom_menu_out);

        if (NetWorkUtils.isAvailable(this)) {
            getPresenter().start();
        } else {
            // If the device is offline on first load, the base error state is shown instead of
            // starting the presenter.
            showError(true, null);
        }
    }

    public final void selectAll() {
        for (int i = 0; i < collectItems.size(); i++) {
            if (i < collectItems.size()) {
                collectItems.get(i).setCheck(true);
            }
        }
        // After the loop every item is checked, so the count equals the list size; for example, 7
        // items give a delete label formatted with 7.
        selectedCount = collectItems.size();
        tvDelete.setTextColor(getResources().getColor(R.color.br_color_ff3333));
        tvDelete.setText(String.format(getResources().getString(R.string.videohistory_deletenum), selectedCount));
        adapter.notifyDataSetChanged();
        tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_969696));
        tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall_cancel));
    }

    public final void deselectAll() {
        for (int i = 0; i < collectItems.size(); i++) {
            if (i < collectItems.size()) {
                collectItems.get(i).setCheck(false);
            }
        }
        // Zero selected restores the grey, unnumbered delete label and the plain select-all text.
        selectedCount = 0;
        tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
        tvDelete.setText(getResources().getString(R.string.delete));
        adapter.notifyDataSetChanged();
        tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
        tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));
    }

    /**
     * Flips one row and updates the count and labels step by step rather than recounting. For
     * example, with 4 items and 3 checked, checking the fourth makes selectedCount 4, which equals
     * the size, so select-all switches to its cancel label. Unchecking any row restores the plain
     * select-all label.
     */
    public final void toggleSelection(int position) {
        if (collectItems.get(position).isCheck()) {
            collectItems.get(position).setCheck(false);
            selectedCount--;
            collectItems.get(position).setCheck(false);
            tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
            tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));
        } else {
            collectItems.get(position).setCheck(true);
            collectItems.get(position).setCheck(true);
            selectedCount++;
            if (selectedCount == collectItems.size()) {
                tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall_cancel));
                tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_969696));
            }
        }
        // The count is clamped at zero, and zero brings back the grey, unnumbered delete label.
        if (selectedCount <= 0) {
            selectedCount = 0;
            tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
            tvDelete.setText(getResources().getString(R.string.delete));
        } else {
            tvDelete.setTextColor(getResources().getColor(R.color.br_color_ff3333));
            tvDelete.setText(String.format(getResources().getString(R.string.videohistory_deletenum), selectedCount));
        }
        // Only the changed row is rebound.
        adapter.notifyItemChanged(position);
    }

    /**
     * isDeleteAll chooses between the clear-all and delete-selected messages. On confirm, it is
     * passed to the presenter together with the whole collectItems list, check flags included.
     */
    public final void showDeleteDialog(final boolean isDeleteAll) {
        String msg = isDeleteAll ? getResources().getString(R.string.collect_clear_hint) :
                getResources().getString(R.string.collect_delete_hint);

        new MDialog.Builder(this)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setTitle(getResources().getString(R.string.videohistory_deletenum))
                .setMessage(msg)
                .setTitleTextColor(R.color.br_color_323232)
                .setCancelTextColor(R.color.br_color_323232)
                .setMsgTextColor(R.color.br_color_323232)
                .setOKTextColor(R.color.br_color_323232)
                .setCancelable(true)
                .setCancelStr(getResources().getString(R.string.br_cancel))
                .setOKStr(getResources().getString(R.string.br_sure))
                .positiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击了确定按钮.
                        if (isDeleteAll) {
                            getPresenter().deleteSelected(collectItems, true);
                        } else {
                            getPresenter().deleteSelected(collectItems, false);
                        }

                    }
                })
                .negativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build()
                .show();
    }

    @Override
    public CollectPresenter createPresenter() {
        return new CollectPresenter(this);
    }

    @Override
    public View getContentView() {
        return llMain;
    }

    /**
     * Ends a load-more as failed and shows the network-error toast.
     */
    @Override
    public void showError() {
        mRefresh.finishLoadMore(false);
        ToastUtil.showNetworkErrorMsg();
    }

    @Override
    public void showError(boolean isError, String msg) {
        super.showError(isError, msg);
        ToastUtil.showNetworkErrorMsg();
    }

    /**
     * Ends a pull-to-refresh as failed and shows the network-error toast.
     */
    @Override
    public void onRefresh() {
        mRefresh.finishRefresh(false);
        ToastUtil.showNetworkErrorMsg();
    }

    /**
     * Removes every checked entry and resets the count; if rows remain, it restores the delete
     * label. If the list becomes empty, it leaves edit mode, hides the edit button and resets both
     * labels, then either restarts the presenter when online or shows the empty-collection view.
     */
    @Override
    public void showLoading() {
        if (collectItems != null) {
            // An explicit iterator is used because removing items inside a for-each loop over an
            // ArrayList throws ConcurrentModificationException.
            Iterator<ArticlePage.ArticleInfo> iterator = collectItems.iterator();
            while (iterator.hasNext()) {
                ArticlePage.ArticleInfo item = iterator.next();
                if (item.isCheck()) {
                    iterator.remove();
                }
            }
            selectedCount = 0;
            if (collectItems.size() > 0) {
                tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
                tvDelete.setText(getResources().getString(R.string.delete));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                exitEditMode();
                btTitlebarEdit.setVisibility(View.GONE);
                tvDelete.setTextColor(getResources().getColor(R.color.br_color_969696));
                tvDelete.setText(getResources().getString(R.string.delete));
                tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
                tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));


                if (NetWorkUtils.isAvailable(this)) {
                    getPresenter().start();
                } else {
                    showEmptyView(R.mipmap.pager_no_collection_data, MainApplication.getApplication().getString(R.string.collect_empty_hint));
                }
            }

        }
    }

    @Override
    public void dismissDialog() {
        // Records that no further pages exist, so onLoadMore ends in the no-more-data state from
        // then on.
        hasMore = false;
        mRefresh.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showEmpty() {
        // Offline failures get the network toast; otherwise a delete-failed message is shown.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        ToastUtil.showToast(getString(R.string.delete_collect_msg_fail));
    }

    @Override
    public void hideLoading() {
        // Ends a pull-to-refresh as successful.
        mRefresh.finishRefresh(true);
    }

    @Override
    public void showFoods(List<ArticlePage.ArticleInfo> data, boolean hasmore) {
        // Appends the next page and stores the hasmore flag for the next onLoadMore. selectedCount
        // is left unchanged, while the select-all label goes back to its plain text.
        collectItems.addAll(data);
        adapter.notifyDataSetChanged();
        mRefresh.finishLoadMore(true);
        this.hasMore = hasmore;
        tvSelectAll.setText(getResources().getString(R.string.videohistory_selectall));
        tvSelectAll.setTextColor(getResources().getColor(R.color.br_color_323232));
    }

    @Override
    public void showLists(List<ArticlePage.ArticleInfo> data) {
        // Replaces the list and clears any no-more-data state left from earlier paging.
        // deselectAll then unchecks every entry and sets selectedCount to 0 to match the new
        // contents.
        collectItems.clear();
        collectItems.addAll(data);
        adapter.notifyDataSetChanged();
        mRefresh.finishRefresh(true);
        mRefresh.setNoMoreData(false);
        deselectAll();
    }

    /**
     * Runs on the main thread because it changes the adapter's list and the views. Each entry
     * carrying the event's article id is removed, and removing a checked entry lowers
     * selectedCount so the count stays correct.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncCollectInfo(SyncCollectInfoEvent event) {
        Iterator<ArticlePage.ArticleInfo> iterator = collectItems.iterator();
        while (iterator.hasNext()) {
            ArticlePage.ArticleInfo collect = iterator.next();
            if (collect.getArticleInfoId() == event.getInfoId()) {
                if (collect.isCheck()) {
                    selectedCount--;
                }
                iterator.remove();
            }
        }
        // If the list is now empty, it leaves edit mode, shows the empty-collection view and hides
        // the edit button.
        if (collectItems.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            exitEditMode();
            showEmptyView(R.mipmap.pager_no_collection_data, MainApplication.getApplication().getString(R.string.collect_empty_hint));
            btTitlebarEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister is guarded in the same way as the registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void showTodayFoods(List<ArticlePage.ArticleInfo> todayFoods) {
        // The edit button is shown again here because it is hidden whenever the list empties.
        btTitlebarEdit.setVisibility(View.VISIBLE);
        collectItems.clear();
        collectItems.addAll(todayFoods);
        adapter.notifyDataSetChanged();
    }


}

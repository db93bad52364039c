/*
 * Loads a cursor-based health news feed, 60 entries per request, from one of two endpoints chosen
 * by newApi: queryInfoList when true, queryArticleList when false. fetchNew and fetchOld store the
 * caller's list, page and mode, then pick the direction and cursor: "DOWN" from the first item's
 * cursor for first load and refresh, "UP" from the last item's cursor for load more.
 * loadMoreInBackground makes that choice on a ThreadPool thread. The callbacks read mode and items
 * to pick a view update, so items must be set by one of these methods before start runs or a reply
 * arrives.
 */
package app.health.news.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.health.physique.listener.ItemListView;
import app.net.api.ApiRequests;

public class HealthNewsPresenter extends BasePresenter<BaseEntity<List<HealthyMsgEntityWrapper>>, ItemListView<HealthyMsgEntityWrapper>> {


    /**
     * Holds the caller's list by reference, as set by the fetch methods and loadMoreInBackground;
     * start and onRequestFail read it directly.
     */
    public ArrayList<HealthyMsgEntityWrapper> items;
    public int page;
    public boolean newApi;
    public RequestMode mode = RequestMode.FIRST;

    public HealthNewsPresenter(ItemListView<HealthyMsgEntityWrapper> itemListView) {
        super(itemListView);
    }


    @Override
    public void refresh() {
        // start leaves mode unchanged, so the mode of the last fetch decides how this reply is
        // handled.
        start();
    }

    @Override
    public void onRequestFail(int errCode, final String errMsg) {
        ToastUtil.showCustomToast(errMsg);
        // With no items, any failure shows the full-screen error whatever the mode.
        if (items.isEmpty()) {

            if (getView() != null) {
                getView().showError(true, null);
            }
        } else {
            if (mode == RequestMode.FIRST) {
                if (getView() != null) {
                    // In first mode with items already shown, the view gets addItems with null.
                    getView().addItems(null);
                }
            }
            if (mode == RequestMode.REFRESH) {
                if (getView() != null) {
                    getView().endLoading();
                }
            }
            if (mode == RequestMode.LOAD_MORE) {
                if (getView() != null) {
                    getView().beginLoading();
                }
            }

        }
    }

    @Override
    public void start(){
        // Always asks "DOWN": with a null cursor when items is empty, otherwise from the first
        // item's cursor.
        if (items.isEmpty()) {
            if (newApi){
                ApiRequests.queryInfoList(page, "DOWN", null, 60, this);
            }else {
                ApiRequests.queryArticleList(page, "DOWN", null, 60, this);
            }
        } else {
            if (newApi){
                ApiRequests.queryInfoList(page, "DOWN", items.get(0).getCursor(), 60, this);
            }else {
                ApiRequests.queryArticleList(page, "DOWN", items.get(0).getCursor(), 60, this);
            }
        }
    }

    @Override
    public void onRequestSuccess(BaseEntity<List<HealthyMsgEntityWrapper>> t) {
        if (t != null && t.isSuccess() && t.getResult() != null) {
            // Casts to ArrayList, so the result list must actually be one.
            ArrayList<HealthyMsgEntityWrapper> list = (ArrayList<HealthyMsgEntityWrapper>) t.getResult();
            if (mode == RequestMode.FIRST) {
                // The empty state needs both lists empty; e.g. a first load that returns nothing
                // while 5 items exist still calls addItems with the empty list.
                if (list.isEmpty() && items.isEmpty()) {
                    if (getView() != null){
                        getView().showEmpty(0, MainApplication.getApplication().getString(R.string.no_data));
                    }
                } else {
                    if (getView() != null) {
                        getView().addItems(list);
                    }
                }
            }
            if (mode == RequestMode.REFRESH) {
                if (getView() != null) {
                    getView().removeItems(list);
                }
            }
            if (mode == RequestMode.LOAD_MORE) {
                if (list.isEmpty()) {
                    if (getView() != null) {
                        getView().showEmptyState();
                    }
                } else {
                    if (getView() != null) {
                        getView().replaceItems(list);
                    }
                }
            }
        } else {
            // Any unsuccessful or empty reply is routed to onRequestFail with code 200 and a null
            // message.
            onRequestFail(200, null);
        }
    }


    public void fetchNew(ArrayList<HealthyMsgEntityWrapper> items, int page, RequestMode requestMode) {
        this.mode = requestMode;
        this.items = items;
        this.page = page;
        switch (requestMode) {
            case FIRST:
                if (items.isEmpty()) {
                    ApiRequests.queryInfoList(page, "DOWN", null, 60, this);
                } else {
                    ApiRequests.queryInfoList(page, "DOWN", items.get(0).getCursor(), 60, this);
                }
                break;
            case REFRESH:
                // Refresh reads items.get(0), so items must be non-empty here.
                ApiRequests.queryInfoList(page, "DOWN", items.get(0).getCursor(), 60, this);
                break;
            case LOAD_MORE:
                // Pages backwards from the last item, e.g. with 10 items the cursor is that of
                // items.get(9).
                ApiRequests.queryInfoList(page, "UP", items.get(items.size() - 1).getCursor(), 60, this);
                break;
            default:
                break;
        }
    }

    public void fetchOld(ArrayList<HealthyMsgEntityWrapper> items, int page, RequestMode requestMode) {
        this.mode = requestMode;
        this.items = items;
        this.page = page;
        switch (requestMode) {
            case FIRST:
                if (items.isEmpty()) {
                    ApiRequests.queryArticleList(page, "DOWN", null, 60, this);
                } else {
                    ApiRequests.queryArticleList(page, "DOWN", items.get(0).getCursor(), 60, this);
                }
                break;
            case REFRESH:
                ApiRequests.queryArticleList(page, "DOWN", items.get(0).getCursor(), 60, this);
                break;
            case LOAD_MORE:
                ApiRequests.queryArticleList(page, "UP", items.get(items.size() - 1).getCursor(), 60, this);
                break;
            default:
                break;
        }
    }

    public void loadMoreInBackground(ArrayList<HealthyMsgEntityWrapper> items, int curPosition, int size) {
        this.items = items;
        this.page = curPosition;
        // The request starts off the UI thread, with the list and position captured by the lambda.
        ThreadPool.init().execute(() -> loadMoreFromLast(items, curPosition));
    }

    private void loadMoreFromLast(ArrayList<HealthyMsgEntityWrapper> list, int curItem) {
        // 获取最后一项Item
        HealthyMsgEntityWrapper itemWrapper = list.get(list.size() - 1);
        // When the last entry has no entity, no request is made and the view is only told to
        // finish loading.
        if (itemWrapper.getEntity() == null) {
            // The view call is posted to the UI thread because this method runs on a pool thread.
            CommonUtil.runOnUIThread(this::finishLoading);
            return;
        }
        if (newApi){
            fetchNew(list,curItem, RequestMode.LOAD_MORE);
        }else {
            fetchOld(list,curItem, RequestMode.LOAD_MORE);
        }
    }

    private void finishLoading() {
        if (getView() != null) {
            getView().beginLoading();
        }
    }

    public void setNewApi(boolean newApi) {
        this.newApi = newApi;
    }
}

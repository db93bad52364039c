/*
 * Drives a paged list of favorites: start, refresh and loadMore each set requestState, mode and
 * page, then query 20 items per page with this presenter as the callback. The callbacks read those
 * same fields to choose a view update, so every request must set them first. onRequestSuccess
 * branches on the type of the result: an ArticlePage is rendered according to mode, and a Boolean
 * true makes the view show loading. deleteSelected sends the ids of checked articles for removal
 * through the same callbacks.
 */
package app.health.news.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.ArrayList;

import app.health.news.model.ArticlePage;
import app.health.physique.listener.FoodListView;
import app.net.api.ApiRequests;
import com.orhanobut.logger.Logger;

public class CollectPresenter extends BasePresenter<BaseEntity, FoodListView> {


    /**
     * One-based page number. start and refresh reset it to 1, loadMore increments it before
     * asking, and a failed load-more decrements it again.
     */
    public int page;
    public RequestMode mode = RequestMode.FIRST;
    public int requestState = -1;  //-1:未请求 1：查询 2：删除

    public CollectPresenter(FoodListView foodListView) {
        super(foodListView);
    }

    @Override
    public void onRequestFail(int errCode, String errMsg) {
        // Only code 200 shows errMsg as a toast; every code still goes on to the view handling
        // below.
        if (errCode == 200) {
            ToastUtil.showCustomToast(errMsg);
        }
        if (getView() == null) {
            return;
        }
        // Query failures are handled per mode; a failed delete, or a failure before any request,
        // ends in showEmpty.
        if (requestState == 1) {
            if (mode == RequestMode.FIRST) {
                getView().showError(true, null);
            } else if (mode == RequestMode.REFRESH) {
                getView().onRefresh();
            } else {
                getView().showError();
                // Undoes the increment from loadMore, e.g. a failed page 3 sets page back to 2, so
                // the next loadMore asks for page 3 again.
                page--;
            }
        } else {
            getView().showEmpty();
        }
    }

    @Override
    public void start() {
        // When offline, nothing is sent and no state changes; the view just shows the full-screen
        // error.
        if (NetWorkUtils.isAvailable(getContext())) {
            if (getView() != null) {
                getView().showLoading(true, null);
            }
            requestState = 1;
            mode = RequestMode.FIRST;
            page = 1;
            ApiRequests.queryFavorites(page, 20, this);
        } else {
            if (getView() == null) {
                return;
            }
            getView().showError(true, null);
        }
    }

    public void deleteSelected(ArrayList<ArticlePage.ArticleInfo> list, boolean delAll) {
        requestState = 2;
        ArrayList<Long> infolist = new ArrayList<>();
        for (ArticlePage.ArticleInfo bean : list) {
            // Only checked entries add an id, so with nothing checked an empty list is sent along
            // with delAll.
            if (bean.isCheck()) {
                infolist.add(bean.getArticleInfoId());
            }
        }
        Logger.t("del").i("delAll="+delAll+" infolist.size="+infolist.size());
        ApiRequests.deleteFavorites(infolist, delAll, this);
    }

    public void loadMore() {
        requestState = 1;
        mode = RequestMode.LOAD_MORE;
        page++;
        ApiRequests.queryFavorites(page, 20, this);
    }

    @Override
    public void onRequestSuccess(BaseEntity t) {
        // Returns only when the success flag is false and the result is null; an unsuccessful
        // entity that still carries a result is processed.
        if (!t.isSuccess() && t.getResult() == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        getView().showContent();
        if (t.getResult() instanceof ArticlePage) {
            ArticlePage articlePage = (ArticlePage) t.getResult();
            if (articlePage.getDataList().isEmpty()) {
                if (mode == RequestMode.FIRST) {
                    getView().showEmpty(R.mipmap.pager_no_collection_data, getContext().getString(R.string.collect_empty_hint));
                } else if (mode == RequestMode.REFRESH) {
                    getView().hideLoading();
                } else {
                    getView().dismissDialog();
                }
            } else {
                if (mode == RequestMode.FIRST) {
                    getView().showTodayFoods(articlePage.getDataList());
                    // On the first page, a reply with no next page also dismisses the dialog.
                    if (!articlePage.isHaveNextPage()) {
                        getView().dismissDialog();
                    }
                } else if (mode == RequestMode.REFRESH) {
                    getView().showLists(articlePage.getDataList());
                } else {
                    getView().showFoods(articlePage.getDataList(), articlePage.isHaveNextPage());
                }
            }
        } else if (t.getResult() instanceof Boolean) {
            // A Boolean result of false leaves the view at showContent.
            boolean isSuccess = (boolean) t.getResult();
            if (isSuccess) {
                getView().showLoading();
            }
        }
    }


    public void refresh() {
        requestState = 1;
        mode = RequestMode.REFRESH;
        page = 1;
        ApiRequests.queryFavorites(page, 20, this);
    }
}

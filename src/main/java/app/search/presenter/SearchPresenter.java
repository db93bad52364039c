/*
 * Runs a paged keyword search and pushes each page's result to the view. requestSearch stores the
 * keyword, sort type and load-more mode, then calls the search API with the current page and a
 * size of 20. On success it shows the page with a first-page flag, sets refreshing from whether
 * more pages remain, and then advances page. An empty reply or a failure calls finishRefreshing
 * and shows a null result. refresh resets page to 1 first, while loadNextPage and onLoadMore reuse
 * the keyword and sort type stored by the last requestSearch.
 */
package app.search.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import app.net.ResultCallback;
import app.health.search.view.SearchView;
import app.net.api.ApiRequests;

public class SearchPresenter extends BasePresenter<BaseEntity, SearchView> {
    private static final int pageSize = 20;
    /**
     * The 1-based page to request next; it rises by one only after a successful reply.
     */
    public int page = 1;
    /**
     * The mode of the latest request, which decides whether finishRefreshing shows the error and
     * whether setLoading hides the loader.
     */
    public boolean loadMore = false;

    public String keyWords;
    public int sortType;


    public SearchPresenter(SearchView mView) {
        super(mView);
    }

    @Override
    public void onRequestSuccess(BaseEntity res) {

    }

    @Override
    public void onRequestFail(int code, String failMsg) {

    }


    @Override
    public void onLoadMore() {
        // When there is no network, it sets refreshing to true and shows a network toast without
        // sending a request.
        if (!NetWorkUtils.isAvailable(getContext())) {
            getView().setRefreshing(true);
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        requestSearch(keyWords, sortType,false,true);
    }


    public void requestSearch(String key, int sortType, boolean refresh, boolean loadMore) {
        this.loadMore = loadMore;
        this.keyWords = key;
        this.sortType = sortType;
        // Only a true refresh flag resets the page here; refresh() sets page itself and passes
        // false.
        if (refresh) {
            page = 1;
            if (getView() != null) {
                getView().setRefreshing(true);
            }
        }
        if (this.loadMore && getView() != null) {
            getView().showLoading(true, null);
        }

        ApiRequests.searchContent(key, page, pageSize, sortType, new ResultCallback<BaseEntity<CommonSearchEntity>>() {
            @Override
            public void onSuccess(BaseEntity<CommonSearchEntity> res) {
                if (getView()==null) return;
                if (res != null && res.isSuccess() && res.getResult()!=null) {
                    // page is read before the increment below, so the first successful reply is
                    // flagged as page 1.
                    getView().showSearchResult(res.getResult(), page == 1);//刷新
                    // For example, page 2 of 3 gives 2 < 3, which passes true; page 3 of 3 passes
                    // false.
                    setLoading(page < res.getResult().getTotalPages());
                    page++;///下一页
                } else {
                    finishRefreshing();
                    getView().showSearchResult(null, page == 1);//刷新
                }
            }
            @Override
            public void onFail(int code, String failMsg) {
                if (getView() == null) return;
                // A toast appears only for code 200, but every failure ends in a null result.
                if (code == 200) {
                    ToastUtil.showCustomToast(failMsg);
                }
                finishRefreshing();
                getView().showSearchResult(null, page == 1);//刷新
            }
        });


    }

    /**
     * Shared by the empty-reply and failure paths. page is left unchanged, so the next request
     * asks for the same page again.
     */
    public final void finishRefreshing() {
        if (getView() != null) {
            if (loadMore) {
                getView().showError(true, null);
            }
            getView().showEmptyState();
            getView().setRefreshing(true);
        }
    }

    /**
     * bol carries whether more pages remain and is passed unchanged to setRefreshing.
     */
    public final void setLoading(boolean bol) {
        if (getView() != null) {
            if (loadMore) {
                getView().hideLoading();
            }
            getView().setRefreshing(bol);

            getView().showEmptyState();
        }
    }

    public void refresh() {
        this.page = 1;
        requestSearch(keyWords, sortType,false,false);
    }

    public void loadNextPage() {
        requestSearch(keyWords, sortType, false,false);
    }


    //去除双空格
    public Map<String, Object> parseKeyWords(String key_str) {
        // Keeps the first space of each run and drops the rest. For example, "a   b" gives "a b"
        // with key_bol true. key_str is put only when something was dropped, so callers must check
        // key_bol first. A null argument throws NullPointerException at toCharArray.
        boolean key_bol = false;//true:有双空格，
        Map<String, Object> map = new HashMap<>();
        char char_null = ' ';
        int key_int = 0;
        StringBuffer sb = new StringBuffer();
        for (char a : key_str.toCharArray()) {
            if (char_null == a) {
                key_int = key_int + 1;//记录空格数量
                if (key_int > 1) {
                    key_bol = true;
                    continue;
                }
            } else {
                key_int = 0;
            }
            sb.append(a);
        }
        map.put("key_bol", key_bol);
        if (key_bol) {
            map.put("key_str", sb.toString());
        }
        return map;
    }


}

/*
 * Runs a paged search with a fixed type of 1 and 20 items per page, reporting to a SearchContract
 * view. requestSearch records the keyword and load-more mode, then calls the search API with the
 * current page. A successful reply shows the page, flagged as first when page is 1, then calls
 * finishLoad with whether more pages remain and advances page. An empty reply or a failure goes
 * through finishRefreshing and shows a null result, leaving page unchanged. refresh resets page to
 * 1 before searching, while loadNextPage and onLoadMore reuse the last keyword.
 */
package app.search.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.statistics.entity.BaseEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import app.net.ResultCallback;
import app.net.api.ApiRequests;

public final class SearchPresenterImpl extends BasePresenter<BaseEntity<Object>, SearchContract> {
    /**
     * Set by each requestSearch. For a load-more request, finishLoad hides the loader in an extra
     * branch and finishRefreshing shows the error.
     */
    public boolean isLoadMore;
    public final int pageSize = 20;
    public int page = 1;
    /**
     * Starts empty, so calling refresh or loadNextPage before any search sends an empty keyword.
     */
    public String keyWords = "";
    /**
     * Passed to the API in the slot where SearchPresenter sends its sort type.
     */
    public final int type = 1;

    public final void refresh() {
        this.page = 1;
        // isRefresh is false, so setRefreshing is not called before the request.
        this.requestSearch(keyWords, false, false);
    }

    public final void loadNextPage() {
        // Uses the current page, which advances only after a successful reply.
        this.requestSearch(keyWords, false, false);
    }

    public SearchPresenterImpl(SearchContract view) {
        super(view);
    }

    @Override
    public void onRequestSuccess(BaseEntity<Object> res) {
    }

    @Override
    public void onRequestFail(int code, String failMsg) {
    }

    @Override
    public void onLoadMore() {
        // With no network, it marks refreshing and shows a network toast, and no request is made.
        if (!NetWorkUtils.isAvailable(getContext())) {
            getView().setRefreshing(true);
            ToastUtil.showNetworkErrorMsg();
        } else {
            this.requestSearch(keyWords, false, true);
        }
    }

    public final void requestSearch(String keyword, boolean isRefresh, final boolean loadMore) {
        this.isLoadMore = loadMore;
        this.keyWords = keyword;
        if (isRefresh) {
            this.page = 1;
            SearchContract view = this.getView();
            if (view != null) {
                view.setRefreshing(true);
            }
        }

        // A load-more request shows the loader before the call; finishLoad or finishRefreshing
        // later calls hideLoading.
        if (this.isLoadMore && this.getView() != null) {
            SearchContract view = this.getView();
            if (view != null) {
                view.showLoading(true, null);
            }
        }

        ApiRequests.searchContent(keyword, this.page, this.pageSize, this.type,new ResultCallback<com.ralnevex.common.base.entity.BaseEntity<CommonSearchEntity>>() {
            @Override
            public void onSuccess(final com.ralnevex.common.base.entity.BaseEntity<CommonSearchEntity> res) {
                    // If the view is detached, handling ends here and page is not advanced.
                    if (getView() == null) return;

                        if (res != null && res.isSuccess() && res.getResult() != null) {
                            SearchContract view = getView();
                            if (view != null) {
                                view.showSearchResult(res.getResult(), page == 1);
                            }

                            CommonSearchEntity result = res.getResult();
                            // result is non-null after the check above. For example, page 1 of 4
                            // passes true and page 4 of 4 passes false.
                            finishLoad(page < (result != null ? result.getTotalPages() : 0));
                            // Advanced after showSearchResult, so its first-page flag reflects the
                            // page just loaded.
                            SearchPresenterImpl.this.page++;
                        } else {
                            finishRefreshing();
                            SearchContract view = getView();
                            if (view != null) {
                                view.showSearchResult(null, page == 1);
                            }
                        }

            }

            
            @Override
            public void onFail(int code, String failMsg) {
                        if (getView() == null) return;
                        // Only code 200 shows the failure message as a toast; every failure then
                        // shows a null result.
                        if (code == 200) {
                            ToastUtil.showCustomToast(failMsg);
                        }

                        finishRefreshing();
                        SearchContract view = getView();
                        if (view != null) {
                            view.showSearchResult(null, page == 1);
                        }
            }

        });
    }

    /**
     * hasNextPage is passed unchanged to setRefreshing, and the loader is hidden in both modes.
     */
    public final void finishLoad(boolean hasNextPage) {
        if (this.isLoadMore) {
            SearchContract loadingView = this.getView();
            if (loadingView != null) {
                loadingView.hideLoading();
            }
        }

        SearchContract view = this.getView();
        if (view != null) {
            view.setRefreshing(hasNextPage);
        }

        view = this.getView();
        if (view != null) {
            view.hideLoading();
        }

    }

    /**
     * Shared by the empty-reply and failure paths. The error is shown only for load-more, then the
     * loader is hidden and refreshing is set to true.
     */
    public final void finishRefreshing() {
        if (this.isLoadMore) {
            SearchContract loadingView = this.getView();
            if (loadingView != null) {
                loadingView.showError(true, null);
            }
        }

        SearchContract view = this.getView();
        if (view != null) {
            view.hideLoading();
        }

        view = this.getView();
        if (view != null) {
            view.setRefreshing(true);
        }

    }

    // 去除连续的空格，key_bol 表示是否存在连续空格
    public final Map<String, Object> parseKeyWords(String str) {
        // Same rule as SearchPresenter.parseKeyWords: each run of spaces keeps its first space.
        // For example, "a  b" yields "a b" with key_bol true, while "a b" yields key_bol false and
        // no key_str.
        boolean isKeyDouble = false;
        Map<String, Object> map = new HashMap<>();
        int n = 0;
        int count = 0;
        StringBuffer sb = new StringBuffer();
        String text = str;
        int index = 0;
        int length = str.length();

        // The outer loops run once, because the inner while walks the string and the method
        // returns right after it.
        while(true) {
            while(true) {
                boolean isBlank;
                boolean t;
                while(index < length) {
                    int position = index++;
                    n = text.charAt(position);
                    // 32 is the space character. Tabs and other whitespace reset the count as
                    // letters do.
                    isBlank = n == 32;
                    if (isBlank) {
                        // count rises by one per consecutive space. The second and later spaces in
                        // a run set isKeyDouble and skip the append.
                        count += isBlank?1:0;
                        t = count > 1;
                        if (t) {
                            isKeyDouble = true;
                            continue;
                        }
                    } else {
                        count = 0;
                    }

                    sb.append((char)n);
                }

                map.put("key_bol", isKeyDouble);
                if (isKeyDouble) {
                    String result = sb.toString();
                    map.put("key_str", result);
                }

                return map;
            }
        }
    }
}

/*
 * Loads a paged account history into a detail view. start sets the loading flag, shows progress
 * and requests page 1 with 30 entries. The first non-null response clears the flag and switches to
 * content, so later pages requested through loadList do not toggle the page state. Results go to
 * onDetailLoaded, and an empty list or a rejected response passes null and shows the empty state.
 */
package app.presenter.settings;

import app.view.BaseView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.exchange.entity.HealthCoinHistory;
import app.ui.callback.DetailCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

/**
 * Description: 权益记录
 */
public final class ProductListPresenter extends BasePresenter<Void, DetailCallback> {
    /**
     * True between start and the first non-null response; it is public and is not reset when
     * loading fails or no network is available.
     */
    public boolean loading;

    public ProductListPresenter(DetailCallback baseView) {
        super(baseView);
    }

    public static final DetailCallback viewOf(ProductListPresenter presenter) {
        return presenter.getView();
    }

    @Override
    public void start() {
        loading = true;
        DetailCallback view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showLoading(view, false, null, 3, null);
        }
        loadList(1, 30);
    }

    public final void loadList(int pageNo, int pageSize) {
        if (NetWorkUtils.isAvailable(getContext())) {
            ApiRequests.queryAccountHistory(pageNo, pageSize, new ResultCallback<BaseEntity<HealthCoinHistory>>() {

                @Override
                public void onSuccess(BaseEntity<HealthCoinHistory> result) {
                    // A null response returns before the loading flag is cleared, leaving the
                    // progress state in place.
                    if (null == result) {
                        return;
                    }
                    if (loading) {
                        loading = false;
                        BaseView view = viewOf(ProductListPresenter.this);
                        if (view != null) {
                            view.showContent();
                        }
                    }
                    if (result.isSuccess() && result.getResult() != null) {

                        // Only an explicitly empty list counts as empty; a null list goes to the
                        // other branch, where the whole result is passed on.
                        if (result.getResult() != null && result.getResult().getDataList() != null
                                && result.getResult().getDataList().size() == 0) {
                            DetailCallback view = viewOf(ProductListPresenter.this);
                            if (view != null) {
                                view.onDetailLoaded(null);
                                BaseView.ViewDefaults.showEmpty(view, null, null, 3, null);
                            }
                        } else {
                            DetailCallback view1 = viewOf(ProductListPresenter.this);
                            if (view1 != null) {
                                view1.onDetailLoaded(result.getResult());
                            }
                        }
                    } else {
                        // A rejected response is handled like an empty page after its description
                        // is toasted.
                        ToastUtil.showToast(result.getDescription());
                        DetailCallback view = viewOf(ProductListPresenter.this);
                        if (view != null) {
                            view.onDetailLoaded(null);
                            BaseView.ViewDefaults.showEmpty(view, null, null, 3, null);
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtil.showToast(msg);
                    DetailCallback view = viewOf(ProductListPresenter.this);
                    if (view != null) {
                        view.onDetailLoaded(null);
                        // A transport failure hides progress but neither shows the empty state nor
                        // changes the loading flag.
                        BaseView.ViewDefaults.showError(view, false, null, 3, null);
                    }
                }
            });
        } else {
            // When offline, progress is hidden without a toast, unlike the offline paths of the
            // other presenters.
            DetailCallback view = getView();
            if (view != null) {
                BaseView.ViewDefaults.showError(view, false, null, 3, null);
            }
        }
    }

    @Override
    public void onRequestSuccess(Void response) {
        
    }

    @Override
    public void onRequestFail(int errCode, String errMsg) {
        
    }
}

/*
 * Loads pages of withdrawal records and hands each list to the view. start() sets the loading
 * flag, shows the full loading state and requests page 0 with "DOWN". Later calls to loadList can
 * fetch other pages. The loading flag separates the first response from later ones. A first-load
 * failure shows the error view, while later failures only show a toast.
 */
package app.presenter.settings;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.exchange.entity.WeChatMoneyHistory;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.ui.callback.ListCallback;
import app.view.BaseView;

public final class ItemListPresenter extends BasePresenter<Void, ListCallback> {

    /**
     * Stays true until the first response that reaches the flag check, which is either a non-null
     * success entity or a failure.
     */
    public boolean loading;

    public ItemListPresenter(@NotNull ListCallback baseView) {
        super(baseView);
    }

    @Override
    public void start() {
        loading = true;
        if (getView() != null) {
            BaseView.ViewDefaults.showLoading(getView(), false, null, 3, null);
        }

        loadList(0, "DOWN");
    }

    public final void loadList(int page, @NotNull String operate) {
        // When offline, the method returns before any request and the loading flag is left
        // unchanged, so if start() is the caller, the next response is still treated as the first
        // load.
        if (!NetWorkUtils.isAvailable(getContext())) {
            if (getView() != null) {
                BaseView.ViewDefaults.showError(getView(), false, null, 3, null);
            }
            return;
        }
        ApiRequests.queryWithdrawRecords(page, operate, new ResultCallback<BaseEntity<List<WeChatMoneyHistory>>>() {
            @Override
            public void onSuccess(BaseEntity<List<WeChatMoneyHistory>> entity) {
                if (null == entity) {
                    // A null entity returns before the flag is cleared, so the loading state stays
                    // and the next response counts as the first.
                    return;
                }

                if (loading) {
                    loading = false;
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                }

                boolean success = entity.isSuccess();
                if (success) {
                    List<WeChatMoneyHistory> records = entity.getResult();
                    if (null == records) {
                        // With a null list nothing is delivered, and the view keeps whatever it
                        // showed before.
                        return; // 没有数据显示
                    }

                    if (getView() != null) {
                        getView().onListLoaded(records);
                    }
                } else {
                    ToastUtil.showToast(entity.getDescription());
                }
            }

            @Override
            public void onFail(int code, String description) {
                // Example: a failure right after start() switches to the error view, while a
                // failure after a successful first page only shows a toast.
                if (loading) {
                    loading = false;
                    if (getView() != null) {
                        BaseView.ViewDefaults.showError(getView(), false, null, 3, null);
                    }
                } else {
                    ToastUtil.showToast(description);
                }
            }
        });
    }

    @Override
    public void onRequestFail(int code, String description) {}

    @Override
    public void onRequestSuccess(Void result) {}

}

/*
 * Loads the result of one method, identified by methodId, and moves the view through loading,
 * error, empty and content states. start checks the view, the loading flag and the network, then
 * shows loading and calls loadResult, whose callback clears the flag and picks the state from the
 * response. methodId is read when the request is made, so it has to be set before start.
 */
package app.health.huofar.presenter;

import app.health.huofar.view.MethodResultView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

public class MethodResultPresenter extends BasePresenter<Object, MethodResultView> {
    public Long methodId;
    public boolean loading = false;

    public MethodResultPresenter(MethodResultView pageView) {
        super(pageView);
    }

    public void setMethodId(Long methodId) {
        this.methodId = methodId;
    }

    @Override
    public void start() {
        // Skips when there is no view or a load is already pending, so repeated starts send a
        // single request.
        if(getView() == null || loading)
            return;
        if(!NetWorkUtils.isAvailable(getContext())) {
            getView().showError(true, null);
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        getView().showLoading(true, null);
        loading = true;
        loadResult();
    }

    @Override
    public void onRequestSuccess(Object entity) {
    }

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {
    }

    public void loadResult() {
        ApiRequests.queryMethodInfo(methodId, new ResultCallback<BaseEntity<MethodResultEntity>>() {
            @Override
            public void onSuccess(BaseEntity<MethodResultEntity> result) {
                // Cleared first, even for a detached view, so a later start can send a new
                // request.
                loading = false;
                if (isViewDetached()) {
                    return;
                }
                if(result == null || !result.isSuccess()) {
                    if(getView() != null)
                        getView().showError(true, null);
                    return;
                }

                if(getView() != null) {
                    // A successful response without a result shows the empty state; loading is
                    // hidden only when content is shown.
                    if(result.getResult() == null) {
                        getView().showEmpty(0, null);
                    } else {
                        getView().showMethodResult(result.getResult());
                        getView().hideLoading();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                loading = false;
                if (isViewDetached()) {
                    return;
                }

                if (getView() != null)
                    getView().showError(true, null);
                ToastUtil.showNetworkErrorMsg();
            }
        });
    }
}

/*
 * Loads today's nutrition suggestion and shows it or an error. requestCatering passes this
 * presenter itself to the request as its handler, with results handled in onRequestSuccess and
 * onRequestFail. The loading flag blocks a second request until one of them runs.
 */
package app.health.huofar.presenter;

import app.health.huofar.view.TodayCateringView;
import app.net.api.ApiRequests;
import app.view.BaseView;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity;
import com.ralnevex.widget.toast.ToastUtil;

/**
 * 今日饮食逻辑加载器
 */
public final class TodayCateringPresenter extends BasePresenter<BaseEntity<TodayCateringResponseEntity>, TodayCateringView> {
    public boolean loading;
    public TodayCateringPresenter(TodayCateringView pageView) {
        super(pageView);
    }

    @Override
    public void start() {
        requestCatering();
    }

    @Override
    public void onRequestSuccess(BaseEntity<TodayCateringResponseEntity> entity) {
        // A response without a lucky food counts as a failure and goes to onRequestFail with code
        // 200 and the server description, which shows it as a toast and sets the error state.
        if(entity == null || !entity.isSuccess() || entity.getResult() == null || entity.getResult().getLuckyFood() == null) {
            onRequestFail(200, entity == null ? null : entity.getDescription());
            return;
        }

        loading = false;
        if(getView() != null)
            getView().hideLoading();
        if(getView() != null && entity.getResult() != null)
            getView().showTodayCatering(entity.getResult());
    }

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {
        loading = false;
        if (errorCode == 200) {
            ToastUtil.showCustomToast(errorMsg);
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
        if(getView() != null)
            BaseView.ViewDefaults.showError(getView(), false, null, 3, null);
    }

    public void requestCatering() {
        if(loading)
            return;

        this.loading = true;
        ApiRequests.queryTodayNutrition(this);
    }
}

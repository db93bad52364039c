/*
 * Loads the nutrition tags and the user's chosen tags for the view, and saves a new choice of tag
 * ids. Both requests share the loading flag, so while one is pending the other, or a repeat, is
 * refused. A response that is null, unsuccessful or missing data is routed into onFail with code
 * 200 and the server description, which clears the flag, shows a toast and puts the view into its
 * error state.
 */
package app.health.huofar.presenter;

import app.health.huofar.view.CateringTagView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.view.BaseView;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringCustomResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity;
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringCardFragment;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

/**
 * 饮食个性化设置
 */
public final class TodayCateringCustomPresenter extends BasePresenter<Object, CateringTagView> {
    public boolean loading;
    public TodayCateringCustomPresenter(CateringTagView pageView) {
        super(pageView);
    }

    @Override
    public void start() {
        if(getView() != null)
            BaseView.ViewDefaults.showLoading(getView(), false, null, 3, null);
        loadCustomSettings();
    }

    @Override
    public void onRequestSuccess(Object entity) {}

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {}

    public void loadCustomSettings() {
        if(loading) return;
        this.loading = true;
        ApiRequests.queryNutritionTags(new ResultCallback<BaseEntity<TodayCateringCustomResponseEntity>>() {
            @Override
            public void onSuccess(BaseEntity<TodayCateringCustomResponseEntity> entity) {
                // Validation runs before loading is cleared, so for a bad response onFail does the
                // clearing.
                if(entity == null || !entity.isSuccess() || entity.getResult() == null || entity.getResult().getTagList() == null) {
                    onFail(200, entity == null ? null : entity.getDescription());
                    return;
                }
                loading = false;
                if(getView() != null)
                    getView().hideLoading();
                // Tags are shown only when the user's list is also present; otherwise loading is
                // hidden and nothing is shown.
                if(getView() != null && entity.getResult() != null && entity.getResult().getTagList() != null && entity.getResult().getUserTagList() != null) {
                    getView().showTags(entity.getResult().getTagList(), entity.getResult().getUserTagList());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                loading = false;
                // 200 means the server refused and errorMsg, possibly null, is its description;
                // any other code is treated as a network error.
                if (errorCode == 200) {
                    ToastUtil.showCustomToast(errorMsg);
                } else {
                    ToastUtil.showNetworkErrorMsg();
                }
                if(getView() != null)
                    BaseView.ViewDefaults.showError(getView(), false, null, 3, null);
            }
        });
    }

    /**
     * longList holds the selected tag ids sent as the new setting; the progress dialog stays up
     * until one of the callbacks dismisses it.
     */
    public void saveTagSettings(List<Long> longList) {
        if(loading) return;
        this.loading = true;
        if(getView() != null)
            BaseView.ViewDefaults.showProgress(getView(), "", 0, 0, false, false, 30, null);
        ApiRequests.updateNutritionTags(longList, new ResultCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
            @Override
            public void onSuccess(BaseEntity<TodayCateringSettingUpdateEntity> entity) {
                if(entity == null || !entity.isSuccess() || entity.getResult() == null) {
                    onFail(200, entity == null ? null : entity.getDescription());
                    return;
                }
                loading = false;
                if(getView() != null)
                    getView().dismissProgressDialog();
                // The toast appears only when the server reports a change; the card refresh and
                // onRefreshDone run either way.
                if(entity.getResult() != null && entity.getResult().isChanged()) {
                    ToastUtil.showCustomToast(R.string.today_catering_update_toast);
                }
                TodayCateringCardFragment.Factory.refresh();
                if(getView() != null)
                    getView().onRefreshDone();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The dialog is dismissed on every failure, including refused responses forwarded
                // from onSuccess.
                if(getView() != null)
                    getView().dismissProgressDialog();
                loading = false;
                if (errorCode == 200) {
                    ToastUtil.showCustomToast(errorMsg);
                } else {
                    ToastUtil.showNetworkErrorMsg();
                }
                if(getView() != null)
                    BaseView.ViewDefaults.showError(getView(), false, null, 3, null);
            }
        });
    }
}

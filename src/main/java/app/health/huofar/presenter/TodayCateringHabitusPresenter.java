/*
 * Loads the user's saved habitus selection from the server and separately receives the user's
 * physique through a listener on the PhysiqueManager singleton. The two can arrive in either
 * order, and refreshView joins them, showing the result only once both fields are set. saveHabitus
 * sends a new selection and, on success, tells the view the refresh is done. A single loading flag
 * is shared by loading and saving, so while either request is in flight the other call returns
 * without doing anything. Both requests report failure through toasts and the view's error state.
 */
package app.health.huofar.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringHabitusEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

import app.health.physique.data.PhysiqueManager;
import app.health.huofar.config.HuofarConfigManager;
import app.health.huofar.view.TodayCateringLoadView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.view.BaseView;
import app.view.BaseView.ViewDefaults;

import kotlin.collections.CollectionsKt;

public final class TodayCateringHabitusPresenter extends BasePresenter<BaseEntity<TodayCateringResponseEntity>, TodayCateringLoadView> {
    /**
     * Null until the first successful load. After that this class never sets it back to null,
     * because a missing list from the server is stored as an empty list, which refreshView treats
     * as loaded.
     */
    public List<String> userHabitusList;

    /**
     * Busy flag shared by loadHabitus and saveHabitus; it is set before each request and cleared
     * on every success and failure path of that request's callback.
     */
    public boolean loading;

    /**
     * Set only by the physique listener registered in start, and stays null until that listener's
     * onLoaded runs.
     */
    public MyPhysiqueEntity myPhysique;

    public TodayCateringHabitusPresenter(TodayCateringLoadView todayCateringLoadView) {
        super(todayCateringLoadView);
    }

    @Override
    public void onRequestFail(int responseCode, String message) {
    }

    @Override
    public void onRequestSuccess(BaseEntity<TodayCateringResponseEntity> response) {

    }

    @Override
    public void start() {
        TodayCateringLoadView todayCateringLoadView = (TodayCateringLoadView) getView();
        if (todayCateringLoadView != null) {
            ViewDefaults.showLoading(todayCateringLoadView, false, null, 3, null);
        }
        loadHabitus();

        // The physique can arrive before or after the habitus request above completes. onError
        // puts the view into its error state without touching any stored habitus data.
        PhysiqueManager.getInstance().addListener(new PhysiqueManager.PhysiqueListener() {
            @Override
            public void onError(String errorMsg) {
                TodayCateringLoadView todayCateringLoadView = (TodayCateringLoadView) getView();
                if (todayCateringLoadView != null) {
                    ViewDefaults.showError(todayCateringLoadView, false, null, 3, null);
                }
            }

            @Override
            public void onLoaded(MyPhysiqueEntity phy) {
                // Store the physique first so refreshView can see it. If the habitus list has not
                // arrived yet, refreshView does nothing, and the later habitus success calls it
                // again.
                myPhysique = phy;

                refreshView();
            }
        });
    }

    // Shows the result only once both the physique and the habitus list are loaded.
    public final void refreshView() {
        MyPhysiqueEntity myPhysiqueEntity = myPhysique;
        List<String> userHabitusList1 = userHabitusList;
        if (myPhysiqueEntity != null && userHabitusList1 != null) {
            // If the configured list is null, the result call is skipped, but showContent below
            // still runs, so the loading state is cleared either way.
            List<HuofarPhysiqueEntity> hunafarPhysiqueList = HuofarConfigManager.getConfig().getHabitus();
            if (hunafarPhysiqueList != null) {
                TodayCateringLoadView todayCateringLoadView = (TodayCateringLoadView) getView();
                if (todayCateringLoadView != null) {
                    todayCateringLoadView.showPhysiqueResult(myPhysiqueEntity, hunafarPhysiqueList, userHabitusList1);
                }
            }
            BaseView todayCateringLoadView = (TodayCateringLoadView) getView();
            if (todayCateringLoadView != null) {
                todayCateringLoadView.showContent();
            }
        }
    }

    public final void loadHabitus() {
        // Example: a second call while the first request is pending returns here, and so does a
        // call made while saveHabitus is in flight.
        if (loading) {
            return;
        }
        loading = true;
        ApiRequests.queryNutritionHabitus(new ResultCallback<BaseEntity<TodayCateringHabitusEntity>>() {
            @Override
            public void onSuccess(BaseEntity<TodayCateringHabitusEntity> response) {
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    loading = false;

                    TodayCateringHabitusEntity result = response.getResult();
                    List<String> userHabitusList1 = null;
                    if (result != null) {
                        userHabitusList1 = result.getUserHabitusList();
                    }
                    // An absent list becomes an empty list so refreshView's null check passes and
                    // the screen can still be shown with no selection.
                    userHabitusList = userHabitusList1 != null ? userHabitusList1 : CollectionsKt.emptyList();

                    refreshView();
                } else {
                    // A response that arrived but was unsuccessful or had no result goes to onFail
                    // with code 200, so the server's description is shown as the toast instead of
                    // the network-error message.
                    onFail(200, response != null ? response.getDescription() : null);
                }
            }

            @Override
            public void onFail(int responseCode, String description) {
                loading = false;
                // Code 200 is the value the success branch passes for a server-side rejection; any
                // other code gets the generic network-error toast.
                if (responseCode == 200) {
                    ToastUtil.showCustomToast(description);
                } else {
                    ToastUtil.showNetworkErrorMsg();
                }
                TodayCateringLoadView todayCateringLoadView = (TodayCateringLoadView) getView();
                if (todayCateringLoadView != null) {
                    ViewDefaults.showError(todayCateringLoadView, false, null, 3, null);
                }
            }
        });
    }

    /**
     * Sends habitusList as the new selection and is ignored while any load or save is pending. It
     * does not update userHabitusList or call refreshView; the view is told through onRefreshDone
     * instead.
     */
    public final void saveHabitus(final List<String> habitusList) {
        if (loading) {
            return;
        }

        loading = true;
        TodayCateringLoadView todayCateringLoadView = (TodayCateringLoadView) getView();
        if (todayCateringLoadView != null) {
            // The progress dialog stays up until a callback dismisses it, and both the success and
            // failure paths do so.
            ViewDefaults.showProgressDialog(todayCateringLoadView, "", 0, 0, false, false, 30, null);
        }

        ApiRequests.updateNutritionHabitus(habitusList, new ResultCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
            @Override
            public void onSuccess(BaseEntity<TodayCateringSettingUpdateEntity> response) {
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    loading = false;
                    BaseView todayCateringLoadView = (BaseView) getView();
                    if (todayCateringLoadView != null) {
                        todayCateringLoadView.dismissProgressDialog();
                    }
                    TodayCateringSettingUpdateEntity result = response.getResult();
                    // The toast appears only when the server reports that the selection changed.
                    // Saving an unchanged selection completes silently but still calls
                    // onRefreshDone.
                    if (result != null && result.isChanged()) {
                        ToastUtil.showCustomToast(R.string.today_catering_update_toast);
                    }
                    TodayCateringLoadView todayCateringLoadView1 = (TodayCateringLoadView) getView();
                    if (todayCateringLoadView1 != null) {
                        todayCateringLoadView1.onRefreshDone();
                    }
                } else {
                    onFail(200, response != null ? response.getDescription() : null);
                }
            }

            @Override
            public void onFail(int responseCode, String description) {
                // The flag is cleared and the dialog dismissed before reporting, so a later call
                // from the error state is not stopped by the guard.
                loading = false;
                BaseView todayCateringLoadView = (BaseView) getView();
                if (todayCateringLoadView != null) {
                    todayCateringLoadView.dismissProgressDialog();
                }
                if (responseCode == 200) {
                    ToastUtil.showCustomToast(description);
                } else {
                    ToastUtil.showNetworkErrorMsg();
                }
                TodayCateringLoadView todayCateringLoadView1 = (TodayCateringLoadView) getView();
                if (todayCateringLoadView1 != null) {
                    ViewDefaults.showError(todayCateringLoadView1, false, null, 3, null);
                }
            }
        });
    }
}

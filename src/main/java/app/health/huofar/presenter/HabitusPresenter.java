/*
 * Loads two independent parts of a habitus screen, the habitus foods and a health recommendation,
 * through separate API calls. It switches the view to its content state only after both parts have
 * succeeded. Each success path renders its part, sets its own loaded flag and calls showIfReady,
 * which checks both flags, so the two requests may finish in either order. A failure or an
 * unsuccessful response shows the error state instead. Callbacks that arrive after the view has
 * detached are dropped. The inherited onSuccess, onFail and start hooks are empty, so loading is
 * driven by the two load methods, and loadDefaultData requests an award separately.
 */
package app.health.huofar.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.huofar.entity.HabitusFoodsEntity;
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity;

import app.assistant.bridge.AwardRequester;
import app.data.entity.BehaviorResultEntity;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.view.BaseView;
import app.health.huofar.view.HabitusFoodsView;

public final class HabitusPresenter extends BasePresenter<BaseEntity<BehaviorResultEntity>, HabitusFoodsView> {

    /**
     * Neither flag is reset in this class. Once both are true, a later single successful reload
     * calls showContent again on its own.
     */
    public boolean habitusLoaded;
    public boolean recommendLoaded;

    public HabitusPresenter(HabitusFoodsView baseView) {
        super(baseView);
    }

    public final void showIfReady() {

        // Example: the habitus result arrives first, so habitusLoaded is true and recommendLoaded
        // is false, and nothing is shown. When the recommendation arrives, both flags are true and
        // showContent runs.
        if (habitusLoaded && recommendLoaded) {
            HabitusFoodsView baseView = getView();
            if (baseView != null) {
                baseView.showContent();
            }
        }

    }

    @Override
    public void onSuccess(BaseEntity<BehaviorResultEntity> entity) {

    }

    @Override
    public void onFail(int code, String error) {

    }

    @Override
    public void start() {

    }

    public final void loadHabitusFoods() {
        ApiRequests.queryHabitusFoods(new ResultCallback<BaseEntity<HabitusFoodsEntity>>() {
            @Override
            public void onSuccess(BaseEntity<HabitusFoodsEntity> entity) {
                // A detached view leaves the flag unchanged and renders nothing.
                if (isViewDetached()) {
                    return;
                }

                if (entity != null && entity.isSuccess() && entity.getResult() != null) {

                    HabitusFoodsView habitusFoodsView = getView();
                    // If getView returns null here, the flag is still set and showIfReady still
                    // runs, and showIfReady does its own null check on the view.
                    if (habitusFoodsView != null) {
                        HabitusFoodsEntity habitusFoodsEntity = entity.getResult();
                        if (habitusFoodsEntity == null) {
                            return;
                        }
                        habitusFoodsView.showHabitusFoods(habitusFoodsEntity);
                    }

                    habitusLoaded = true;
                    showIfReady();
                } else {
                    HabitusFoodsView habitusFoodsView = getView();
                    if (habitusFoodsView != null) {
                        // A failed half never sets its flag, so the content state stays hidden
                        // even if the other half later succeeds.
                        BaseView.ViewDefaults.showError(habitusFoodsView, false, null, 3, null);
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (isViewDetached()) {
                    return;
                }

                HabitusFoodsView habitusFoodsView = getView();
                if (habitusFoodsView != null) {
                    BaseView.ViewDefaults.showError(habitusFoodsView, false, null, 3, null);
                }
            }
        });
    }

    public final void loadHealthRecommend() {
        ApiRequests.queryRecommendedHabitus(new ResultCallback<BaseEntity<HealthRecommendEntity>>() {
            @Override
            public void onSuccess(BaseEntity<HealthRecommendEntity> entity) {
                if (isViewDetached()) {
                    return;
                }

                // Mirrors the habitus path but sets recommendLoaded. Whichever request completes
                // second triggers showContent.
                if (entity != null && entity.isSuccess() && entity.getResult() != null) {
                    HabitusFoodsView habitusFoodsView = getView();
                    if (habitusFoodsView != null) {
                        HealthRecommendEntity healthRecommendEntity = entity.getResult();
                        if (healthRecommendEntity == null) {
                            return;
                        }
                        habitusFoodsView.showHealthRecommend(healthRecommendEntity);
                    }

                    recommendLoaded = true;
                    showIfReady();
                } else {
                    HabitusFoodsView habitusFoodsView = getView();
                    if (habitusFoodsView != null) {
                        BaseView.ViewDefaults.showError(habitusFoodsView, false, null, 3, null);
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (isViewDetached()) {
                    return;
                }

                HabitusFoodsView habitusFoodsView = getView();
                if (habitusFoodsView != null) {
                    BaseView.ViewDefaults.showError(habitusFoodsView, false, null, 3, null);
                }

            }
        });
    }

    public final void loadDefaultData() {
        // Independent of both loaded flags and of the view. It only forwards the argument 1 to the
        // award requester.
        AwardRequester.INSTANCE.requestAward(1);
    }
}

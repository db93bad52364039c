/*
 * Forwards a bundle to its DualFlagView. It calls updateFlags when CardArguments reports multiple
 * cards and showFlags otherwise, passing needDelay and addHome through unchanged. It makes no
 * requests, so its request callbacks are empty.
 */
package app.main.card.presenter;

import android.os.Bundle;

import com.ralnevex.common.base.presenter.BasePresenter;

import app.card.bundle.CardArguments;
import app.ui.view.DualFlagView;

/**
 * 根据 bundle 内容选择视图的展示方式
 */
public final class BundleRoutePresenter extends BasePresenter<Void, DualFlagView> {
    public BundleRoutePresenter(DualFlagView view) {
        super(view);
    }

    public final void routeBundle(Bundle bundle, boolean needDelay, boolean addHome) {
        DualFlagView view = getView();
        // Nothing happens once the view has been detached.
        if (view != null) {
            if (CardArguments.hasMultipleCards(bundle)) {
                view.updateFlags(bundle, needDelay, addHome);
            } else {
                view.showFlags(bundle, needDelay, addHome);
            }
        }
    }

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {}

    @Override
    public void onRequestFinish() {}

    @Override
    public void onRequestSuccess(Void o) {}
}

/*
 * Builds a share bundle from a card id, share name and greeting through CardArguments, then hands
 * it to the StateView's restoreState. It does nothing when the view is gone, and its request
 * callbacks are empty because it sends no request.
 */
package app.main.card.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;

import app.card.bundle.CardArguments;
import app.ui.view.StateView;

/**
 * 分享卡片
 */
public final class CardSharePresenter extends BasePresenter<MainApplication, StateView> {
    public CardSharePresenter(StateView view) {
        super(view);
    }

    public final void shareCard(String cardId, String cardShareName, String cardGreetings) {
        StateView view = getView();
        if (view != null) {
            view.restoreState(CardArguments.shareCardBundle(cardId, cardShareName, cardGreetings));
        }
    }

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {}

    @Override
    public void onRequestFinish() {}

    @Override
    public void onRequestSuccess(MainApplication o) {}
}

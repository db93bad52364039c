/*
 * Presenter for the solar term detail screen: start only asks the view to show its empty state,
 * and the success and failure callbacks take no action.
 */
package app.health.solarterm.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;

import app.health.solarterm.view.SolarTermDetailView;

public class SolarTermDetailPresenter extends BasePresenter<Object,SolarTermDetailView>{


    public SolarTermDetailPresenter(SolarTermDetailView view) {
        super(view);
    }

    @Override
    public void start(){
        getView().showEmptyState();
    }

    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public void onFail(int code, String msg) {

    }
}

/*
 * Presenter bound to any BaseView whose start, success and failure callbacks all do nothing, so it
 * loads no data and never touches its view.
 */
package app.health.check.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;

import app.view.BaseView;

public final class NoopPresenter extends BasePresenter<Object, BaseView> {
    public NoopPresenter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void start() {
    }

    @Override
    public void onSuccess(Object entity) {
    }

    @Override
    public void onFail(int failCode, String errorMsg) {
    }
}

/*
 * Presenter with no behavior: it binds an EmptyCallback view through the base class and leaves
 * start and both request hooks empty.
 */
package app.presenter.settings;

import app.ui.callback.EmptyCallback;
import com.ralnevex.common.base.presenter.BasePresenter;

public final class GoodsPresenter extends BasePresenter<Void, EmptyCallback> {
    public GoodsPresenter(EmptyCallback view) {
        super(view);
    }

    @Override
    public void onRequestSuccess(Void response) {
        
    }

    @Override
    public void start() {
        
    }

    @Override
    public void onRequestFail(int errCode, String errMsg) {
        
    }
}

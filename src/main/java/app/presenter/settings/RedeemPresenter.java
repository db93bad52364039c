/*
 * Drives a redeem screen: redeem sends a code to the server and, when the server accepts it,
 * chains into loadData, which fetches the current exchange record and hands it to the view. Both
 * requests are skipped with a network-error toast when no connection is available. The loading
 * indicator is opened only by redeem and closed by whichever response ends the chain, so a
 * successful redemption keeps it visible until loadData answers. Server rejections and transport
 * failures show toasts with the server description or the failure message.
 */
package app.presenter.settings;

import app.view.BaseView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.exchange.entity.ActivateExchangeEntity;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

/**
 * Description: 兑换
 */
public final class RedeemPresenter extends BasePresenter<Void, RedeemView> {
    public RedeemPresenter(RedeemView baseView) {
        super(baseView);
    }

    /**
     * Static accessor the anonymous callbacks use to read the current view; it may be null, so
     * every caller checks it first.
     */
    public static final RedeemView viewOf(RedeemPresenter presenter) {
        return presenter.getView();
    }

    public final void loadData() {
        if (NetWorkUtils.isAvailable(getContext())) {
            ApiRequests.queryExchangeCodes(new ResultCallback<BaseEntity<ActivateExchangeEntity>>() {

                @Override
                public void onSuccess(BaseEntity<ActivateExchangeEntity> entity) {
                    // Closes the loading indicator that redeem left open; loadData never opens one
                    // itself, so when it is called alone this only dismisses whatever is showing.
                    RedeemView view = viewOf(RedeemPresenter.this);
                    if (view != null) {
                        view.dismissProgressDialog();
                    }
                    if (entity == null) {
                        return;
                    }
                    // All three checks must pass before the result is shown; a successful response
                    // whose info is missing falls to the toast branch instead.
                    if (entity.isSuccess() && entity.getResult() != null && entity.getResult().getActivateInfo() != null) {
                        RedeemView view1 = viewOf(RedeemPresenter.this);
                        if (view1 != null) {
                            view1.showResult(entity.getResult());
                        }
                    } else {
                        ToastUtil.showToast(entity.getDescription());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    RedeemView view = viewOf(RedeemPresenter.this);
                    if (view != null) {
                        view.dismissProgressDialog();
                    }
                    ToastUtil.showToast(msg);
                }
            });
        } else {
            RedeemView view = getView();
            if (view != null) {
                view.dismissProgressDialog();
            }
            ToastUtil.showNetworkErrorMsg();
        }
    }

    public final void redeem(String code) {
        if (NetWorkUtils.isAvailable(getContext())) {
            RedeemView view = getView();
            if (view != null) {
                BaseView.ViewDefaults.showProgress(view, null, 0, 0, false, false, 31, null);
            }
            ApiRequests.exchangeCode(code, new ResultCallback<BaseEntity<?>>() {

                @Override
                public void onSuccess(BaseEntity<?> entity) {
                    if (entity == null) {
                        return;
                    }

                    // On success the loading indicator stays up, and loadData both refreshes the
                    // record and dismisses it when its own response arrives.
                    if (entity.isSuccess()) {
                        loadData();
                    } else {
                        RedeemView view = viewOf(RedeemPresenter.this);
                        if (view != null) {
                            view.dismissProgressDialog();
                        }
                        ToastUtil.showToast(entity.getDescription());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    RedeemView view = viewOf(RedeemPresenter.this);
                    if (view != null) {
                        view.dismissProgressDialog();
                    }
                    ToastUtil.showToast(msg);
                }
            });
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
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

/*
 * Loads a sale recommendation for a payment-guide dialog and submits an activation with a sale
 * code. start triggers loadStatus, which shows progress before checking connectivity, so every
 * branch must clear that progress again, including the offline one. A successful recommendation
 * with content is forwarded to the view's onConfirm. submitSale runs separately inside a loading
 * indicator and calls onCancel only when the server reports status 1; everything else ends in a
 * toast.
 */
package app.presenter.settings;

import app.view.BaseView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.exchange.entity.SaleRecommend;
import app.exchange.entity.StatusEntity;
import app.ui.callback.DialogCallback;
import app.model.LocationEntity;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

/**
 * Description: 支付引导
 */
public final class PaymentPresenter extends BasePresenter<Void, DialogCallback> {
    public PaymentPresenter(DialogCallback baseView) {
        super(baseView);
    }

    /**
     * Static accessor the anonymous callbacks use to reach the view, which may be null.
     */
    public static final DialogCallback viewOf(PaymentPresenter presenter) {
        return presenter.getView();
    }

    @Override
    public void start() {
        loadStatus();
    }

    public final void loadStatus() {
        DialogCallback view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showLoading(view, false, null, 3, null);
        }
        if (NetWorkUtils.isAvailable(getContext())) {
            ApiRequests.querySaleRecommend(new ResultCallback<BaseEntity<SaleRecommend>>() {

                @Override
                public void onSuccess(BaseEntity<SaleRecommend> entity) {
                    // A null response only hides the progress; no toast is shown because there is
                    // no description to display.
                    if (entity == null) {
                        DialogCallback view = viewOf(PaymentPresenter.this);
                        if (view != null) {
                            BaseView.ViewDefaults.showError(view, false, null, 3, null);
                        }
                        return;
                    }
                    if (entity.isSuccess()) {
                        SaleRecommend result = entity.getResult();
                        DialogCallback view = viewOf(PaymentPresenter.this);
                        if (view != null) {
                            // showContent runs before any data is handed on, so the dialog leaves
                            // the progress state even when the result or its content is null and
                            // onConfirm is skipped.
                            view.showContent();
                            if (result != null) {
                                String content = result.getCode();
                                if (content != null) {
                                    String saleCode = result.getRecommendPhone();
                                    // A missing phone number is passed on as an empty string, while
                                    // the sale code is passed through unchanged and may be null.
                                    if (saleCode == null) saleCode = "";
                                    view.onConfirm(content, saleCode, result.getSaleCode());
                                }
                            }
                        }
                    } else {
                        // A server-side rejection still switches to content, unlike the transport
                        // failure below, which only hides the progress.
                        DialogCallback view = viewOf(PaymentPresenter.this);
                        if (view != null) {
                            view.showContent();
                        }
                        ToastUtil.showToast(entity.getDescription());
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    DialogCallback view = viewOf(PaymentPresenter.this);
                    if (view != null) {
                        BaseView.ViewDefaults.showError(view, false, null, 3, null);
                    }
                    // Transport failures here use the custom toast, while submitSale's failure
                    // path uses the plain one.
                    ToastUtil.showCustomToast(message);
                }
            });
        } else {
            DialogCallback offlineView = getView();
            if (offlineView != null) {
                BaseView.ViewDefaults.showError(offlineView, false, null, 3, null);
            }
            ToastUtil.showNetworkErrorMsg();
        }
    }

    public final void submitSale(String num, String saleCode, LocationEntity loc) {
        DialogCallback view = getView();
        if (view != null) {
            // Loading is shown before the connectivity check, which is why the offline branch has
            // to dismiss it.
            BaseView.ViewDefaults.showProgress(view, "", 0, 0, false, false, 30, null);
        }
        if (NetWorkUtils.isAvailable(getContext())) {
            ApiRequests.updateActivation(num, saleCode, loc, new ResultCallback<BaseEntity<StatusEntity>>() {

                @Override
                public void onSuccess(BaseEntity<StatusEntity> entity) {
                    BaseView view = viewOf(PaymentPresenter.this);
                    if (view != null) {
                        view.dismissProgressDialog();
                    }
                    if (entity == null) {
                        return;
                    }
                    // Only a successful response whose status equals 1 counts as completed; any
                    // other status, or a missing result, toasts the server description instead.
                    if (entity.isSuccess() && entity.getResult() != null && entity.getResult().getStatus() == 1) {
                        DialogCallback view1 = viewOf(PaymentPresenter.this);
                        if (view1 != null) {
                            // onCancel is the only path that reports a completed submission to the
                            // view.
                            view1.onCancel();
                        }
                    } else {
                        ToastUtil.showToast(entity.getDescription());
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    BaseView view = viewOf(PaymentPresenter.this);
                    if (view != null) {
                        view.dismissProgressDialog();
                    }
                    ToastUtil.showToast(message);
                }
            });
        } else {
            DialogCallback offlineView = getView();
            if (offlineView != null) {
                offlineView.dismissProgressDialog();
            }
            ToastUtil.showNetworkErrorMsg();
        }
    }

    @Override
    public void onRequestSuccess(Void response) {
        
    }

    @Override
    public void onRequestFail(int errCode, String errMsg) {
        
    }
}

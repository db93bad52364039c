/*
 * Handles the answer to a payment-state query for one order and platform. While the state is
 * pending it schedules RetryTask to query again after 200 ms, up to four times. A completed
 * payment that carries exchange info shows the redemption result and quietly reloads the goods;
 * any other outcome toasts the server description.
 */
package app.presenter.settings;

import app.view.BaseView;
import app.net.ResultCallback;
import app.exchange.entity.PayResult;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.widget.toast.ToastUtil;

/**
 * Description: 查询支付结果
 */
public final class GoodsCallback implements ResultCallback<BaseEntity<PayResult>> {
    public final long orderId;
    public final String platform;
    public final GoodsDetailPresenter presenter;

    public GoodsCallback(GoodsDetailPresenter presenter, long orderId, String platform) {
        this.presenter = presenter;
        this.orderId = orderId;
        this.platform = platform;
    }

    @Override
    public void onSuccess(BaseEntity<PayResult> entity) {
        if (entity == null) {
            GoodsDetailPresenter.setRetryCount(presenter, 0);
            BaseView emptyView = GoodsDetailPresenter.viewOf(presenter);
            if (emptyView != null) {
                emptyView.dismissProgressDialog();
            }
            return;
        }

        //延迟一会儿在查
        if (entity.isSuccess()) {
            PayResult result = entity.getResult();
            Integer state = result != null ? result.getPayStatus() : null;
            // The limit counts re-queries: counts 0 through 3 schedule a retry, so at most five
            // queries run in total. When count 4 sees the pending state again, it falls through to
            // the toast.
            if (state != null && state.intValue() == PayResult.Companion.getStateOne()
                    && GoodsDetailPresenter.getRetryCount(presenter) < 4) {
                // Returning here skips dismissLoading, so the indicator stays up across retries.
                MainApplication.Companion.getHandler().postDelayed(new RetryTask(this), 200);
                return;
            }
        }

        BaseView view = GoodsDetailPresenter.viewOf(presenter);
        if (view != null) {
            view.dismissProgressDialog();
        }

        if (entity.isSuccess()) {
            PayResult result = entity.getResult();
            Integer state = result != null ? result.getPayStatus() : null;
            if (state != null && state.intValue() == PayResult.Companion.getStateTwo()) {
                if (entity.getResult() != null && entity.getResult().getActivate() != null) {
                    // The counter is reset on every terminal path, so the next pay starts with a
                    // fresh retry budget.
                    GoodsDetailPresenter.setRetryCount(presenter, 0);
                    GoodsDetailView view1 = GoodsDetailPresenter.viewOf(presenter);
                    if (view1 != null) {
                        view1.showRedeemResult(entity.getResult() == null ? null : entity.getResult().getActivate());
                    }
                    // Passing false reloads the detail without the progress state.
                    GoodsDetailPresenter.loadGoodsFrom(presenter, false);
                    return;
                }
            }
        }
        GoodsDetailPresenter.setRetryCount(presenter, 0);
        ToastUtil.showToast(entity.getDescription());
    }

    @Override
    public void onFail(int code, String msg) {
        GoodsDetailPresenter.setRetryCount(presenter, 0);
        BaseView view = GoodsDetailPresenter.viewOf(presenter);
        if (view != null) {
            view.dismissProgressDialog();
        }
        ToastUtil.showToast(msg);
    }
}

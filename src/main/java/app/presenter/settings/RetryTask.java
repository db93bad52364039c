/*
 * Runnable posted by GoodsCallback: it increments the presenter's retry counter, then runs pay
 * again with the same order id and platform, which sends a fresh query.
 */
package app.presenter.settings;

public final class RetryTask implements Runnable {
    public final GoodsCallback callback;

    public RetryTask(GoodsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        GoodsCallback outer = this.callback;
        GoodsDetailPresenter.setRetryCount(outer.presenter, GoodsDetailPresenter.getRetryCount(outer.presenter) + 1);
        GoodsCallback outer1 = this.callback;
        outer1.presenter.pay(outer1.orderId, outer1.platform);
    }
}

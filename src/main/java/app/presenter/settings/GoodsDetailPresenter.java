/*
 * Loads the rights detail for a goods page, shows a chosen item's purchase dialog and queries an
 * order's payment state. start loads the detail with progress. pay shows a loading indicator and
 * sends queryOrder with a GoodsCallback, which may run pay again through RetryTask while the
 * payment is still pending. retryCount is the shared state for that loop: the callback and the
 * task read and write it through the static accessors, and every final outcome resets it to 0.
 * goodInfo holds the item last shown in a dialog.
 */
package app.presenter.settings;

import android.view.View;

import app.view.BaseView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.exchange.entity.EquitiesDetail;
import app.exchange.entity.GoodInfo;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

/**
 * Description: 购买商品
 */
public final class GoodsDetailPresenter extends BasePresenter<Void, GoodsDetailView> {
    /**
     * 当前商品
     */
    public GoodInfo goodInfo;

    /**
     * 重试的次数
     */
    public int retryCount;

    public GoodsDetailPresenter(GoodsDetailView baseView) {
        super(baseView);
    }

    public static final GoodsDetailView viewOf(GoodsDetailPresenter presenter) {
        return presenter.getView();
    }

    /**
     * These static accessors give GoodsCallback and RetryTask access to retryCount and loadGoods.
     */
    public static final int getRetryCount(GoodsDetailPresenter presenter) {
        return presenter.retryCount;
    }

    public static final void loadGoodsFrom(GoodsDetailPresenter presenter, boolean showProgress) {
        presenter.loadGoods(showProgress);
    }

    public static final void setRetryCount(GoodsDetailPresenter presenter, int retryCount) {
        presenter.retryCount = retryCount;
    }

    @Override
    public void start() {
        loadGoods(true);
    }

    /**
     * 商品选中后确认显示
     */
    public final void showGoodInfo(GoodInfo goodInfo, int netLevel) {
        this.goodInfo = goodInfo;
        if (null != getView()) {
            GoodsDetailView view = getView();
            if (view != null) {
                // Passes isSameView false and no anchor view; showGoodInfoAt passes true and its
                // anchor view instead.
                view.showGoodInfoDialog(this.goodInfo, netLevel, false, null);
            }
        }
    }

    /**
     * 商品选中后确认显示
     */
    public final void showGoodInfoAt(View point, GoodInfo entity, int netLevel) {
        this.goodInfo = entity;
        if (null != getView()) {
            GoodsDetailView view = getView();
            view.showGoodInfoDialog(this.goodInfo, netLevel, true, point);
        }
    }

    public final void pay(long id, String platform) {
        if (NetWorkUtils.isAvailable(getContext())) {
            GoodsDetailView view = getView();
            if (view != null) {
                // Each call, including every retry, shows the loading indicator again; the
                // callback dismisses it only when it stops retrying.
                BaseView.ViewDefaults.showProgress(view, null, 0, 0, false, false, 31, null);
            }
            ApiRequests.queryOrder(id, platform, new GoodsCallback(this, id, platform));
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * 显示商品详情
     */
    public final void loadGoods(final boolean showProgress) {
        if (NetWorkUtils.isAvailable(getContext())) {
            // showProgress is false when the detail is reloaded after a redemption, so the page
            // refreshes without switching to the progress state.
            if (showProgress) {
                GoodsDetailView view = getView();
                if (view != null) {
                    BaseView.ViewDefaults.showLoading(view, false, null, 3, null);
                }
            }
            ApiRequests.queryRightsDetail(new ResultCallback<BaseEntity<EquitiesDetail>>() {

                @Override
                public void onSuccess(BaseEntity<EquitiesDetail> entity) {
                    // The content state is restored only if this call replaced it with progress.
                    if (showProgress) {
                        GoodsDetailView view = viewOf(GoodsDetailPresenter.this);
                        if (view != null) {
                            view.showContent();
                        }
                    }
                    if (null == entity) {
                        return;
                    }
                    // A successful response with a null result toasts the description rather than
                    // clearing the detail.
                    if (entity.isSuccess() && entity.getResult() != null) {
                        GoodsDetailView view1 = viewOf(GoodsDetailPresenter.this);
                        if (view1 != null) {
                            view1.showDetail(entity.getResult());
                        }
                    } else {
                        ToastUtil.showToast(entity.getDescription());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // On failure, progress is hidden rather than replaced with content, and only
                    // if this call showed it.
                    if (showProgress) {
                        GoodsDetailView view = viewOf(GoodsDetailPresenter.this);
                        if (view != null) {
                            BaseView.ViewDefaults.showError(view, false, null, 3, null);
                        }
                    }
                    ToastUtil.showToast(msg);
                }
            });
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    @Override
    public void onRequestFail(int errCode, String errMsg) {
        
    }

    @Override
    public void onRequestSuccess(Void response) {
        
    }


}

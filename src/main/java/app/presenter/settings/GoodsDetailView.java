package app.presenter.settings;

import android.view.View;

import app.view.BaseView;
import app.exchange.entity.ActivateExchangeEntity;
import app.exchange.entity.EquitiesDetail;
import app.exchange.entity.GoodInfo;

/**
 * Description: 商品
 */
public interface GoodsDetailView extends BaseView {

    /**
     * 显示商品详情
     */
    void showDetail(EquitiesDetail entity);

    /**
     * 展示兑换结果弹框
     */
    void showRedeemResult(ActivateExchangeEntity entity);

    /**
     * 显示商品详情
     */
    void showGoodInfoDialog(GoodInfo goodInfo, int netLevel, boolean isSameView, View point);
}

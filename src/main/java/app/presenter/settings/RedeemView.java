package app.presenter.settings;

import app.view.BaseView;
import app.exchange.entity.ActivateExchangeEntity;

/**
 * Description: 兑换
 */
public interface RedeemView extends BaseView {
    

    /**
     * 展示页面
     */
    void showResult(ActivateExchangeEntity entity);
}

/*
 * View contract on BaseView that receives one TodayCateringInfoEntity and a refresh-done signal.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity;

import app.view.BaseView;

public interface TodayCateringInfoView extends BaseView {
    void onRefreshDone();

    void showTodayCateringInfo(TodayCateringInfoEntity todayCateringInfoEntity);
}

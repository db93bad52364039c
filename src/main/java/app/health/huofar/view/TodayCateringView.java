/*
 * View contract on BaseView whose single callback receives one TodayCateringResponseEntity to
 * display.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity;

import app.view.BaseView;

public interface TodayCateringView extends BaseView {
    void showTodayCatering(TodayCateringResponseEntity todayCateringResponseEntity);
}

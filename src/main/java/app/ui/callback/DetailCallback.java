/*
 * View callback that receives a loaded HealthCoinHistory detail record.
 */
package app.ui.callback;

import app.exchange.entity.HealthCoinHistory;
import app.view.BaseView;

public interface DetailCallback extends BaseView{
    void onDetailLoaded(HealthCoinHistory message);
}

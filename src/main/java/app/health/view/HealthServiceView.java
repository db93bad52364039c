/*
 * Receives the rows the presenter builds: the third-party list, the life-services list and the
 * health-services list.
 */
package app.health.view;

import java.util.List;

import app.health.service.ItemService;
import app.view.BaseView;

public interface HealthServiceView extends BaseView {


    public void showAllServices(List<ItemService> serviceList);

    public void showShenghuoServices(List<ItemService> shenghuoServices);

    public void showHealthServices(List<ItemService> healthServices);

}

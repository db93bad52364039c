/*
 * View contract that receives the services to display, already filtered by its presenter.
 */
package app.recommend.view;

import com.ralnevex.main.function.main.entity.HealthServiceEntity;

import java.util.List;

import app.view.BaseView;

public interface RecommendListView extends BaseView {

    void showServices(List<HealthServiceEntity> services);

}

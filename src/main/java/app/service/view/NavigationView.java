/*
 * Contract for showing search-result strings, showing one health-card share entity as a route, and
 * toggling availability.
 */
package app.service.view;

import java.util.List;

import app.healthcard.model.HealthCardShareEntity;
import app.view.BaseView;

public interface NavigationView extends BaseView {
    /**
     * 展示结果列表
     */
    void showResults(List<String> searchResultList, boolean selected);

    /**
     * 展示详情
     */
    void showRoute(HealthCardShareEntity entity);

    /**
     * 设置是否可用
     */
    void setAvailable(boolean flag);
}

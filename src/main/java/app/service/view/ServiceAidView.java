/*
 * Contract for a loading flag, a health-card detail, a message and a count the view reports.
 */
package app.service.view;

import app.healthcard.model.HealthCardEntity;
import app.view.BaseView;

public interface ServiceAidView extends BaseView {
    //设置状态
    void setLoading(boolean isLoad);

    //设置详情
    void setDetail(HealthCardEntity ele);

    //消息
    void showMessage(String message);

    //获取数量
    int getCount();
}

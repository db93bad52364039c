package app.health.recommend.view;

import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity;

import app.view.BaseView;

/**
 * View that receives recommendation content to show after a health check.
 */
public interface RecommendView extends BaseView {

    /**
     * 显示推荐内容
     * @param recommend 推荐内容
     */
    void showRecommendations(HealthRecommendEntity recommend);
}

/*
 * View contract on BaseView with two separate display calls, one taking a HabitusFoodsEntity and
 * one taking a HealthRecommendEntity.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.HabitusFoodsEntity;
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity;

import app.view.BaseView;

public interface HabitusFoodsView extends BaseView {
    void showHabitusFoods(HabitusFoodsEntity habitusFoodsEntity);

    void showHealthRecommend(HealthRecommendEntity healthRecommendEntity);
}

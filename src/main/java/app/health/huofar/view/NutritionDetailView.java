/*
 * View contract on BaseView whose single callback receives one NutritionDetailEntity to display.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity;

import app.view.BaseView;

public interface NutritionDetailView extends BaseView {
    void showNutritionDetail(NutritionDetailEntity nutritionDetailEntity);
}

/*
 * View contract on BaseView that receives a list of symptom categories and an int-keyed status
 * update for one sub-category.
 */
package app.health.huofar.view;

import java.util.List;

import app.data.entity.SymptomCategory;
import app.data.entity.SymptomSubCategory;
import app.view.BaseView;

public interface FoodListView extends BaseView {
    void showFoodList(List<SymptomCategory> list);

    void showFoodStatus(int i, SymptomSubCategory symptomSubCategory);
}

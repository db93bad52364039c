/*
 * View contract on BaseView that receives tag entities with the user's Long tag values, plus a
 * refresh-done signal.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.TodayCateringTagEntity;

import java.util.List;

import app.view.BaseView;

public interface CateringTagView extends BaseView {
    void onRefreshDone();

    void showTags(List<TodayCateringTagEntity> tagList, List<Long> userTagList);
}

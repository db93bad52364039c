/*
 * UI contract for a chart detail screen. The methods only push prepared values into the view:
 * titles, scores, dates, range bounds, recommendation lists, tab and page selection, and
 * per-metric values with their standard text.
 */
package bodyfat.history.view;

import java.util.List;

import app.scales.model.BmrProgressStandard;
import app.scales.model.ControlRecommendEntity;
import app.scales.model.FatProgressStandard;
import app.scales.model.WeightProgressStandard;
import app.view.BaseView;

public interface ChartDetailView extends BaseView {
    void showTitle(String title);

    void showScore(float score);

    void showRecordList(List<ControlRecommendEntity> recommendList);

    void setPageIndex(int index);

    void showDate(String time);

    /**
     * Takes three preformatted strings with one progress value each, listed in the same weight,
     * fat, move order.
     */
    void showBodyComposition(String weightData, String fatData, String moveData, float weightProgress, float fatProgress, float moveProgress);

    void setSelectedTab(int index);

    void showRange(String min, String max);

    void showWeightValue(float value, String standard);

    /**
     * These three methods differ only in the progress standard type they take, alongside a value,
     * target, title and unit.
     */
    void showMetricWithChart(float value, FatProgressStandard standard, float target, String title, String unit);

    void showMetricWithRange(float value, BmrProgressStandard standard, float target, String title, String unit);

    void showMetricWithStatus(float value, WeightProgressStandard standard, float target, String title, String unit);

    void showMuscleValue(float value, String standard);

    void showBodyFatValue(float value, String standard);

    void showWaterValue(float value, String standard);

    void showBoneValue(float value, String standard);

    void showBmrValue(float value, String standard);
}

/*
 * UI contract letting a chart presenter show either an empty state or the chart.
 */
package bodyfat.history.view;

import app.view.BaseView;

public interface ChartView extends BaseView {
    void showNoData();

    void showChart();
}

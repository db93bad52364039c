/*
 * View callback fired when MeasurePresenter finishes writing generated records.
 */
package app.bodyfat.measure;

import app.view.BaseView;

public interface MeasureResultView extends BaseView {
    void onMeasureDone();
}

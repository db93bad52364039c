/*
 * View contract adding hint, message, empty-state and loading-dismissal callbacks to BaseView.
 */
package health.view.contract;

import app.view.BaseView;

public interface HealthSelectionView extends BaseView {

    void showHint(String hint);

    void showMessage(String message);

    void hideLoading();

    void showEmpty();
}

/*
 * Callbacks SaveRecordPresenter fires for retry, timeout and a saved record's id.
 */
package app.bodyfat.measure;

import app.view.BaseView;

public interface ConnectView extends BaseView {
    void onRetry();

    void onTimeout();

    void showRecordSaved(String appRecordId);
}

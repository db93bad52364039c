/*
 * View callbacks for task status changes and for progress updates carrying a total.
 */
package app.ui.callback;

import app.view.BaseView;

public interface ProgressCallback extends BaseView {
    void onStatusChanged(String taskTaskStatus);

    void onProgress(String progress, String times ,Integer total);

}

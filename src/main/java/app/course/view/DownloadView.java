/*
 * View for download actions, declaring nothing beyond the base view.
 */
package app.course.view;

import app.view.BaseView;

public interface DownloadView extends BaseView {

}

/*
 * Display callbacks for showing one health archive record or a plain message string.
 */
package app.health.view2;

import app.model.HealthArchive;
import app.view.BaseView;

public interface MessageView extends BaseView {
    void showDetail(HealthArchive healthArchive);
    void showMessage(String message);
}

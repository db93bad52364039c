/*
 * View callbacks for connection progress and for showing a scale's mac and name.
 */
package app.bodyfat.measure;

import app.view.BaseView;

public interface ScaleView extends BaseView {
    void showConnecting();

    void showScaleInfo(String mac, String name);
}

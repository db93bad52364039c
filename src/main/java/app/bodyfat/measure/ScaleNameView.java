/*
 * Marker view for ScaleNamePresenter that adds nothing to BaseView.
 */
package app.bodyfat.measure;

import app.view.BaseView;

public interface ScaleNameView extends BaseView {
}

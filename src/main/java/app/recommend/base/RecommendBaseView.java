/*
 * Marker view type for recommend screens, adding nothing to BaseView.
 */
package app.recommend.base;

import app.view.BaseView;

public interface RecommendBaseView extends BaseView {
}

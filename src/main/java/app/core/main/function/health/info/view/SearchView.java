/*
 * View contract that adds show and hide loading callbacks to the base view.
 */
package app.core.main.function.health.info.view;

import app.view.BaseView;

public interface SearchView extends BaseView {
    void showLoading();

    void hideLoading();

}

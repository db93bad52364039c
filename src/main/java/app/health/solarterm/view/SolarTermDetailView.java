/*
 * Contract for the detail screen, adding only a call to show an empty state.
 */
package app.health.solarterm.view;

import app.view.BaseView;

public interface SolarTermDetailView extends BaseView{
    void showEmptyState();

}

/*
 * BaseView subtype whose single callback asks the view to refresh.
 */
package app.ui.callback;

import app.view.BaseView;

public interface RefreshCallback extends BaseView{
    void onRefresh();
}

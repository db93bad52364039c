package app.ui.callback;

import app.view.BaseView;

/**
 * View told when an action starts and when its title changes.
 */
public interface ActionCallback extends BaseView{
    void onStart();

    void onTitleChanged(String title);

}

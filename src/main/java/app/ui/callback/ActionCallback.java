package app.ui.callback;

import app.view.BaseView;

/**
 * View told when the code was sent and when its title changes.
 */
public interface ActionCallback extends BaseView{
    void onSendCodeSuccess();

    void onTitleChanged(String title);

}

/*
 * View callbacks for showing a message and receiving a BaseEntity result together with a method
 * string.
 */
package app.ui.callback;

import com.ralnevex.common.base.entity.BaseEntity;

import app.view.PageView;

public interface AccountCallback extends PageView {
    void showMessage(String Msg);
    void handleResult(BaseEntity<Object> entity, String method);
}

/*
 * BaseView subtype that receives an error message string through onError.
 */
package app.ui.callback;

import app.view.BaseView;

public interface ErrorCallback extends BaseView {

    void onError(String message);
}

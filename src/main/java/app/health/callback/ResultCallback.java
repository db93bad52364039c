/*
 * View callback that receives results as a list of objects of any type.
 */
package app.health.callback;

import app.view.BaseView;

import java.util.List;

public interface ResultCallback extends BaseView {
    void onResult(List<Object> resultObjects);
}

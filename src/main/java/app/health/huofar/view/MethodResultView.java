/*
 * View contract on BaseView with one callback that receives a single MethodResultEntity to
 * display.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;

import app.view.BaseView;

public interface MethodResultView extends BaseView {
    void showMethodResult(MethodResultEntity methodResultEntity);
}

/*
 * View contract that receives the scales loaded by ScaleListPresenter.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleEntity;
import app.view.BaseView;

import java.util.List;

public interface ScaleListView extends BaseView {
    void showScales(List<? extends ScaleEntity> scales);
}

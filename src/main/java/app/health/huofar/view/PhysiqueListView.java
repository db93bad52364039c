/*
 * View contract on BaseView that receives the whole physique list, per-item calls with position,
 * selection flag and Android View, and a saved signal.
 */
package app.health.huofar.view;

import android.view.View;

import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;

import java.util.List;

import app.view.BaseView;

public interface PhysiqueListView extends BaseView {
    void showPhysiqueItem(HuofarPhysiqueEntity entity, int currentPosition, boolean selected, View view);

    void showPhysiqueList(List<HuofarPhysiqueEntity> list);

    void onPhysiqueSaved();
}

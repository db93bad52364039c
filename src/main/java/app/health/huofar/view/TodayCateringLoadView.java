package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;

import java.util.List;

import app.view.BaseView;

/**
 * View driven by TodayCateringHabitusPresenter. showPhysiqueResult receives the physique, the configured
 * habitus list and the user's selection.
 */
public interface TodayCateringLoadView extends BaseView {
    void onRefreshDone();

    void showPhysiqueResult(MyPhysiqueEntity phyResThe, List<HuofarPhysiqueEntity> huofarPhysiquesThe, List<String> userHabitusList);
}

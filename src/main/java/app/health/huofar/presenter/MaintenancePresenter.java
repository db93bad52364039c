/*
 * Fills a food-list view with symptom categories read from ConfigCache, with no network call, and
 * forwards group clicks from the adapter to the view. start shows loading and then loads
 * synchronously. The view then switches either to content with the list or to the empty state.
 */
package app.health.huofar.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.huofar.adapter.MaintenanceGroupAdapter;

import java.util.ArrayList;

import app.assistant.bridge.ConfigCache;
import app.health.huofar.view.FoodListView;
import app.data.entity.SymptomCategory;
import app.data.entity.SymptomSubCategory;

public class MaintenancePresenter extends BasePresenter<SymptomCategory, FoodListView> implements MaintenanceGroupAdapter.GroupClickListener {

    public MaintenancePresenter(FoodListView maintenanceActivity) {
        super(maintenanceActivity);
    }

    @Override
    public void start() {
        if (getView() == null) {
            return;
        }


        // The loading state is replaced within this same call, because loadMaintenanceGroups reads
        // the cache directly.
        getView().showLoading(true, null);
        loadMaintenanceGroups();
    }

    @Override
    public void onSuccess(SymptomCategory entity) {

    }

    @Override
    public void onFail(int code, String error) {

    }

    @Override
    public void onItemClick(int pos, SymptomSubCategory group) {
        if (getView() != null) {
            getView().showFoodStatus(pos, group);
        }
    }

    /**
     * 获取调养服务分组
     */
    public final void loadMaintenanceGroups() {

        final ArrayList<SymptomCategory> data = ConfigCache.getTiaoyangServiceAll();

        if (getView() != null) {
            // A null list and an empty list both lead to the empty state.
            if (data != null && !data.isEmpty()) {
                getView().showContent();
                getView().showFoodList(data);
            } else {
                getView().showEmpty(0, null);
            }
        }
    }
}

/*
 * Picks one service from the cached configuration and hands its type and subtype to the details
 * view. loadServices reads the health list when type is 201 and the life-service list otherwise,
 * then looks up the entry at position. It shows empty strings when the list is null, empty or too
 * short, and turns null fields into "". Its success, failure and start hooks do nothing.
 */
package app.recommend.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendDetailsFragment;
import com.ralnevex.main.function.main.entity.HealthServiceEntity;

import app.assistant.bridge.ConfigCache;
import app.health.service.ItemHealthService;
import app.recommend.view.RecommendDetailsView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecommendDetailsPresenter extends BasePresenter<Void, RecommendDetailsView> {

    /**
     * Replaced on every loadServices call by whichever cached list was read, so it may then be
     * null.
     */
    public List<HealthServiceEntity> entities = new ArrayList<HealthServiceEntity>();
    public final List<ItemHealthService> serviceItems = new ArrayList();
    public RecommendDetailsPresenter(@NotNull RecommendDetailsFragment recommendDetailsFragment) {
        super(recommendDetailsFragment);
        Intrinsics.checkNotNullParameter(recommendDetailsFragment, "baseView");
    }



    @Override
    public void onFail(int code, @Nullable String message) {
    }

    @Override
    public void onSuccess(@Nullable Void data) {
    }

    @Override
    public void start() {
    }

    /**
     * position must not be negative: a negative value passes the size checks below, and get then
     * throws.
     */
    public final void loadServices(int position, int type) {

        if(type == 201){
            entities = ConfigCache.getHealthService();
            serviceItems.clear();
            // With no health entries, the view gets ("", "") here and again from the size check
            // below, since serviceItems is empty.
            if (entities == null || entities.size() == 0){
                RecommendDetailsView view = getView();
                if(view != null) {
                    view.showService("", "");
                }
            }else {
                // serviceItems is rebuilt on each call, so a position refers to the current
                // entries.
                for (HealthServiceEntity entity : entities ) {
                    // A null type or subtype becomes "", so this branch never passes null to the
                    // view.
                    serviceItems.add(new ItemHealthService(entity.getType() == null ?"":entity.getType(), entity.getSubType() == null ?"":entity.getSubType()));
                }
            }
            if (serviceItems.size() > position) {
                String type1 = serviceItems.get(position).getType();
                String subType1 = serviceItems.get(position).getSubType();
                RecommendDetailsView view = getView();
                if (view != null) {
                    view.showService(type1, subType1);
                }
            } else {
                RecommendDetailsView view = getView();
                if (view != null) {
                    view.showService("", "");
                }
            }
        }
        else {
            entities = ConfigCache.getShenghuoService();          //生活
            // Example: with three cached entries, position 2 shows the last entry and position 3
            // shows ("", "").
            if (entities != null && entities.size() > position) {
                String type2 = entities.get(position).getType();
                String subType2 = entities.get(position).getSubType();
                RecommendDetailsView view = getView();
                if (view != null) {
                    view.showService( type2 == null ? "" : type2, subType2 == null ? "" : subType2);
                }
            } else {
                RecommendDetailsView view = getView();
                if (view != null) {
                    view.showService("", "");
                }
            }
        }
    }
}

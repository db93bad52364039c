/*
 * On start, reads every cached service and keeps, in their original order, those whose subtype is
 * neither null nor empty. It then passes that new list to the attached view. The failure and
 * success hooks do nothing.
 */
package app.recommend.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendListFragment;
import com.ralnevex.main.function.main.entity.HealthServiceEntity;

import app.assistant.bridge.ConfigCache;
import app.health.service.ItemHealthService;
import app.recommend.view.RecommendListView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecommendListPresenter extends BasePresenter<Void, RecommendListView> {

    private final List<HealthServiceEntity> entities = new ArrayList();
    private final List< ItemHealthService> serviceItems = new ArrayList();

    public RecommendListPresenter(@NotNull RecommendListFragment recommendListFragment) {
        super(recommendListFragment);
        Intrinsics.checkNotNullParameter(recommendListFragment, "baseView");
    }

    @Override
    public void onFail(int code, @Nullable String message) {
    }

    @Override
    public void onSuccess(@Nullable Void data) {
    }

    @Override
    public void start() {
        List<HealthServiceEntity> allService = ConfigCache.getAllServices();
        // Throws if getAllServices returns null, so a missing cache fails start instead of showing
        // an empty list.
        Intrinsics.checkNotNullExpressionValue(allService, "ConfigHelper.getAllService()");
        List<HealthServiceEntity> arrayList = new ArrayList<>();
        for (HealthServiceEntity entity : allService) {
            CharSequence subType = entity.getSubType();
            // Example: entities with the subtypes "Sleep", "" and null leave only the first one.
            if (subType != null && subType.length() != 0) {
                arrayList.add(entity);
            }
        }
        // Without an attached view, the filtered list is thrown away.
        RecommendListView view = getView();
        if (view != null) {
            view.showServices(arrayList);
        }
    }
}

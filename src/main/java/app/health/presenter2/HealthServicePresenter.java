/*
 * Turns the service lists held in ConfigCache into ItemService rows and pushes them to the
 * attached view. start runs the life-services load, which also builds the third-party list, and
 * then the health-services load. Each load converts every config entity the same way, maps a null
 * icon to an empty string, and puts a single blank placeholder row in place of an empty list. Both
 * loads overwrite the shared entities field, so after start it holds the health-service config
 * whenever that config is present. Nothing is pushed while no view is attached.
 */
package app.health.presenter2;

import app.assistant.bridge.ConfigCache;
import app.health.service.ItemService;
import app.health.view.HealthServiceView;
import app.model.ActivateEntity;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.aicards.healthservice.fragment.HealthServiceFragment;
import com.ralnevex.main.function.main.entity.HealthServiceEntity;
import com.ralnevex.main.function.main.entity.LevelIcon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 服务功能
 */
public final class HealthServicePresenter extends BasePresenter<java.lang.Void, HealthServiceView> {
    /**
     * Each list is cleared before a load appends to it, so a repeated loadData does not add the
     * same entries again.
     */
    public final List<ItemService> healthServices = new ArrayList();

    public final List<ItemService> shenghuoFuwus = new ArrayList();
    /**
     * Set to whichever config list was read last; it is assigned, not copied.
     */
    public List<HealthServiceEntity> entities;

    public HealthServicePresenter(@NotNull HealthServiceFragment baseView) {
        super(baseView);
        this.entities = new ArrayList();
    }

    @Override
    public void start() {
        this.loadShenghuoFuwus();
        this.loadHealthServices();
    }

    public final void loadShenghuoFuwus() {
        // A null config skips this section, leaving shenghuoFuwus and the view as they were, but
        // the third-party list below is still built.
        if (ConfigCache.getShenghuoService() != null) {
            List entities = ConfigCache.getShenghuoService();
            Intrinsics.checkNotNullExpressionValue(entities, "ConfigHelper.getShenghuoService()");
            this.entities = entities;
            this.shenghuoFuwus.clear();
            if (((List) this.entities).size() == 0) {
                // An empty config still yields one row: a placeholder with empty strings and zero
                // values.
                this.shenghuoFuwus.add(new ItemService("", "", 0, "", Integer.valueOf(0)));
            } else {
                Iterator iterator = this.entities.iterator();

                while (iterator.hasNext()) {
                    HealthServiceEntity entity = (HealthServiceEntity) iterator.next();
                    this.shenghuoFuwus.add(new ItemService(entity.getType(), entity.getIcon() == null ? "" : entity.getIcon(), entity.getPattern(), entity.getText(), entity.getDomain()));
                }
            }

            HealthServiceView v = getView();
            if (v != null) {
                v.showShenghuoServices(shenghuoFuwus);
            }
        }

        // Built fresh on every call and not stored on the presenter.
        List itemServicies = (List) (new ArrayList());
        ArrayList thirdServices = ConfigCache.getThirdService();
        if (thirdServices != null && !thirdServices.isEmpty()) {
            Iterator iterator = thirdServices.iterator();

            while (iterator.hasNext()) {
                HealthServiceEntity entity = (HealthServiceEntity) iterator.next();
                itemServicies.add(new ItemService(entity.getType(), entity.getIcon() == null ? "" : entity.getIcon(), entity.getPattern(), entity.getText(), entity.getDomain()));
            }
        } else {
            // A null config and an empty config both give the single placeholder row.
            itemServicies.add(new ItemService("", "", 0, "", Integer.valueOf(0)));
        }

        HealthServiceView v = getView();
        if (v != null) {
            v.showAllServices(itemServicies);
        }
    }

    public final void loadHealthServices() {
        if (ConfigCache.getHealthService() != null) {
            List entities = ConfigCache.getHealthService();
            Intrinsics.checkNotNullExpressionValue(entities, "ConfigHelper.getHealthService()");
            this.entities = entities;
            this.healthServices.clear();
            if (((List) this.entities).size() == 0) {
                this.healthServices.add(new ItemService("", "", 0, "", Integer.valueOf(0)));
            } else {
                ActivateEntity activateInfo = UserManager.INSTANCE.getUser().getActivateInfo();
                // Null when the user has no activation info; areEqual is null-safe, so a null
                // level then matches only icons whose level is also null.
                Integer userLevel = activateInfo != null ? activateInfo.getLevel() : null;
                Iterator iterator = this.entities.iterator();

                while (iterator.hasNext()) {
                    HealthServiceEntity entity = (HealthServiceEntity) iterator.next();
                    List levIcons = entity.getLevelIconList();
                    if (levIcons != null) {
                        Iterator iconIterator = ((Iterable) levIcons).iterator();

                        while (iconIterator.hasNext()) {
                            LevelIcon levelIcon = (LevelIcon) iconIterator.next();
                            // Each match overwrites the icon, so when several icons share the
                            // user's level the last one in the list wins; with no match the entity
                            // keeps its own icon.
                            if (Intrinsics.areEqual(levelIcon.getLevel(), userLevel)) {
                                entity.setIcon(levelIcon.getIcon());
                            }
                        }
                    }

                    // Built after the level lookup, so it carries the level icon: for a user at
                    // level 2 with level icons for 1 and 2, the row gets the level-2 icon.
                    this.healthServices.add(new ItemService(entity.getType(), entity.getIcon() == null ? "" : entity.getIcon(), entity.getPattern(), entity.getText(), entity.getDomain()));
                }
            }

            HealthServiceView v = getView();
            if (v != null) {
                v.showHealthServices(healthServices);
            }
        }
    }


    @Override
    public void onSuccess(Void v) {
    }

    @Override
    public void onRequestFail(int errorCode, String errorMessage) {
    }
}

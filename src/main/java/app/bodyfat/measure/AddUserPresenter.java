/*
 * Builds a new scale user from profile input and either hands it to the view unsaved or stores it
 * and starts a sync, depending on the mode fixed at construction. In create mode the entity goes
 * only to showNewUser and nothing is written. Otherwise it is inserted through the body-fat
 * manager, its appUid is reported through showUserAdded, and a send is requested from
 * BFSDataSynchronizationService. The three BasePresenter request callbacks are left as no-ops.
 */
package app.bodyfat.measure;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService;

import java.util.UUID;

import app.bodyfat.calc.BodyFatCalculator;
import app.dao.DaoUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AddUserPresenter extends BasePresenter<Object, AddUserView> {

    /**
     * Fixed at construction; it alone decides whether createUser persists the user or only returns
     * it to the view.
     */
    public final boolean createMode;

    public AddUserPresenter(boolean createMode, AddUserView view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.createMode = createMode;
    }

    /**
     * The answer comes entirely from the manager's hasPrimaryAccount; this presenter keeps no user
     * state of its own.
     */
    public final boolean hasStoredUsers() {
        return DaoUtils.getBodyFatManager().hasPrimaryAccount();
    }

    public final void createUser(String nike, String gender, String birthday, int age, int height, int defaultStatus) {
        Intrinsics.checkNotNullParameter(nike, "nike");
        Intrinsics.checkNotNullParameter(gender, "gender");
        Intrinsics.checkNotNullParameter(birthday, "birthday");
        ScaleUserEntity entity = buildUser(nike, gender, birthday, age, height, defaultStatus);
        // Create mode returns before the insert and before the sync request, so the entity lives
        // only in what the view does with it; if the view is already gone it is simply dropped.
        if (createMode) {
            AddUserView view = getView();
            if (view != null) {
                view.showNewUser(entity);
                return;
            }
            return;
        }
        DaoUtils.getBodyFatManager().insert(entity);
        AddUserView view2 = getView();
        if (view2 != null) {
            String appUid = entity.getAppUid();
            Intrinsics.checkNotNullExpressionValue(appUid, "entity.appUid");
            view2.showUserAdded(appUid);
        }
        // Requested after the insert whether or not a view is still attached.
        BFSDataSynchronizationService.Companion.requestSend();
    }

    /**
     * Each call makes a fresh random appUid, so two calls with the same input give two distinct
     * users; STATUS_ADD marks the user as not yet sent, and the registration time is the current
     * epoch milliseconds stored as a decimal string.
     */
    public final ScaleUserEntity buildUser(String nike, String gender, String birthday, int age, int height, int defaultStatus) {
        ScaleUserEntity entity = new ScaleUserEntity();
        entity.setAppUid(UUID.randomUUID().toString());
        entity.setType(defaultStatus);
        entity.setStatus(ScaleEntity.STATUS_ADD);
        entity.setSex(gender);
        entity.setRegistTime(String.valueOf(System.currentTimeMillis()));
        entity.setNike(nike);
        entity.setHeight(height);
        entity.setBirthDay(birthday);
        entity.setBtId(BodyFatCalculator.INSTANCE.getHexTimeId());
        entity.setAge(age);
        // Starts at 500, the same fixed resistance MeasurePresenter feeds to its calculator.
        entity.setImpedance(500.0f);
        return entity;
    }

    @Override
    public void onRequestFail(int code, String message) {
    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onRequestFinish() {
    }
}

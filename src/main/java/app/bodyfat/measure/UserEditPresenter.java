/*
 * Creates and edits scale users in the local database for a user edit screen and requests a sync
 * send after each write. New users get a random UUID appUid and STATUS_ADD, while edited users get
 * STATUS_EDIT. loadUserForEdit reads one user plus whether a primary account exists and passes
 * both to the view.
 */
package app.bodyfat.measure;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService;
import app.bodyfat.calc.BodyFatCalculator;
import app.dao.DaoUtils;

import java.util.UUID;

public final class UserEditPresenter extends BasePresenter<Object, UserEditView> {
    public UserEditPresenter(UserEditView view) {
        super(view);
    }

    @Override
    public void onRequestFail(int i, String str) {
    }

    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onRequestFinish() {
    }

    /**
     * The whole row is built on the client; the view learns the new appUid before the send is
     * requested.
     */
    public final void createUser(String nike, String gender, String birthday, int age, int height, int type) {
        ScaleUserEntity entity = new ScaleUserEntity();
        entity.setAppUid(UUID.randomUUID().toString()); // 客户端用户id
        entity.setType(type); // 用户类型
        entity.setStatus(ScaleEntity.STATUS_ADD);
        entity.setSex(gender);
        // Stored as epoch milliseconds written as a decimal string.
        entity.setRegistTime(String.valueOf(System.currentTimeMillis())); // 注册时间
        entity.setNike(nike); // 昵称
        entity.setHeight(height); // 身高
        entity.setBirthDay(birthday); // 生日

        // BtId comes from BodyFatCalculator's hex time id, separate from the UUID appUid.
        String createHexTimestampId = BodyFatCalculator.INSTANCE.getHexTimeId();
        entity.setBtId(createHexTimestampId);

        entity.setAge(age); // 年龄
        entity.setImpedance(500.0f);//给一个初始阻抗值
        DaoUtils.getBodyFatManager().insert(entity);

        UserEditView userEditView = getView();
        if (userEditView != null) {
            String appUid = entity.getAppUid();
            userEditView.onUserCreated(appUid);
        }

        BFSDataSynchronizationService.Companion.requestSend();
    }

    /**
     * An unknown appUid yields a null user, which is passed to the view unchanged.
     */
    public final void loadUserForEdit(String str) {
        ScaleUserEntity userByAppUid =
                DaoUtils.getBodyFatManager().getUserByAppUid(str);
        boolean hasPrimaryAccount =
                DaoUtils.getBodyFatManager().hasPrimaryAccount();
        UserEditView userEditView = getView();
        if (userEditView != null) {
            userEditView.showUserForEdit(userByAppUid, hasPrimaryAccount);
        }
    }

    /**
     * Status is overwritten with STATUS_EDIT whatever it held before, then the row is saved and a
     * send requested.
     */
    public final void updateUser(ScaleUserEntity scaleUserEntity) {
        scaleUserEntity.setStatus(ScaleEntity.STATUS_EDIT);
        DaoUtils.getBodyFatManager().update(scaleUserEntity);
        UserEditView userEditView = getView();
        if (userEditView != null) {
            userEditView.onUserUpdated();
        }
        BFSDataSynchronizationService.Companion.requestSend();
    }
}

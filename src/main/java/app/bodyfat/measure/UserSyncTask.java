/*
 * Runnable that writes the held user entity back through the body-fat manager's update;
 * SaveRecordPresenter.syncUser runs it on ThreadPool.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleUserEntity;

import app.dao.DaoUtils;

public final class UserSyncTask implements Runnable {

    public final ScaleUserEntity scaleUser;

    public UserSyncTask(ScaleUserEntity entity) {
        this.scaleUser = entity;
    }

    @Override
    public final void run() {
        DaoUtils.getBodyFatManager().update(scaleUser);
    }
}

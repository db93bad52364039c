/*
 * Runnable that renames the scale stored under a mac, marks it for sync and asks the sync service
 * to send; an unknown mac leaves everything unchanged.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService;

import app.dao.DaoUtils;

public final class ScaleNameTask implements Runnable {

    public final String scaleMac;
    public final String scaleName;

    public ScaleNameTask(String mac, String name) {
        this.scaleMac = mac;
        this.scaleName = name;
    }

    @Override
    public final void run() {
        ScaleEntity scale = DaoUtils.getBodyFatManager().getScaleByMac(scaleMac);
        if (scale != null) {
            scale.setName(scaleName);
            // A scale with no server id is still marked STATUS_ADD so it is sent as new, while one
            // that has an id becomes STATUS_EDIT.
            if (scale.getServerScaleId() == null) {
                scale.setStatus(ScaleEntity.STATUS_ADD);
            } else {
                scale.setStatus(ScaleEntity.STATUS_EDIT);
            }
            DaoUtils.getBodyFatManager().update(scale);
            BFSDataSynchronizationService.Companion.requestSend();
        }
    }
}

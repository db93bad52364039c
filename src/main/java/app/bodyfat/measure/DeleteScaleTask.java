/*
 * Removes a stored scale by MAC on whatever thread runs it. A scale with no server id is deleted
 * outright, while one the server knows stays marked STATUS_DELETE, and a sync send is then
 * requested.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService;
import app.dao.DaoUtils;

public final class DeleteScaleTask implements Runnable {
    public final String scaleMac;

    @Override
    public final void run() {
        ScaleEntity scale =
                DaoUtils.getBodyFatManager().getScaleByMac(scaleMac);
        if (scale != null) {
            if (scale.getServerScaleId() == null) {
                DaoUtils.getBodyFatManager().deleteScale(scaleMac);
            } else {
                scale.setStatus(ScaleEntity.STATUS_DELETE);
                DaoUtils.getBodyFatManager().update(scale);
            }
            // Only reached when the MAC matched a scale; an unknown MAC does nothing at all.
            BFSDataSynchronizationService.Companion.requestSend();
        }
    }
    public DeleteScaleTask(String str) {
        this.scaleMac = str;
    }
}

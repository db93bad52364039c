/*
 * Stores a finished scale measurement as a record for a user and a scale, and runs two delayed
 * view callbacks on the application handler. saveMeasurement works on ThreadPool: it looks up the
 * user by appUid and the scale by mac, fills the record, adds the user-based standards only when
 * the user exists, writes the new impedance back to that user, inserts the record, requests a sync
 * and then reports the record id on the UI thread. startTimeout and startRetry first remove any
 * pending copy of their Runnable, so repeated calls restart the delay instead of stacking it.
 * syncUser writes a user entity back off the calling thread through UserSyncTask.
 */
package app.bodyfat.measure;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.thread.ThreadPool;

import java.util.UUID;

import app.bodyfat.calc.BodyFatCalculator;
import app.dao.DaoUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SaveRecordPresenter extends BasePresenter<Object, ConnectView> {

    /**
     * 180,000 ms, three minutes, before onTimeout fires.
     */
    public final long timeoutMillis = 180000;
    /**
     * 10,000 ms, ten seconds, before onRetry fires.
     */
    public final long retryDelayMillis = 10000;
    /**
     * Held as one fixed instance so removeCallbacks can find and cancel the exact Runnable that
     * was posted.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            ConnectView view = viewOf(SaveRecordPresenter.this);
            if (view != null) {
                view.onTimeout();
            }
        }
    };
    public final Runnable retryTask = new Runnable() {
        @Override
        public final void run() {
            ConnectView view = viewOf(SaveRecordPresenter.this);
            if (view != null) {
                view.onRetry();
            }
        }
    };

    public SaveRecordPresenter(ConnectView view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }

    public static final ConnectView viewOf(SaveRecordPresenter presenter) {
        return presenter.getView();
    }

    /**
     * Cancelling first means only the latest call's delay counts.
     */
    public final void startTimeout() {
        cancelTimeout();
        MainApplication.Companion.getHandler().postDelayed(timeoutTask, timeoutMillis);
    }

    /**
     * Removes the pending timeout without firing it; this does nothing if none is pending.
     */
    public final void cancelTimeout() {
        MainApplication.Companion.getHandler().removeCallbacks(timeoutTask);
    }

    public final void startRetry() {
        cancelRetry();
        MainApplication.Companion.getHandler().postDelayed(retryTask, retryDelayMillis);
    }

    public final void cancelRetry() {
        MainApplication.Companion.getHandler().removeCallbacks(retryTask);
    }

    public final void saveMeasurement(String userId, String mac, float fat, float weight, float resistance, float waterRate, float bmr, float visceralFat, float muscleVolume, float skeletalMuscle, float boneVolume, float bmi, float protein, float bodyScore, float bodyAge) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(mac, "mac");
        ThreadPool.init().execute(new Runnable() {
            @Override
            public final void run() {
                // Both lookups run on the worker thread and may return null; each null case is
                // handled separately below.
                ScaleUserEntity user = DaoUtils.getBodyFatManager().getUserByAppUid(userId);
                ScaleEntity scale = DaoUtils.getBodyFatManager().getScaleByMac(mac);
                ScaleRecordsEntity record = new ScaleRecordsEntity();
                record.setFat(fat);
                record.setWeight(weight);
                record.setAppRecordId(UUID.randomUUID().toString());
                // The record takes the given userId even when no stored user matches it.
                record.setAppUid(userId);
                record.setMac(mac);
                record.setBmi(bmi);
                record.setBmr(bmr);
                record.setBodyAge(bodyAge);
                record.setBodyScore(bodyScore);
                record.setBoneVolume(boneVolume);
                // The measure time is when the save runs, not when the scale took the reading.
                record.setMeasureTime(System.currentTimeMillis());
                record.setMuscleVolume(muscleVolume);
                record.setProtein(protein);
                record.setResistance(resistance);
                record.setSkeletalMuscle(skeletalMuscle);
                record.setVisceralFat(visceralFat);
                record.setWaterRate(waterRate);
                record.setStatus(ScaleEntity.STATUS_ADD);
                // The server scale id is set only when the mac matches a stored scale; otherwise
                // it stays unset.
                if (scale != null) {
                    record.setServerScaleId(scale.getServerScaleId());
                }
                BodyFatCalculator calculator = BodyFatCalculator.INSTANCE;
                // Lean mass and the skeletal-muscle ratio need only the measurement, so they are
                // filled even without a user.
                record.setWeightNoFat((float) calculator.getLeanMass(weight, fat));
                record.setSmr((float) calculator.getPercent(weight, skeletalMuscle));
                // Without a matching user, the age, height, server user id, btId and all normal
                // and control fields stay unset.
                if (user != null) {
                    // Age and height come from the stored profile, not from the measurement.
                    record.setAge(user.getAge());
                    record.setHeight(user.getHeight());
                    record.setServerUserId(user.getServerUserId());
                    record.setBtId(user.getBtId());
                    Integer height = user.getHeight();
                    Intrinsics.checkNotNullExpressionValue(height, "user.height");
                    int idealWeight = calculator.getIdealWeight(height);
                    record.setNormalWeight((float) idealWeight);
                    String sex = user.getSex();
                    Intrinsics.checkNotNullExpressionValue(sex, "user.sex");
                    Integer age = user.getAge();
                    Intrinsics.checkNotNullExpressionValue(age, "user.age");
                    record.setNormalFat((float) calculator.getBodyTypeCode(sex, age));
                    String sex2 = user.getSex();
                    Intrinsics.checkNotNullExpressionValue(sex2, "user.sex");
                    Integer age2 = user.getAge();
                    Intrinsics.checkNotNullExpressionValue(age2, "user.age");
                    record.setNormalBmr((float) calculator.getMetabolicStandard(sex2, age2));
                    record.setWeightControl(calculator.getDifference(idealWeight, weight));
                    String sex3 = user.getSex();
                    Intrinsics.checkNotNullExpressionValue(sex3, "user.sex");
                    Integer age3 = user.getAge();
                    Intrinsics.checkNotNullExpressionValue(age3, "user.age");
                    record.setFatControl((float) calculator.getTargetMuscleMass(sex3, fat, age3, weight));
                    String sex4 = user.getSex();
                    Intrinsics.checkNotNullExpressionValue(sex4, "user.sex");
                    Integer height2 = user.getHeight();
                    Intrinsics.checkNotNullExpressionValue(height2, "user.height");
                    record.setMuscleControl((float) calculator.getBoneVolumeStandard(sex4, height2, muscleVolume));
                    // The user's stored impedance is replaced with this reading's resistance and
                    // saved before the record is inserted.
                    user.setImpedance(resistance);
                    DaoUtils.getBodyFatManager().update(user);
                }
                DaoUtils.getBodyFatManager().insert(record);
                // Requested only after the record is inserted, so the send can include it.
                BFSDataSynchronizationService.Companion.requestSend();
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Runs after the insert, so the id shown refers to a stored record; it is
                        // skipped if the view has detached.
                        ConnectView view = viewOf(SaveRecordPresenter.this);
                        if (view != null) {
                            String appRecordId = record.getAppRecordId();
                            Intrinsics.checkNotNullExpressionValue(appRecordId, "record.appRecordId");
                            view.showRecordSaved(appRecordId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the entity as given through the manager's update, with no status change, and returns
     * at once.
     */
    public final void syncUser(ScaleUserEntity scaleUser) {
        Intrinsics.checkNotNullParameter(scaleUser, "scaleUser");
        ThreadPool.init().execute(new UserSyncTask(scaleUser));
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

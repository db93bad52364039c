/*
 * Turns a weight and body-fat reading into a full set of body metrics, and writes batches of
 * random test records built the same way. calculateResult loads height, weight, sex and a clamped
 * age into BodyCompositionCalculator with a fixed 500 resistance, reads the derived metrics, and
 * passes every value through clampNonNegative into a ScaleMeasureResult. generateTestData runs on
 * ThreadPool: it takes user and scale details from the first stored entries or from its arguments,
 * inserts one record per day going back from now, then switches to the UI thread to hide the
 * progress and call onMeasureDone. The calculator field is reconfigured by every calculateResult
 * call, so calls on one presenter share it.
 */
package app.bodyfat.measure;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ebelter.sdks.bean.scale.ScaleMeasureResult;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import app.bodyfat.calc.BodyFatCalculator;
import app.dao.DaoUtils;
import app.dao.ScaleDataManager;
import app.view.BaseView;
import app.bodycomposition.algorithm.BodyCompositionCalculator;
import com.orhanobut.logger.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class MeasurePresenter extends BasePresenter<Object, MeasureResultView> {
    /**
     * One instance per presenter; setup overwrites its inputs on each calculateResult, and the
     * metric getters read whatever was last set up.
     */
    public final BodyCompositionCalculator calculator = new BodyCompositionCalculator();

    public MeasurePresenter(MeasureResultView view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }

    /**
     * Static access to getView for the anonymous Runnables below; callers null-check the result
     * before using it.
     */
    public static final MeasureResultView viewOf(MeasurePresenter presenter) {
        return presenter.getView();
    }

    public final ScaleMeasureResult calculateResult(float weight, float bodyFat, String sex, int age, int height, String bluetoothAddress) {
        // Only the exact string "M" gives 0 and anything else, null included, gives 1; the
        // calculator receives the flipped value 1 - sexCode while result.sex keeps sexCode itself.
        int sexCode = !Intrinsics.areEqual(sex, "M") ? 1 : 0;
        // Age is clamped to 18..80, e.g. 15 becomes 18, 92 becomes 80 and 40 stays 40; as a result
        // the resolvedAge >= 18 test below always passes and only bodyFat decides.
        int resolvedAge = age < 18 ? 18 : age > 80 ? 80 : age;
        ScaleMeasureResult result = new ScaleMeasureResult();
        try {
            // Resistance is the fixed 500 rather than a measured value, and height is passed as a
            // float.
            calculator.setup((float) height, weight, (byte) (1 - sexCode), resolvedAge, 500.0f);
            calculator.setMode(0);
            float bmi = BodyFatCalculator.INSTANCE.calculateBmi(weight, height);
            // -1 marks a metric that was not computed; score and body age default to 0 instead.
            float waterRate = -1.0f;
            float bmr = -1.0f;
            float visceralFat = -1.0f;
            float muscleVolume = -1.0f;
            float boneVolume = -1.0f;
            float protein = -1.0f;
            float skeletalMuscle = -1.0f;
            int bodyScore = 0;
            int bodyAge = 0;
            // Only a positive body fat unlocks the detailed metrics; with 0 or less, the result
            // carries just weight, fat and BMI beyond the -1 and 0 defaults.
            if (bodyFat > 0.0f && resolvedAge >= 18) {
                waterRate = calculator.waterRate();
                bmr = calculator.bmr();
                visceralFat = calculator.visceralFat();
                skeletalMuscle = calculator.skeletalMuscle();
                muscleVolume = calculator.muscleVolume();
                boneVolume = calculator.boneVolume();
                int rawBodyAge = (int) calculator.bodyAge();
                // Keep the body age within 10 years of the real age
                if (Math.abs(rawBodyAge - resolvedAge) > 10) {
                    // Worked example: real age 30 with a raw body age of 45 becomes 40, and a raw
                    // 12 becomes 20.
                    rawBodyAge = rawBodyAge > resolvedAge ? resolvedAge + 10 : resolvedAge - 10;
                }
                if (rawBodyAge < 0) {
                    rawBodyAge = 0;
                }
                bodyAge = rawBodyAge;
                // The protein figure is this base value taken as a percentage of body weight
                // through getRatioPercent.
                float leanMass = calculator.proteinBase();
                bodyScore = calculator.bodyScore();
                protein = BodyFatCalculator.INSTANCE.getRatioPercent(leanMass, weight);
            }
            result.sex = sexCode;
            result.age = resolvedAge;
            result.height = height;
            result.bluetoothAddress = bluetoothAddress;
            // Every metric, including the -1 defaults, goes through clampNonNegative before it is
            // stored in the result.
            result.weight = BodyFatCalculator.INSTANCE.clampNonNegative(weight);
            result.fat = BodyFatCalculator.INSTANCE.clampNonNegative(bodyFat);
            result.waterRate = BodyFatCalculator.INSTANCE.clampNonNegative(waterRate);
            result.bmr = BodyFatCalculator.INSTANCE.clampNonNegative(bmr);
            result.visceralFat = BodyFatCalculator.INSTANCE.clampNonNegative(visceralFat);
            result.muscleVolume = BodyFatCalculator.INSTANCE.clampNonNegative(muscleVolume);
            result.boneVolume = BodyFatCalculator.INSTANCE.clampNonNegative(boneVolume);
            result.protein = BodyFatCalculator.INSTANCE.clampNonNegative(protein);
            result.skeletalMuscle = BodyFatCalculator.INSTANCE.clampNonNegative(skeletalMuscle);
            result.bmi = BodyFatCalculator.INSTANCE.clampNonNegative(bmi);
            // Reported as the same fixed value given to setup, not as a reading.
            result.resistance = 500.0f;
            result.bodyScore = BodyFatCalculator.INSTANCE.clampNonNegative(bodyScore);
            result.bodyAge = BodyFatCalculator.INSTANCE.clampNonNegative(bodyAge);
            Logger.e("最终发给展示的数据mResult----" + result);
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.e("生成测试数据异常----" + exception.getMessage());
            return result;
        }
    }

    /**
     * Static wrapper so the worker Runnable in generateTestData can call calculateResult.
     */
    public static final ScaleMeasureResult measureStatic(MeasurePresenter presenter, float weight, float bodyFat, String sex, int age, int height, String bluetoothAddress) {
        return presenter.calculateResult(weight, bodyFat, sex, age, height, bluetoothAddress);
    }

    // Writes count random records, one per day going back from now; non-null arguments override the stored user and scale.
    public final void generateTestData(int count, int maxWeight, int minWeight, int maxFat, int minFat, String appUid, String sex, Integer age, Integer height, String mac) {
        // The progress indicator is shown on the calling thread before the work is queued, and is
        // hidden only in the UI callback at the end.
        MeasureResultView view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showProgress(view, "", 0, 0, false, false, 30, null);
        }
        ThreadPool.init().execute(new Runnable() {
            @Override
            public final void run() {
                ScaleDataManager manager = DaoUtils.getBodyFatManager();
                Intrinsics.checkNotNullExpressionValue(manager, "DaoUtils.getBodyFatManager()");
                List<ScaleUserEntity> userList = manager.getAllUsers();
                String scaleMac = "";
                String userAppUid;
                String userSex;
                int userAge;
                int userHeight;
                String btId;
                // The first stored user supplies the defaults; if its btId is empty, a new hex
                // time id is made and saved to that user, so later generated records share it.
                if (!(userList == null || userList.isEmpty())) {
                    ScaleUserEntity fUser = userList.get(0);
                    Intrinsics.checkNotNullExpressionValue(fUser, "fUser");
                    userAppUid = fUser.getAppUid();
                    Intrinsics.checkNotNullExpressionValue(userAppUid, "fUser.appUid");
                    userSex = fUser.getSex();
                    Intrinsics.checkNotNullExpressionValue(userSex, "fUser.sex");
                    Integer storedAge = fUser.getAge();
                    Intrinsics.checkNotNullExpressionValue(storedAge, "fUser.age");
                    userAge = storedAge.intValue();
                    Integer storedHeight = fUser.getHeight();
                    Intrinsics.checkNotNullExpressionValue(storedHeight, "fUser.height");
                    userHeight = storedHeight.intValue();
                    CharSequence storedBtId = fUser.getBtId();
                    if (storedBtId == null || storedBtId.length() == 0) {
                        btId = BodyFatCalculator.INSTANCE.getHexTimeId();
                        fUser.setBtId(btId);
                        DaoUtils.getBodyFatManager().update(fUser);
                    } else {
                        btId = fUser.getBtId();
                        Intrinsics.checkNotNullExpressionValue(btId, "fUser.btId");
                    }
                } else {
                    // With no stored user the defaults are "M", 18 years and 160 cm, with an empty
                    // appUid and btId.
                    userSex = "M";
                    userAge = 18;
                    userHeight = 160;
                    userAppUid = "";
                    btId = "";
                }
                ScaleDataManager manager1 = DaoUtils.getBodyFatManager();
                Intrinsics.checkNotNullExpressionValue(manager1, "DaoUtils.getBodyFatManager()");
                List<ScaleEntity> scaleList = manager1.getAllScales();
                // The first stored scale's mac is used; it stays an empty string when there is
                // none.
                if (!(scaleList == null || scaleList.isEmpty())) {
                    ScaleEntity firstScale = scaleList.get(0);
                    Intrinsics.checkNotNullExpressionValue(firstScale, "scaleList[0]");
                    scaleMac = firstScale.getMac();
                    Intrinsics.checkNotNullExpressionValue(scaleMac, "scaleList[0].mac");
                }
                // Any non-null argument overrides the stored value, even an empty string, whereas
                // the server-id lookups below treat an empty appUid or mac like null.
                if (appUid != null) {
                    userAppUid = appUid;
                }
                if (sex != null) {
                    userSex = sex;
                }
                if (age != null) {
                    userAge = age.intValue();
                }
                if (height != null) {
                    userHeight = height.intValue();
                }
                if (mac != null) {
                    scaleMac = mac;
                }
                Random weightRandom = new Random();
                Random bodyFatRandom = new Random();
                // Weight is minWeight plus a random fraction of the range, e.g. min 60 and max 80
                // with nextFloat 0.25 give 65; if max is below min the range is negative and
                // values fall between max and min instead.
                int weightRange = maxWeight - minWeight;
                int fatRange = maxFat - minFat;
                long measureTime = System.currentTimeMillis();
                Long serverUserId;
                // With no appUid argument the server user id comes from the first stored user;
                // otherwise the user is looked up by appUid and the id stays null if none is
                // found.
                if (appUid == null || appUid.length() == 0) {
                    if (!(userList == null || userList.isEmpty())) {
                        ScaleUserEntity firstUser = userList.get(0);
                        Intrinsics.checkNotNullExpressionValue(firstUser, "userList[0]");
                        serverUserId = firstUser.getServerUserId();
                    } else {
                        serverUserId = null;
                    }
                } else {
                    ScaleUserEntity userByAppUid = DaoUtils.getBodyFatManager().getUserByAppUid(appUid);
                    if (userByAppUid != null) {
                        serverUserId = userByAppUid.getServerUserId();
                    } else {
                        serverUserId = null;
                    }
                }
                Long scaleServerId = null;
                // Same rule for the scale: the first stored scale without a mac argument, a lookup
                // by mac otherwise, and null when nothing matches.
                if (mac == null || mac.length() == 0) {
                    if (!(scaleList == null || scaleList.isEmpty())) {
                        ScaleEntity firstScale = scaleList.get(0);
                        Intrinsics.checkNotNullExpressionValue(firstScale, "scaleList[0]");
                        scaleServerId = firstScale.getServerScaleId();
                    }
                } else {
                    ScaleEntity scaleEntity = DaoUtils.getBodyFatManager().getScaleByMac(mac);
                    if (scaleEntity != null) {
                        scaleServerId = scaleEntity.getServerScaleId();
                    }
                }
                // A count of zero or less writes no records, but the UI callback below still runs.
                for (int day = 1; day <= count; day++) {
                    float weight = minWeight + weightRange * weightRandom.nextFloat();
                    float bodyFat = fatRange * bodyFatRandom.nextFloat() + (float) minFat;
                    // Each record stores the raw random fat and weight, while the derived metrics
                    // come from the calculated result.
                    ScaleMeasureResult result = MeasurePresenter.measureStatic(MeasurePresenter.this, weight, bodyFat, userSex, userAge, userHeight, scaleMac);
                    ScaleRecordsEntity record = new ScaleRecordsEntity();
                    record.setFat(bodyFat);
                    record.setWeight(weight);
                    record.setAge(userAge);
                    record.setAppRecordId(UUID.randomUUID().toString());
                    record.setAppUid(userAppUid);
                    record.setMac(scaleMac);
                    record.setBmi(result.bmi);
                    record.setBmr(result.bmr);
                    record.setBodyAge(result.bodyAge);
                    record.setBodyScore(result.bodyScore);
                    record.setBoneVolume(result.boneVolume);
                    record.setHeight(userHeight);
                    record.setMeasureTime(measureTime);
                    record.setMuscleVolume(result.muscleVolume);
                    record.setProtein(result.protein);
                    record.setResistance(result.resistance);
                    record.setSkeletalMuscle(result.skeletalMuscle);
                    record.setVisceralFat(result.visceralFat);
                    record.setWaterRate(result.waterRate);
                    record.setStatus(ScaleEntity.STATUS_ADD);
                    record.setServerUserId(serverUserId);
                    record.setServerScaleId(scaleServerId);
                    record.setBtId(btId);
                    BodyFatCalculator fatCalculator = BodyFatCalculator.INSTANCE;
                    // The standards and control values are recomputed from the resolved sex, age
                    // and height for every record.
                    int idealWeight = fatCalculator.getIdealWeight(userHeight);
                    record.setNormalWeight((float) idealWeight);
                    record.setNormalFat((float) fatCalculator.getBodyTypeCode(userSex, userAge));
                    record.setNormalBmr((float) fatCalculator.getMetabolicStandard(userSex, userAge));
                    record.setWeightNoFat((float) fatCalculator.getLeanMass(weight, bodyFat));
                    record.setSmr((float) fatCalculator.getPercent(weight, result.skeletalMuscle));
                    record.setWeightControl(fatCalculator.getDifference(idealWeight, weight));
                    record.setFatControl((float) fatCalculator.getTargetMuscleMass(userSex, result.fat, userAge, weight));
                    record.setMuscleControl((float) fatCalculator.getBoneVolumeStandard(userSex, userHeight, result.muscleVolume));
                    DaoUtils.getBodyFatManager().insert(record);
                    // Steps back 86,400,000 ms, one day, after each insert; with count 3 the
                    // records fall at now, one day earlier and two days earlier.
                    measureTime -= (long) 86400000;
                }
                // Back on the UI thread each view lookup is null-checked, because the view may
                // have detached while the worker ran.
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        BaseView baseView = MeasurePresenter.viewOf(MeasurePresenter.this);
                        if (baseView != null) {
                            baseView.hideLoading();
                        }

                        MeasureResultView resultView = MeasurePresenter.viewOf(MeasurePresenter.this);
                        if (resultView != null) {
                            resultView.onMeasureDone();
                        }
                    }
                });
            }
        });
    }

    /**
     * The BasePresenter request callbacks are left as no-ops here.
     */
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

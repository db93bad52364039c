/*
 * Holds one body-fat measurement as a plain bean: ids linking it to a user, a scale and the
 * server, the measure time, and the computed body values. It has no logic beyond getters and
 * setters, and every field is boxed or a String, so any of them can be null.
 * BFSMeasurementFragment.toRecord fills a subset of the fields for a guest reading.
 * AllRecordsAdapter shows measureTime, weight and fat, and AllRecordsFragment reads appRecordId,
 * mac and appUid to open a report.
 */
package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table SCALE_RECORDS_ENTITY. One body-fat measurement, keyed by the app-side record id. Status as in ScaleEntity.
 */
public class ScaleRecordsEntity {

    private Long serverScaleId;
    private Long serverUserId;
    /**
     * AllRecordsFragment passes this as the recordId when it opens a report. A guest record built
     * by toRecord leaves it null.
     */
    private String appRecordId;
    private Long serverRecordId;
    /**
     * AllRecordsFragment passes this as the scaleUserId of the report it opens.
     */
    private String appUid;
    private String btId;
    /**
     * toRecord sets this to the scale MAC the reading came from, and AllRecordsFragment passes it
     * on as scaleMac.
     */
    private String mac;
    /**
     * toRecord stamps this with System.currentTimeMillis() when the reading is handled, not with a
     * time reported by the scale. AllRecordsAdapter formats it as milliseconds and shows 0L when
     * it is null.
     */
    private Long measureTime;
    /**
     * This and the Float fields after it are nullable. AllRecordsAdapter shows a null weight or
     * fat as 0f, so a missing value displays like a zero reading.
     */
    private Float resistance;
    private Float fat;
    private Float weight;
    private Float waterRate;
    private Float bmr;
    private Float visceralFat;
    private Float muscleVolume;
    private Float skeletalMuscle;
    private Float boneVolume;
    private Float bmi;
    private Float protein;
    private Float bodyScore;
    private Float bodyAge;
    /**
     * toRecord does not set this field, so it stays null in a guest record.
     */
    private Float bpm;
    /**
     * Takes the same STATUS_ values as ScaleEntity. toRecord leaves it null for a guest reading,
     * which is never stored.
     */
    private Integer status;
    /**
     * toRecord copies age and height from the calculator result. That result used 0 when the user
     * lacked them, so a 0 here can mean the value was unknown.
     */
    private Integer age;
    private Integer height;
    /**
     * toRecord sets none of the fields from here to muscleControl, so a guest record carries them
     * as null.
     */
    private Float weightNoFat;
    private Float smr;
    private Float normalWeight;
    private Float normalFat;
    private Float normalBmr;
    private Float weightControl;
    private Float fatControl;
    private Float muscleControl;

    /**
     * toRecord builds guest records through this constructor and setters, leaving every field it
     * does not set null.
     */
    public ScaleRecordsEntity() {
    }

    /**
     * Takes thirty-three positional arguments that must follow the field order. Long runs of Float
     * parameters sit side by side, so two values swapped here compile without error and are stored
     * in the wrong columns.
     */
    public ScaleRecordsEntity(Long serverScaleId, Long serverUserId, String appRecordId, Long serverRecordId, String appUid, String btId, String mac, Long measureTime, Float resistance, Float fat, Float weight, Float waterRate, Float bmr, Float visceralFat, Float muscleVolume, Float skeletalMuscle, Float boneVolume, Float bmi, Float protein, Float bodyScore, Float bodyAge, Float bpm, Integer status, Integer age, Integer height, Float weightNoFat, Float smr, Float normalWeight, Float normalFat, Float normalBmr, Float weightControl, Float fatControl, Float muscleControl) {
        this.serverScaleId = serverScaleId;
        this.serverUserId = serverUserId;
        this.appRecordId = appRecordId;
        this.serverRecordId = serverRecordId;
        this.appUid = appUid;
        this.btId = btId;
        this.mac = mac;
        this.measureTime = measureTime;
        this.resistance = resistance;
        this.fat = fat;
        this.weight = weight;
        this.waterRate = waterRate;
        this.bmr = bmr;
        this.visceralFat = visceralFat;
        this.muscleVolume = muscleVolume;
        this.skeletalMuscle = skeletalMuscle;
        this.boneVolume = boneVolume;
        this.bmi = bmi;
        this.protein = protein;
        this.bodyScore = bodyScore;
        this.bodyAge = bodyAge;
        this.bpm = bpm;
        this.status = status;
        this.age = age;
        this.height = height;
        this.weightNoFat = weightNoFat;
        this.smr = smr;
        this.normalWeight = normalWeight;
        this.normalFat = normalFat;
        this.normalBmr = normalBmr;
        this.weightControl = weightControl;
        this.fatControl = fatControl;
        this.muscleControl = muscleControl;
    }

    public Long getServerScaleId() {
        return serverScaleId;
    }

    public void setServerScaleId(Long serverScaleId) {
        this.serverScaleId = serverScaleId;
    }

    public Long getServerUserId() {
        return serverUserId;
    }

    public void setServerUserId(Long serverUserId) {
        this.serverUserId = serverUserId;
    }

    public String getAppRecordId() {
        return appRecordId;
    }

    public void setAppRecordId(String appRecordId) {
        this.appRecordId = appRecordId;
    }

    public Long getServerRecordId() {
        return serverRecordId;
    }

    public void setServerRecordId(Long serverRecordId) {
        this.serverRecordId = serverRecordId;
    }

    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public String getBtId() {
        return btId;
    }

    public void setBtId(String btId) {
        this.btId = btId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Long measureTime) {
        this.measureTime = measureTime;
    }

    public Float getResistance() {
        return resistance;
    }

    public void setResistance(Float resistance) {
        this.resistance = resistance;
    }

    public Float getFat() {
        return fat;
    }

    public void setFat(Float fat) {
        this.fat = fat;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(Float waterRate) {
        this.waterRate = waterRate;
    }

    public Float getBmr() {
        return bmr;
    }

    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }

    public Float getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(Float visceralFat) {
        this.visceralFat = visceralFat;
    }

    public Float getMuscleVolume() {
        return muscleVolume;
    }

    public void setMuscleVolume(Float muscleVolume) {
        this.muscleVolume = muscleVolume;
    }

    public Float getSkeletalMuscle() {
        return skeletalMuscle;
    }

    public void setSkeletalMuscle(Float skeletalMuscle) {
        this.skeletalMuscle = skeletalMuscle;
    }

    public Float getBoneVolume() {
        return boneVolume;
    }

    public void setBoneVolume(Float boneVolume) {
        this.boneVolume = boneVolume;
    }

    public Float getBmi() {
        return bmi;
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public Float getProtein() {
        return protein;
    }

    public void setProtein(Float protein) {
        this.protein = protein;
    }

    public Float getBodyScore() {
        return bodyScore;
    }

    public void setBodyScore(Float bodyScore) {
        this.bodyScore = bodyScore;
    }

    public Float getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(Float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public Float getBpm() {
        return bpm;
    }

    public void setBpm(Float bpm) {
        this.bpm = bpm;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getWeightNoFat() {
        return weightNoFat;
    }

    public void setWeightNoFat(Float weightNoFat) {
        this.weightNoFat = weightNoFat;
    }

    public Float getSmr() {
        return smr;
    }

    public void setSmr(Float smr) {
        this.smr = smr;
    }

    public Float getNormalWeight() {
        return normalWeight;
    }

    public void setNormalWeight(Float normalWeight) {
        this.normalWeight = normalWeight;
    }

    public Float getNormalFat() {
        return normalFat;
    }

    public void setNormalFat(Float normalFat) {
        this.normalFat = normalFat;
    }

    public Float getNormalBmr() {
        return normalBmr;
    }

    public void setNormalBmr(Float normalBmr) {
        this.normalBmr = normalBmr;
    }

    public Float getWeightControl() {
        return weightControl;
    }

    public void setWeightControl(Float weightControl) {
        this.weightControl = weightControl;
    }

    public Float getFatControl() {
        return fatControl;
    }

    public void setFatControl(Float fatControl) {
        this.fatControl = fatControl;
    }

    public Float getMuscleControl() {
        return muscleControl;
    }

    public void setMuscleControl(Float muscleControl) {
        this.muscleControl = muscleControl;
    }
}

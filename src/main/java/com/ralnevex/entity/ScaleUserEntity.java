/*
 * Holds one person who weighs on the scale as a plain bean of twelve nullable fields with getters
 * and setters. The type field is meant to take one of the USER_TYPE_ constants, and status takes
 * the STATUS_ values of ScaleEntity. BFSMeasurementFragment reads sex, age and height to build a
 * measurement result. It also rebuilds a guest from JSON through Gson, which fills these fields by
 * name.
 */
package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table SCALE_USER_ENTITY. A person weighed on the scale, keyed by the app-side uid. Status as in ScaleEntity.
 */
public class ScaleUserEntity {

    /**
     * Intended values for type; the field itself is a nullable Integer, so nothing keeps other
     * values out.
     */
    public static final int USER_TYPE_DEFAULT = 0;
    public static final int USER_TYPE_PRIMARY_ACCOUNT = 1;

    private Integer status;
    /**
     * When age, height or sex is null, BFSMeasurementFragment.measureResult falls back to 0, 0 and
     * "F" before calculating.
     */
    private Integer age;
    private String registTime;
    private String appUid;
    private String btId;
    private String nike;
    /**
     * A String, not an enum. The measurement code passes it unchanged to the calculator and passes
     * "F" when it is null.
     */
    private String sex;
    private String birthDay;
    private Integer height;
    /**
     * Holds a USER_TYPE_ value, or null when never set.
     */
    private Integer type;
    private Long serverUserId;
    private Float impedance;

    public ScaleUserEntity() {
    }

    /**
     * Assigns by position, with four Integers and six Strings among the parameters. A swapped pair
     * such as age and height, or sex and birthDay, compiles and is stored wrongly.
     */
    public ScaleUserEntity(Integer status, Integer age, String registTime, String appUid, String btId, String nike, String sex, String birthDay, Integer height, Integer type, Long serverUserId, Float impedance) {
        this.status = status;
        this.age = age;
        this.registTime = registTime;
        this.appUid = appUid;
        this.btId = btId;
        this.nike = nike;
        this.sex = sex;
        this.birthDay = birthDay;
        this.height = height;
        this.type = type;
        this.serverUserId = serverUserId;
        this.impedance = impedance;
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

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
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

    public String getNike() {
        return nike;
    }

    public void setNike(String nike) {
        this.nike = nike;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getServerUserId() {
        return serverUserId;
    }

    public void setServerUserId(Long serverUserId) {
        this.serverUserId = serverUserId;
    }

    public Float getImpedance() {
        return impedance;
    }

    public void setImpedance(Float impedance) {
        this.impedance = impedance;
    }
}

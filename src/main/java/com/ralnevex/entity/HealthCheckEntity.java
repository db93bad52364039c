/*
 * A plain bean for one check result, with no logic. All fields start out null, and because the
 * class declares no constructor, Java supplies the no-argument one.
 */
package com.ralnevex.entity;

/**
 * The result of a heart-rate self check: heart rate, blood oxygen, blood pressure and blood
 * viscosity as text, when and by whom it was taken, and whether it was uploaded.
 */
public class HealthCheckEntity {

    /**
     * Every reading, including both blood pressure values, is kept as a String. Numeric
     * comparisons or range checks therefore need parsing, and the caller must handle a null or
     * unparsable value.
     */
    private String heart_rate;
    private String blood_oxygen;
    private String blood_pressure_high;
    private String blood_pressure_low;
    private String blood_viscosity;
    /**
     * checkTime is text, unlike the Long times in the other entities, so sorting by it follows
     * character order.
     */
    private String checkTime;
    private Integer membId;
    private String phone;
    private String mood;
    /**
     * isUploaded is a boxed Boolean, so null is distinct from false, and unboxing it in a
     * condition throws a NullPointerException.
     */
    private Boolean isUploaded;

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    public String getBlood_oxygen() {
        return blood_oxygen;
    }

    public void setBlood_oxygen(String blood_oxygen) {
        this.blood_oxygen = blood_oxygen;
    }

    public String getBlood_pressure_high() {
        return blood_pressure_high;
    }

    public void setBlood_pressure_high(String blood_pressure_high) {
        this.blood_pressure_high = blood_pressure_high;
    }

    public String getBlood_pressure_low() {
        return blood_pressure_low;
    }

    public void setBlood_pressure_low(String blood_pressure_low) {
        this.blood_pressure_low = blood_pressure_low;
    }

    public String getBlood_viscosity() {
        return blood_viscosity;
    }

    public void setBlood_viscosity(String blood_viscosity) {
        this.blood_viscosity = blood_viscosity;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public Integer getMembId() {
        return membId;
    }

    public void setMembId(Integer membId) {
        this.membId = membId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public Boolean getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Boolean isUploaded) {
        this.isUploaded = isUploaded;
    }
}

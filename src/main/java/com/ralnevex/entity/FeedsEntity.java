/*
 * Holds one feed item of any kind in a single flat bean. It covers grouping and type codes, a
 * title, several time stamps, an article link with its tag and like count, an expert answer with
 * its doctor and video, and health readings. Fields that a given kind does not use just stay null,
 * because every field is boxed and no constructor fills any of them. The bean has no logic, so the
 * code that reads it decides which fields matter for which type.
 */
package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table FEEDS_ENTITY. An item of the main screen's message line.
 */
public class FeedsEntity {

    private Long id;
    /**
     * groupType, type, messageType and showType are boxed Integer codes. Unboxing any of them
     * while null, for example in a switch, throws a NullPointerException.
     */
    private Integer groupType;
    private Integer type;
    private Integer messageType;
    private String title;
    /**
     * All the time fields are Long values, and the class does not check that beginTime comes
     * before endTime or that readTime follows addTime.
     */
    private Long addTime;
    private Long itemTime;
    private Long beginTime;
    private Long endTime;
    private Integer showType;
    private Long readTime;
    private Long infoId;
    /**
     * tagId is an Integer here but a Long in ExpertListenHistoryEntity, so passing a value from
     * one to the other needs an explicit conversion.
     */
    private Integer tagId;
    private String tagName;
    private String img;
    private String url;
    /**
     * likeNum is text, so counting likes up means parsing it first.
     */
    private String likeNum;
    /**
     * publishDate is a Long like the other time fields, not a formatted date string.
     */
    private Long publishDate;
    private String describe;
    private Long ansrId;
    private String videoUrl;
    private String doctorHeader;
    private String doctorName;
    private String litimg;
    /**
     * heartRate, bloodOxygen and bloodViscosity are Strings, the same form HealthCheckEntity uses
     * for its readings, so a reading can be copied across without conversion.
     */
    private String heartRate;
    private String bloodOxygen;
    private String bloodViscosity;

    public FeedsEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getItemTime() {
        return itemTime;
    }

    public void setItemTime(Long itemTime) {
        this.itemTime = itemTime;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Long getAnsrId() {
        return ansrId;
    }

    public void setAnsrId(Long ansrId) {
        this.ansrId = ansrId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDoctorHeader() {
        return doctorHeader;
    }

    public void setDoctorHeader(String doctorHeader) {
        this.doctorHeader = doctorHeader;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(String bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public String getBloodViscosity() {
        return bloodViscosity;
    }

    public void setBloodViscosity(String bloodViscosity) {
        this.bloodViscosity = bloodViscosity;
    }
}

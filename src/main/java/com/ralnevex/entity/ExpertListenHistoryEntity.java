/*
 * Holds one listening-history record: which answer, user, doctor and tag it belongs to, the
 * expert's title and display details, media links, a listen count and an update time. It is a
 * plain bean with boxed fields that start out null, and it has no logic of its own.
 */
package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table EXPERT_LISTEN_HISTORY_ENTITY. One expert answer a member listened to.
 */
public class ExpertListenHistoryEntity {

    private Long id;
    /**
     * answerId, userId, doctorId and tagId are Long identifiers, and nothing in this class checks
     * them or links them to other rows.
     */
    private Long answerId;
    private Long userId;
    /**
     * updateTime is a Long number, unlike HealthCheckEntity's String checkTime, so it can be
     * compared and sorted directly.
     */
    private Long updateTime;
    private Long doctorId;
    private Long tagId;
    private String title;
    private String name;
    private String head;
    private String position;
    private String radioUrl;
    private String videoUrl;
    private String litimg;
    /**
     * listenTimes is a boxed Long, so code that increments it must first replace a null with a
     * starting number. Adding to null unboxes it and throws a NullPointerException.
     */
    private Long listenTimes;

    public ExpertListenHistoryEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Long answerId) {
        this.answerId = answerId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public Long getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(Long listenTimes) {
        this.listenTimes = listenTimes;
    }
}

package com.ralnevex.main.function.health.expertdoctor.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One expert answer in the user's listening history on the server: uploaded as (answerId,
 * updateTime) by syncExpertHistory, downloaded with the answer's details by queryExpertHistory.
 */
public class SyncExpertListenEntity {
    @SerializedName("answerId")
    private long answerId;

    @SerializedName("updateTime")
    private long updateTime;

    @SerializedName("listenTime")
    private long listenTime;

    @SerializedName("title")
    private String title;

    @SerializedName("radioUrl")
    private String radioUrl;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("litimg")
    private String litimg;

    @SerializedName("doctorId")
    private long doctorId;

    @SerializedName("doctorName")
    private String doctorName;

    @SerializedName("doctorDesc")
    private String doctorDesc;

    @SerializedName("headImgUrl")
    private String headImgUrl;

    @SerializedName("tagId")
    private long tagId;

    public SyncExpertListenEntity(long answerId, long updateTime) {
        this.answerId = answerId;
        this.updateTime = updateTime;
    }

    public long getAnswerId() {
        return answerId;
    }

    public long getListenTime() {
        return listenTime;
    }

    public String getTitle() {
        return title;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLitimg() {
        return litimg;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorDesc() {
        return doctorDesc;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public long getTagId() {
        return tagId;
    }
}

/*
 * Holds one course download's name, source, source hash, downloaded size, two download flags and a
 * record time. It is a plain bean whose boxed fields may each be null while unset.
 */
package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table COURSE_ENTITY. A downloaded course file, found by the MD5 of its source URL.
 */
public class CourseEntity {

    private Long id;
    private String name;
    private String source;
    private String sourcemd5;
    private Long downloadSize;
    /**
     * isDownloading and isDownloadFinish are separate boxed Booleans, so null is a third state and
     * nothing here stops both from being true. Unboxing a null one in a condition throws a
     * NullPointerException.
     */
    private Boolean isDownloading;
    private Boolean isDownloadFinish;
    /**
     * recordTime is a Long that this class never sets, so it stays null until a caller assigns it.
     */
    private Long recordTime;

    public CourseEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourcemd5() {
        return sourcemd5;
    }

    public void setSourcemd5(String sourcemd5) {
        this.sourcemd5 = sourcemd5;
    }

    public Long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public Boolean getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(Boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public Boolean getIsDownloadFinish() {
        return isDownloadFinish;
    }

    public void setIsDownloadFinish(Boolean isDownloadFinish) {
        this.isDownloadFinish = isDownloadFinish;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }
}

/*
 * Holds one app download task: which app it is and where to fetch it, how far the transfer has
 * gone, its status code, when it was created, and two callback strings for download and install.
 * It is a plain bean with no logic. Every field is boxed and starts out null, so callers must set
 * each one they rely on.
 */
package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table DLENTITY. An app download task. Status: 0 new, 1 downloaded, 2 downloading, 3 waiting, 4 waiting for Wi-Fi, 5 paused, 6 no space, 7 failed, 8 installed.
 */
public class DLEntity {

    private Long id;
    private String packageName;
    private String appName;
    private String appIcon;
    /**
     * appSize is text, while size, dlsize and progress below are Long numbers. The class does not
     * derive any of them from another, so whoever sets them must keep them in step.
     */
    private String appSize;
    private String appUrl;
    private String versionName;
    /**
     * versionCode is kept as a String, so ordering versions needs parsing, because text comparison
     * puts "10" before "9".
     */
    private String versionCode;
    private String fileName;
    private String downloadUrl;
    private Long size;
    private Long dlsize;
    /**
     * Nothing here limits progress to a range or ties it to dlsize divided by size.
     */
    private Long progress;
    /**
     * status holds one of the codes listed in the class comment. Because it is a boxed Integer,
     * comparing it with == to an int unboxes it and throws a NullPointerException while it is
     * unset.
     */
    private Integer status;
    private Long createTime;
    private String callback;
    private String installCallback;
    private Long dataId;

    public DLEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getDlsize() {
        return dlsize;
    }

    public void setDlsize(Long dlsize) {
        this.dlsize = dlsize;
    }

    public Long getProgress() {
        return progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getInstallCallback() {
        return installCallback;
    }

    public void setInstallCallback(String installCallback) {
        this.installCallback = installCallback;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }
}

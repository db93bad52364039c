/*
 * An event that ties a download's progress to the package name and APK URL it belongs to, so a
 * receiver can tell one download from another. All three values are set once, in the constructor.
 */
package com.ralnevex.router.event;

/**
 * Progress (percent) of the app upgrade download.
 */
public class DownApkProgressEvent {

    private final String packageName;
    private final String apkUrl;
    private final int progress;

    public DownApkProgressEvent(String packageName, String apkUrl, int progress) {
        this.packageName = packageName;
        this.apkUrl = apkUrl;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getProgress() {
        return progress;
    }
}

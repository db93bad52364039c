package com.ralnevex.voicelib.data;

/**
 * An app the voice answer offers to download: its name, icon URL, package and download URL,
 * with an optional description and size.
 */
public class DownAppData {
    private String appName;
    private String appIcon;
    private String packageName;
    private String appUrl;
    private String appDesc;
    private String appSize;

    public DownAppData(String appName, String appIcon, String packageName, String appUrl, String appDesc, String appSize) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.packageName = packageName;
        this.appUrl = appUrl;
        this.appDesc = appDesc;
        this.appSize = appSize;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppUrl() {
        return appUrl;
    }
}

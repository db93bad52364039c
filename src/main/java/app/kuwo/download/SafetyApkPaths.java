/*
 * Resolves the absolute APK staging directory, Safety/apks under the SD-card path from FileUtils,
 * where startApkDownload and downloadApp place their files.
 */
package app.kuwo.download;

import com.ralnevex.utils.file.FileUtils;

import java.io.File;

import app.speech.SdkConfig;

/**
 * Resolves the APK staging directory.
 */
public class SafetyApkPaths {
    public static final String safetyApkDir = "Safety" + File.separator + "apks" + File.separator;

    public static final String getSafetyApkPath() {
        return new File(FileUtils.getSDCardPath(SdkConfig.getAppContext()), safetyApkDir).getAbsolutePath();
    }
}

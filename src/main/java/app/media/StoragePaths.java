/*
 * Resolves and creates the app's storage directories. Paths under the root come from
 * getAppRootPath, which needs setRootDirName called first and places a .nomedia file in the root.
 * The response and skin directories use the Context from setAppContext, and the web cache uses the
 * application's external cache. The getters that return File create missing directories, while the
 * apk path getters only build strings.
 */
package app.media;

import android.content.Context;

import com.ralnevex.common.base.init.BrAppInitHelper;
import com.ralnevex.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

public final class StoragePaths {
    public static Context appContext = null;
    public static final StoragePaths instance = new StoragePaths();
    public static String rootDirName = null;

    public final String getAppRootPath() {
        String dirName = rootDirName;
        if (dirName == null) {
            // Without setRootDirName, every root-based getter fails here with a
            // NullPointerException.
            throw new NullPointerException("根目录未设置");
        }
        File rootDir = new File(FileUtils.getSDCardPath(BrAppInitHelper.INSTANCE.getApplication()), dirName);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // Keeps media scanners from indexing the app directory
        File noMediaFile = new File(rootDir.getAbsolutePath(), ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                // A failure to create the marker file is only logged, so the root path is still
                // returned.
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rootDir.getAbsolutePath();
    }

    public final File getCourseDirectory() {
        File file = new File(getAppRootPath(), "courseV2");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final String getApksDirectory() {
        return getAppRootPath() + File.separator + "apks";
    }

    public final String getApkFilePath() {
        // Neither apk getter creates the apks directory, unlike the File getters.
        return getAppRootPath() + File.separator + "apks" + File.separator + "brjk.apk";
    }

    public final File getResponseCacheDir() {
        Context context = appContext;
        // With appContext unset, the parent is null and File falls back to the relative path
        // "response"; the same holds for getSkinDir with "skin".
        File file = new File(context != null ? context.getExternalCacheDir() : null, "response");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final File getSkinDir() {
        Context context = appContext;
        File file = new File(context != null ? context.getFilesDir() : null, "skin");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final File getStatisticsDir() {
        File file = new File(getAppRootPath(), "statistics");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final File getWebCacheDir() {
        // Uses the application from BrAppInitHelper rather than appContext, so it does not depend
        // on setAppContext.
        File file = new File(BrAppInitHelper.INSTANCE.getApplication().getExternalCacheDir(), "webCache");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final void setRootDirName(String appDirName) {
        rootDirName = appDirName;
    }

    public final void setAppContext(Context context) {
        appContext = context;
    }
}

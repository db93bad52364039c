/*
 * Every call goes through the application context's PackageManager. The archive, installed-list
 * and launch-intent calls catch RuntimeException, print it and return null or an empty list, so
 * callers must handle those results. getPackageInfo and getApplicationInfo catch nothing and pass
 * NameNotFoundException on.
 */
package com.ralnevex.utils.bugfix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * PackageManager calls in one place. A package manager that dies under the call (the system
 * server restarting) gives an empty answer instead of a crash.
 */
public class PackageManagerUtil {

    public static PackageManager getPackageManager(Context context) {
        return context.getApplicationContext().getPackageManager();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return getPackageManager(context).getPackageInfo(packageName, flags);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return getPackageManager(context).getApplicationInfo(packageName, flags);
    }

    public static PackageInfo getPackageArchiveInfo(Context context, String archivePath, int flags) {
        try {
            return getPackageManager(context).getPackageArchiveInfo(archivePath, flags);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Null is also what the plain call returns for an archive it cannot parse.
            return null;
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        try {
            return getPackageManager(context).getInstalledPackages(flags);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // To callers this empty list looks the same as finding no packages.
            return new ArrayList<>();
        }
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        try {
            return getPackageManager(context).getLaunchIntentForPackage(packageName);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Null is also the plain result for a package that is absent or has no launcher
            // activity.
            return null;
        }
    }
}

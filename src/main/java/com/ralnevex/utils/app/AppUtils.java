/*
 * Static helpers around the package and activity managers: they read package info for the running
 * app, an installed package or an APK archive into AppInfo, compare signatures, and fire install,
 * uninstall, store and launch intents. checkLocalUpdateFile drives the update check by way of
 * checkUpgradeApkFile, which compares the installed package with the archive on package name,
 * expected version, first signature and version code. A file that fails the check is deleted.
 * Package queries go through PackageManagerUtil, install intents are built by handleInstallApp via
 * FileProvider7, and on API 26+ installApp first requires the install-unknown-apps permission.
 */
package com.ralnevex.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralnevex.utils.bugfix.PackageManagerUtil;
import com.ralnevex.utils.file.FileProvider7;

import java.io.File;
import java.util.List;

/**
 * <pre>
 *     desc   : APP相关工具类
 * </pre>
 */
public class AppUtils {

    /**
     * Throws, so no instance can be made, even through reflection.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * Plain holder for one package's data. The short constructor leaves icon and path null and
     * both flags false, and mainClassName is set by no constructor, only by its setter.
     */
    public static class AppInfo {
        private Bitmap icon;
        private String mainClassName;
        private boolean isSD;
        private boolean isUser;
        private String name;
        private String packageName;
        private String packagePath;
        private int versionCode;
        private String versionName;


        public AppInfo(String name, String packageName, String versionName, int versionCode) {
            this(name, null, packageName, null, versionName, versionCode, false, false);
        }

        public AppInfo(String name, Bitmap icon, String packageName, String packagePath, String versionName, int versionCode, boolean isSD, boolean isUser) {
            setName(name);
            setIcon(icon);
            setPackageName(packageName);
            setPackagePath(packagePath);
            setVersionName(versionName);
            setVersionCode(versionCode);
            setSD(isSD);
            setUser(isUser);
        }

        public Bitmap getIcon() {
            return icon;
        }

        public String getMainClassName() {
            return this.mainClassName;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackagePath() {
            return packagePath;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isSD() {
            return isSD;
        }

        public boolean isUser() {
            return isUser;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public void setMainClassName(String mainClassName) {
            this.mainClassName = mainClassName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPackagePath(String packagePath) {
            this.packagePath = packagePath;
        }

        public void setSD(boolean isSD) {
            this.isSD = isSD;
        }

        public void setUser(boolean isUser) {
            this.isUser = isUser;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Returns whether a usable update APK exists at file. An existing file that fails
     * checkUpgradeApkFile is deleted and reported as absent.
     */
    public static boolean checkLocalUpdateFile(Context context, File file, String pakcage_name, long version_code) {
        boolean file_exist = file.exists();

        if (file_exist) {
            if (!checkUpgradeApkFile(context, pakcage_name, file.getAbsolutePath(), version_code)) {
                file.delete();
                file_exist = false;
            }
        }
        return file_exist;
    }

    /**
     * 检查手机里的安装包和未安装包是否可以进行升级
     *
     * @return true表示升级包和安装包报名和签名都一致，而且升级包的版本号不能小于或等于安装包的版本号
     */
    private static boolean checkUpgradeApkFile(Context context, String packagename, String apkfile, long in_version) {
        // Also false when the package has no icon, because getAppInfoByPackageName returns null in
        // that case too.
        AppInfo package_info = AppUtils.getAppInfoByPackageName(context, packagename);
        if (package_info == null) {
            return false;
        }
        AppInfo file_info = getUninstallAPKInfo(context, apkfile);
        if (file_info == null)
            return false;
        // Passes only if the archive names the same package, its version code equals in_version,
        // the first signatures match and the archive's version code is higher. Example: installed
        // 5, archive 6, in_version 6 gives true; archive 6 with in_version 7 gives false.
        if (packagename.equals(file_info.getPackageName())) {
            if (file_info.getVersionCode() != in_version) {
                return false;
            }
            String updatePackageSignatures = getAppSignatures(context, packagename);
            String filePackageSignatures = getUninstallAPKSignatures(context, apkfile);
            // A null or empty installed signature fails the check rather than being compared with
            // the archive's.
            if (!TextUtils.isEmpty(updatePackageSignatures)) {
                if (updatePackageSignatures.equals(filePackageSignatures)) {
                    if (package_info.getVersionCode() < file_info.getVersionCode()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取应用程序信息
     *
     * @return 当前应用的信息
     */
    public static AppInfo getAppInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Uses the application context's package name, so the result describes the running
            // app. A lookup failure prints the trace and leaves packageInfo null.
            packageInfo = PackageManagerUtil.getPackageInfo(context, context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getBean can also return null, for an app whose icon loads as null.
        AppInfo info = packageInfo == null ? null : getBean(context, packageInfo);
        return info;
    }

    /**
     * 根据包名获取应用信息
     */
    public static AppInfo getAppInfoByPackageName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = PackageManagerUtil.getPackageInfo(context, packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppInfo info = packageInfo == null ? null : getBean(context, packageInfo);
        return info;
    }

    /**
     * 获取应用名称
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is a resource id. A label given as a literal string has labelRes 0, so
            // getString throws and the method returns null.
            int labelRsid = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRsid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取制定应用的签名
     */
    public static String getAppSignatures(Context context, String packname) {
        String allSignatures = null;
        // Scans every installed package with signatures and keeps the first signature of the
        // matching name, as a char string. The result is null when no package matches.
        final List<PackageInfo> packinfos = PackageManagerUtil.getInstalledPackages(context, PackageManager.GET_SIGNATURES);
        for (PackageInfo pi : packinfos) {
            if (pi.packageName.equals(packname)) {
                final Signature[] signatures = pi.signatures;
                // Only signatures[0] is used, so any further signers are ignored in comparisons.
                allSignatures = signatures[0].toCharsString();
                break;
            }
        }
        return allSignatures;
    }

    /**
     * Builds AppInfo with the short constructor, so icon, path and flags stay empty. The icon is
     * loaded only to test it for null.
     */
    private static AppInfo getBean(Context context, PackageInfo packageInfo) {
        ApplicationInfo ai = packageInfo.applicationInfo;
        String name = ai.loadLabel(PackageManagerUtil.getPackageManager(context)).toString();
        // apps without an icon are skipped
        if (ai.loadIcon(PackageManagerUtil.getPackageManager(context)) == null) {
            return null;
        }
        String packagename = packageInfo.packageName;
        String apkPath = ai.sourceDir;
        String version = packageInfo.versionName;
        int version_code = packageInfo.versionCode;
        return new AppInfo(name, packagename, version, version_code);
    }

    /**
     * 根据包名获取应用的启动Intent
     */
    public static Intent getIntentByPackageName(Context context, String pkgName) {
        return PackageManagerUtil.getLaunchIntentForPackage(context, pkgName);
    }

    public static String getRunningActivity(Context context) {
        String runningActivity = null;
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for the single top task. Any failure, such as an empty list making get(0)
            // throw, yields null.
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
            runningActivity = rti.get(0).topActivity.getClassName();
        } catch (Exception e) {
            runningActivity = null;
        }
        return runningActivity;
    }

    /**
     * 获取安装包的信息
     */
    public static AppInfo getUninstallAPKInfo(Context context, String apkPath) {
        // Only package name and version fields are copied, so name and icon stay null.
        PackageInfo info = PackageManagerUtil.getPackageArchiveInfo(context, apkPath, PackageManager.GET_ACTIVITIES);
        if (info == null) return null;
        AppInfo bean = new AppInfo(null, null, info.packageName, null, info.versionName, info.versionCode, false, false);
        return bean;
    }

    /**
     * 获取未安装程序的包名
     */
    public static String getUninstallAPKPakcageName(Context context, String apkPath) {
        PackageInfo info = PackageManagerUtil.getPackageArchiveInfo(context, apkPath, PackageManager.GET_SIGNATURES);
        if (info == null)
            return null;
        return info.packageName;
    }

    /**
     * 获取未安装程序的签名
     */
    public static String getUninstallAPKSignatures(Context context, String apkPath) {
        PackageInfo info = PackageManagerUtil.getPackageArchiveInfo(context, apkPath, PackageManager.GET_SIGNATURES);
        if (info == null)
            return null;
        String allSignatures = null;
        final Signature[] signatures = info.signatures;
        // An archive reporting an empty signature array yields null.
        if (signatures.length > 0) {
            allSignatures = signatures[0].toCharsString();
        }
        return allSignatures;
    }

    /**
     * The APK MIME type routes the data to the system installer. FLAG_ACTIVITY_NEW_TASK lets the
     * start work from a non-Activity context.
     */
    private static void handleInstallApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        FileProvider7.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", file, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean installApp(Context context, String filePath) {
        return installApp(context, new File(filePath));
    }

    /**
     * Delegates to installApp(Context, File) unchanged, including its permission check on API 26+.
     */
    public static boolean installAppNoFlag(Context context, File file) {
        return installApp(context, file);
    }

    public static boolean isInstallApp(Context context, String packageName) {
        // Installed here means getIntentByPackageName returned a launch intent, so a package with
        // no launchable activity is reported as not installed.
        return getIntentByPackageName(context, packageName) != null;
    }

    public static boolean isMainActivityAlive(Context context, String packageName, String mainActivityName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks. A task matches when either its top or base activity
        // has packageName and either one has class mainActivityName, so the two matches may come
        // from different activities.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if ((info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) && (info.topActivity.getClassName().equals(mainActivityName) || info.baseActivity.getClassName().equals(mainActivityName))) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    public static boolean openAppByPackageName(Context context, String packageName) {
        Intent intent = getIntentByPackageName(context, packageName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static boolean startAppDownload(Context context, String packageName) {
        try {
            // Opens the market: details page for the package. When no activity handles it, the
            // thrown exception is caught and false is returned.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean uninstallApp(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            // The package: URI tells the uninstall screen which app to target.
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean installApp(Context context, File file) {
        // On API 26 and above, an app lacking permission to install unknown apps is sent to its
        // settings page and false is returned, so the caller has to retry after the user grants
        // it.
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                return false;
            }
            if (!manager.canRequestPackageInstalls()) {
                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                if (!(context instanceof Activity)) {
                    // A non-Activity context needs NEW_TASK to start an activity.
                    // EXCLUDE_FROM_RECENTS keeps that settings screen out of the recents list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                }
                context.startActivity(intent);
                return false;
            }
            handleInstallApp(context, file);
            return true;
        } else {
            handleInstallApp(context, file);
            return true;
        }
    }
}

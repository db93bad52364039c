/*
 * Runs a download queue for APK files that starts at most one transfer at a time, keeps each
 * entry's state in the store returned by Services.getDownloadService(), and posts each change
 * through EventBus. A caller passes a JSON-encoded DLEntity to start; onStartCommand decodes it,
 * and handleDownloadEntity uses the stored status to ignore, queue, resume or restart the entry.
 * prepareDownload and startDownloadNow check the network, free space, the static
 * downloadingPackages list and the runningCount counter before startDownload sends a ranged GET,
 * whose DownloadCallback writes a .apk.tmp file, renames it to .apk and asks for installation.
 * Finish and failure paths lower runningCount, drop the package from downloadingPackages and
 * mostly call scheduleNextDownload to take the first waiting entry. Two receivers registered in
 * onCreate resume work on a network broadcast and install the APK named by the completion
 * notification's broadcast.
 */
package com.ralnevex.main.function.aicards.downloadapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.app.AppUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voice.component.DownloadNotification;
import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.download.entity.DownloadUrlEntity;
import app.net.api.ApiRequests;
import app.media.StoragePaths;
import app.net.ResultCallback;
import app.dao.Services;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:维护下载队列，同时只下载一个任务
 * 说明 ：WIFI 下自动执行下载， 非WIFI状态下，看用户的设置选择
 */

public class DownloadAppService extends Service {
    /**
     * Counts downloads admitted by startDownloadNow, including ones still resolving their URL;
     * startDownloadNow queues every other request while it is 1 or more, and each finish or
     * failure path lowers it but never below 0. Being static, it is shared by every instance of
     * the service.
     */
    private static int runningCount = 0;
    /**
     * When non-null, installApk installs through this context with installAppNoFlag instead of
     * using the application; onDestroy resets it to null.
     */
    public static Context appContext = null;
    /**
     * Package names whose HTTP transfer is in flight. startDownload adds a name only while the
     * list is empty, and prepareDownload, handleDownloadEntity and startDownload all treat a
     * non-empty list as "busy, wait".
     */
    public static List<String> downloadingPackages = new ArrayList<String>();
    /**
     * Package names that cancelDownload is tearing down. The download callbacks check it through
     * isPackageRemoving, so a deleted download does not get a failure status written back or a
     * failure notice shown.
     */
    public static List<String> removingPackages = new ArrayList<String>();
    /**
     * Cleared on every start request. While it is true, the error paths store status 2 instead of
     * a failure status, skip failure notices and scheduling, and release the download store in
     * their finally blocks.
     */
    private boolean suspended = false;
    private ApkInstallReceiver installReceiver;
    private NetworkReceiver networkReceiver;

    /**
     * Held weakly so the service does not keep the listener alive; installApk hands the file to
     * the listener only while the referent still exists, otherwise it falls back to a system
     * install.
     */
    public WeakReference<InstallListener> installListener = null;

    /**
     * 用于注册listener
     */
    public interface InstallListener {
        public void onInstallRequested(File file);
    }

    /**
     * 1 for Wi-Fi and 2 for any other connection, as set by onCreate and NetworkReceiver; it stays
     * 0 if no network was available at creation. handleDownloadStop reads the value 2 to decide
     * whether to stay silent and skip scheduling.
     */
    private int networkType;

    /**
     * Entry last stopped by handleDownloadStop, kept so NetworkReceiver can retry it when network
     * state 1 arrives; success and the other error paths clear it.
     */
    private DLEntity currentEntity;


    /**
     * Either counter counts as active, so an entry still waiting for resolveDownloadUrl
     * (runningCount 1, empty list) already reports true.
     */
    public static boolean hasActiveDownloads() {
        if (downloadingPackages.size() >= 1 || runningCount >= 1) {
            // 有正在下载的任务
            return true;
        }
        return false;
    }

    /**
     * 下载状态通知
     */
    public static void showStatusNotification(DLEntity entity) {
        // Statuses 3, 4 and 5 share the same title and text; 6 adds the storage toast, 7 the error
        // toast, and any other status shows nothing.
        if (entity == null) {
            return;
        }
        int status = entity.getStatus().intValue();
        switch (status) {
            case 3:
            case 4:
            case 5:
                showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title1), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des1), entity.getAppIcon());
                break;
            case 6:
                showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des2), entity.getAppIcon());
                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                break;
            case 7:
                showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                break;
            default:
                break;
        }

    }

    /**
     * 启动下载服务
     */
    public static void start(Context context, String entityJson) {
        // The JSON travels under the "entity_json" key because onStartCommand reads it back from
        // that key. Any exception from startService is swallowed, so the request is dropped
        // without notice.
        Intent intent = new Intent(context, DownloadAppService.class);
        intent.putExtra("entity_json", entityJson);
        try {
            context.startService(intent);
        } catch (Exception ex) {
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder has no methods, so binding gives a client only the connection itself.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both receivers are registered on the application context, and onDestroy unregisters them
        // from that same context. The network type recorded below is the baseline that
        // handleDownloadStop compares against.
        registerNetworkReceiver();
        registerInstallReceiver();
        if (NetWorkUtils.isAvailable(getApplicationContext())) {
            //WIFI
            if (NetWorkUtils.isWifiConnected(getApplicationContext())) {
                networkType = 1;
            } else {
                networkType = 2;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that a failure there only prints a stack trace instead of
        // ending onDestroy with an exception.
        appContext = null;
        try {
            if (null != networkReceiver) {
                MainApplication.Companion.getApplication().unregisterReceiver(networkReceiver);
            }
            if (null != installReceiver) {
                MainApplication.Companion.getApplication().unregisterReceiver(installReceiver);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String entityJson = intent.getStringExtra("entity_json");
            Gson gson = new Gson();
            // Gson returns null for a null string, so an intent without the extra yields null and
            // the request is ignored.
            DLEntity mDownloadEntity = gson.fromJson(entityJson, new TypeToken<DLEntity>() {
            }.getType());
            if (mDownloadEntity != null) {
                // Each fresh request clears the suspended flag before the entry is handled, so
                // later error paths report failures normally again.
                suspended = false;
                handleDownloadEntity(mDownloadEntity);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Merges the incoming request into the stored record for the same package and uses the stored
     * status to choose what to do. For example, a stored status-4 entry of 50,000,000 bytes with
     * nothing in flight, Wi-Fi on and 2,000,000,000 bytes free goes to startDownloadNow with its
     * saved dlsize. Without Wi-Fi, nothing starts and only the new versionName is saved.
     */
    private void handleDownloadEntity(DLEntity mDownloadEntity) {
        //根据key取出下载状态
        DLEntity entity = Services.getDownloadService().findByPackageName(mDownloadEntity.getPackageName());
        //根据packageName查是否已经下载过, 如果已经下载, 再次下载需要覆盖.
        if (entity != null) {
            // The old version name is saved before it is overwritten, so the status-8 case can
            // still compare it with the incoming one.
            String oldVersionName = entity.getVersionName();
            entity.setVersionName(mDownloadEntity.getVersionName());
            int status = entity.getStatus().intValue();
            switch (status) {

                // Status 8 returns only when the package is installed and the version names match.
                // Otherwise the counters are reset to 0, so the new Range header asks for
                // "bytes=0-" and the file is fetched from the start.
                case 8:
                    //已安装且版本相同则不处理，否则重新下载
                    if (AppUtils.isInstallApp(getApplicationContext(), entity.getPackageName()) && TextUtils.equals(mDownloadEntity.getVersionName(), oldVersionName)) {
                        return;
                    }
                    entity.setAppIcon(mDownloadEntity.getAppIcon());
                    entity.setAppName(mDownloadEntity.getAppName());
                    entity.setAppSize(mDownloadEntity.getAppSize());
                    entity.setAppUrl(mDownloadEntity.getAppUrl());
                    entity.setSize(mDownloadEntity.getSize());
                    entity.setDlsize(0L);
                    entity.setProgress(0L);
                    entity.setStatus(0);
                    Services.getDownloadService().update(entity);
                    prepareDownload(entity);
                    return;
                case 1:
                    // A stored APK that parses as a package means there is nothing to do. A file
                    // that does not parse is deleted and downloaded again.
                    File apkFile = new File(StoragePaths.instance.getApksDirectory(), entity.getFileName() + ".apk");
                    if (apkFile.exists()) {
                        AppUtils.AppInfo packageInfo = AppUtils.getUninstallAPKInfo(MainApplication.Companion.getApplication(), apkFile.getAbsolutePath());
                        if (packageInfo != null) {
                            //安装包存在,并是安装包,无反应.
                            return;
                        } else {
                            apkFile.delete();
                        }
                    }
                    // With nothing in flight, the entry starts after the space check. Otherwise it
                    // is reset and marked 3 to wait for scheduleNextDownload.
                    if (DownloadAppService.downloadingPackages.size() < 1) {
                        if (entity.getSize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                            entity.setStatus(6);
                            showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), mDownloadEntity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des2), entity.getAppIcon());
                            postEntityUpdate(entity);
                            ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                        } else {
                            entity.setAppIcon(mDownloadEntity.getAppIcon());
                            entity.setAppName(mDownloadEntity.getAppName());
                            entity.setAppSize(mDownloadEntity.getAppSize());
                            entity.setAppUrl(mDownloadEntity.getAppUrl());
                            entity.setSize(mDownloadEntity.getSize());
                            entity.setDlsize(0L);
                            entity.setProgress(0L);
                            entity.setStatus(0);
                            Services.getDownloadService().update(entity);
                            startDownloadNow(entity);
                        }
                    } else {
                        entity.setAppIcon(mDownloadEntity.getAppIcon());
                        entity.setAppName(mDownloadEntity.getAppName());
                        entity.setAppSize(mDownloadEntity.getAppSize());
                        entity.setAppUrl(mDownloadEntity.getAppUrl());
                        entity.setSize(mDownloadEntity.getSize());
                        entity.setDlsize(0L);
                        entity.setProgress(0L);
                        entity.setStatus(3);
                        Services.getDownloadService().update(entity);
                        postEntityUpdate(entity);
                        //等待下载
                    }
                    // This extra update also persists the status-6 branch above, which changes the
                    // status without saving it.
                    Services.getDownloadService().update(entity);
                    return;
                // Statuses 3 and 5 show the waiting notice and then fall through to
                // prepareDownload below. The stored dlsize is kept, so the transfer resumes from
                // that offset.
                case 3:
                case 5:
                    showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title1), mDownloadEntity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des1), entity.getAppIcon());
                    break;
                // Statuses 6 and 7 are retried through prepareDownload, again keeping the saved
                // offset.
                case 6:
                case 7:
                    break;
                // Status 4 resumes only on Wi-Fi with nothing in flight. On another network
                // nothing starts and the status stays 4 until a later request or the queue picks
                // it up.
                case 4:
                    if (DownloadAppService.downloadingPackages.size() < 1) {
                        if (NetWorkUtils.isWifiConnected(MainApplication.Companion.getApplication())) {
                            if (entity.getSize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                                entity.setStatus(6);
                                showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), mDownloadEntity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des2), entity.getAppIcon());
                                postEntityUpdate(entity);
                                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                            } else {
                                startDownloadNow(entity);
                            }
                        }

                    } else {
                        entity.setStatus(3);
                        postEntityUpdate(entity);
                        //等待下载
                    }
                    Services.getDownloadService().update(entity);
                    return;
                // Any other stored status, including 0 and 2, leaves the request ignored.
                default:
                    return;
            }
            prepareDownload(entity);
        } else {
            //第一次下载
            mDownloadEntity.setDlsize(0L);
            mDownloadEntity.setProgress(0L);
            mDownloadEntity.setStatus(3);
            mDownloadEntity.setCreateTime(System.currentTimeMillis());
            Services.getDownloadService().insert(mDownloadEntity);
            prepareDownload(mDownloadEntity);
        }

    }

    /**
     * Checks in order: something in flight → stays 3 and waits; no network → 7; size larger than
     * usable external storage → 6; otherwise start. For example, size 120,000,000 with 80,000,000
     * bytes usable gives status 6 and the storage toast. The result is always persisted at the
     * end.
     */
    private void prepareDownload(DLEntity mDownloadEntity) {
        if (DownloadAppService.downloadingPackages.size() < 1) {
            if (!NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                mDownloadEntity.setStatus(7);
                showDownloadOverNotification(mDownloadEntity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), mDownloadEntity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des4), mDownloadEntity.getAppIcon());
                postEntityUpdate(mDownloadEntity);
                ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
            } else {
                if (mDownloadEntity.getSize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                    mDownloadEntity.setStatus(6);
                    showDownloadOverNotification(mDownloadEntity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), mDownloadEntity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des2), mDownloadEntity.getAppIcon());
                    postEntityUpdate(mDownloadEntity);
                    ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                } else {
                    startDownloadNow(mDownloadEntity);
                }
            }
        } else {
            //等待下载 只能同时下载1个任务
            showDownloadOverNotification(mDownloadEntity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title1), mDownloadEntity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des1), mDownloadEntity.getAppIcon());
            mDownloadEntity.setStatus(3);
            postEntityUpdate(mDownloadEntity);
        }
        Services.getDownloadService().update(mDownloadEntity);
    }

    /**
     * The waiting notice is shown before the gate. runningCount is raised before the URL is known
     * so that a second request queues meanwhile, and resolveDownloadUrl lowers it again if
     * resolution fails.
     */
    private void startDownloadNow(DLEntity entity) {
        if (entity == null) return;
        showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title1), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des1), entity.getAppIcon());
        if (runningCount >= 1) {
            //已达最大并发下载数，等待下载
            entity.setStatus(3);
            postEntityUpdate(entity);
        } else {
            runningCount++;
            if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
                entity.setStatus(2);
                startDownload(entity);
                Services.getDownloadService().update(entity);
            } else {
                resolveDownloadUrl(entity);
            }
        }
    }


    /**
     * Resumes from dlsize through a Range header, so dlsize 1,048,576 sends "bytes=1048576-". The
     * request is tagged with the package name, which lets cancelTag stop it later. Any exception
     * while building it marks the entry 7, undoes the counters and moves on to the next waiting
     * entry.
     */
    private synchronized void startDownload(final DLEntity mDownloadEntity) {
        try {
            if (mDownloadEntity != null && DownloadAppService.downloadingPackages.size() < 1) {
                DownloadAppService.downloadingPackages.add(mDownloadEntity.getPackageName());
                DownloadNotification.addDownloadingNotification(mDownloadEntity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title3), mDownloadEntity.getAppName()), mDownloadEntity.getAppIcon());
                mDownloadEntity.setStatus(2);
                postEntityUpdate(mDownloadEntity);
                Services.getDownloadService().update(mDownloadEntity);
                OkHttpUtils.get().tag(mDownloadEntity.getPackageName()).url(mDownloadEntity.getDownloadUrl()).addHeader("Range", "bytes=" + mDownloadEntity.getDlsize() + "-").build().execute(new DownloadCallback(StoragePaths.instance.getApksDirectory(), mDownloadEntity));
            }
        } catch (Exception e) {
            e.printStackTrace();

            mDownloadEntity.setStatus(7);
            postEntityUpdate(mDownloadEntity);
            Services.getDownloadService().update(mDownloadEntity);
            showDownloadOverNotification(mDownloadEntity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), mDownloadEntity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), mDownloadEntity.getAppIcon());
            ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
            downloadingPackages.remove(mDownloadEntity.getPackageName());
            if (runningCount > 0) {
                --runningCount;
            }
            scheduleNextDownload();
        }
    }

    /**
     * Works only with a network. On Wi-Fi it takes the first entry of queryWaitingList. On other
     * networks it uses that same list when the "sp_download_app_4g" preference is true, and
     * queryMobileWaitingList otherwise. The chosen entry is marked 3 before startDownloadNow, so
     * it stays marked as waiting if another download still holds the slot.
     */
    private void scheduleNextDownload() {
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            if (NetWorkUtils.isWifiConnected(MainApplication.Companion.getApplication())) {
                List<DLEntity> list = Services.getDownloadService().queryWaitingList();
                if (list == null || list.size() <= 0) {
                    return;
                }
                DLEntity downLoadEntity = list.get(0);
                downLoadEntity.setStatus(3);
                postEntityUpdate(downLoadEntity);
                startDownloadNow(downLoadEntity);
            } else {
                List<DLEntity> list = null;
                if (SPUtils.getBoolean("sp_download_app_4g", false)) {
                    list = Services.getDownloadService().queryWaitingList();
                } else {
                    list = Services.getDownloadService().queryMobileWaitingList();
                }
                if (list == null || list.size() <= 0) {
                    return;
                }
                DLEntity downLoadEntity = list.get(0);
                downLoadEntity.setStatus(3);
                postEntityUpdate(downLoadEntity);
                startDownloadNow(downLoadEntity);
            }
        }
    }


    /**
     * The same mutable entity is posted, so a subscriber may see fields changed after the post.
     */
    private void postEntityUpdate(DLEntity mDownloadEntity) {
        EventBusUtils.postAsync(mDownloadEntity);
    }

    /**
     * Uses TextUtils.equals, so a null package name matches a null entry.
     */
    private boolean isPackageRemoving(String packageString) {
        for (int i = 0; i < removingPackages.size(); i++) {
            if (TextUtils.equals(removingPackages.get(i), packageString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the package as removing before cancelling, so the callbacks fired by cancelTag skip
     * status writes. The entity is loaded before the store record and files are deleted on the
     * thread pool, and the in-memory copy is reset and posted 500 ms later, when the removing mark
     * is also cleared. Counter cleanup is left to the error callback of the cancelled request.
     */
    public static void cancelDownload(String packageString) {
        removingPackages.add(packageString);
        OkHttpUtils.getInstance().cancelTag(packageString);
        final DLEntity entity = Services.getDownloadService().findByPackageName(packageString);
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                Services.getDownloadService().deleteByPackageName(packageString);
                File apkFile = new File(StoragePaths.instance.getApksDirectory(), entity.getFileName() + ".apk");
                File tmpFile = new File(StoragePaths.instance.getApksDirectory(), entity.getFileName() + ".apk.tmp");
                try {
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                try {
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // These resets run on the calling thread while the deletion runs on the pool; subscribers
        // later receive the entity at status 0 with no progress.
        entity.setStatus(0);
        entity.setProgress(0L);
        entity.setDlsize(0L);
        MainApplication.Companion.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusUtils.postAsync(entity);
                removingPackages.remove(packageString);
            }
        }, 500);

    }


    /**
     * One instance per transfer: saveFile writes the body, then onResponse or onError runs.
     * startOffset holds the bytes already on disk when the request began, and currentBytes holds
     * the bytes received in this response.
     */
    private class DownloadCallback extends FileCallBack {
        private long startOffset;
        private long currentBytes;
        private DLEntity entity;
        private String apkFileName;
        private String tmpFileName;
        private String packageName;
        private String saveDir;

        public DownloadCallback(String destFileDir, DLEntity entity) {
            // The file this class writes and renames is chosen by saveFile: <fileName>.apk.tmp in
            // the APK directory, renamed to <fileName>.apk on success.
            super(destFileDir, entity.getFileName());
            apkFileName = entity.getFileName() + ".apk";
            tmpFileName = apkFileName + ".tmp";
            saveDir = destFileDir;
            this.startOffset = entity.getDlsize();
            this.entity = entity;
            this.packageName = entity.getPackageName();
        }

        /**
         * Total size is the response length plus startOffset, or the stored size when the length
         * is unknown (negative). For example, offset 4,000,000, remaining 6,000,000 and 3,000,000
         * read gives dlsize 7,000,000 and progress 70. Events are posted only when progress rises
         * by more than 1 point, and the notification at most every 500 ms.
         */
        private void updateProgress(long currentSize, long totalSize) {
            this.currentBytes = currentSize;
            long fullSize = totalSize >= 0 ? totalSize + startOffset : entity.getSize();
            entity.setDlsize(startOffset + currentBytes);
            // With no usable total, only dlsize is saved and progress stays unchanged.
            if (fullSize <= 0) {
                return;
            }
            int progress = (int) ((currentBytes + startOffset) * 100 / fullSize);
            entity.setProgress((long) progress);
            if (progress - lastPercent > 1) {
                Logger.e("进度==" + progress + " currentSize==" + currentSize + " oldSize==" + startOffset + " total=" + (totalSize));
                lastPercent = progress;
                postEntityUpdate(entity);
                if (System.currentTimeMillis() - lastNotifyTime > 500) {
                    lastNotifyTime = System.currentTimeMillis();
                    DownloadNotification.updateNotification(entity.getPackageName(), progress);
                }
            }

        }

        private int lastPercent;
        private long lastNotifyTime;

        @Override
        public void onError(Call call, Exception e, int id) {
            try {
                try {
                    Logger.t("aaa").i("--保存下载进度 mRunningThread=" + runningCount + " name=" + entity.getAppName() + "  net:::" + NetWorkUtils.isAvailable(getApplicationContext()) + " workType::" + NetWorkUtils.getNetWorkTypeName(getApplicationContext()) + " isWiFi::" + NetWorkUtils.isWifiConnected(getApplicationContext()));
                    if (NetWorkUtils.isAvailable(getApplicationContext())) {
                        //网络可用时延迟200ms再处理下载中断
                        MainApplication.Companion.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleDownloadStop();
                            }
                        }, 200);
                    } else {
                        // Saving the offset lets the next request resume with a Range header from
                        // this byte.
                        entity.setDlsize(currentBytes + startOffset);
                        if (!isPackageRemoving(entity.getPackageName())) {

                            // Example: size 100,000,000 and dlsize 40,000,000 need 60,000,000 more
                            // bytes; with 50,000,000 usable the status becomes 6.
                            if (entity.getSize() - entity.getDlsize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                                entity.setStatus(6);
                            } else {
                                entity.setStatus(5);
                            }
                            if (suspended) {
                                entity.setStatus(2);
                            }
                            Services.getDownloadService().update(entity);
                            postEntityUpdate(entity);
                            currentEntity = null;
                            if (!suspended) {
                                showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                            }
                            if (entity.getStatus().intValue() == 7) {
                                ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                            } else if (entity.getStatus().intValue() == 6) {
                                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                            }
                        }
                        OkHttpUtils.getInstance().cancelTag(packageName);
                        downloadingPackages.remove(packageName);
                        if (runningCount > 0) {
                            --runningCount;
                        }
                    }
                } catch (Exception ex) {
                    // Fallback when the handling above throws: it repeats the bookkeeping, uses 7
                    // when a network is present, and schedules the next entry unless suspended.
                    ex.printStackTrace();
                    try {
                        entity.setDlsize(currentBytes + startOffset);

                        currentEntity = null;

                        if (!isPackageRemoving(entity.getPackageName())) {

                            if (entity.getSize() - entity.getDlsize() > Environment.getExternalStorageDirectory().getUsableSpace()) {
                                entity.setStatus(6);
                            } else if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                                entity.setStatus(7);
                            } else {
                                entity.setStatus(5);
                            }
                            if (suspended) {
                                entity.setStatus(2);
                            }
                            Services.getDownloadService().update(entity);
                            postEntityUpdate(entity);
                            if (entity.getStatus().intValue() == 7) {
                                ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                            } else if (entity.getStatus().intValue() == 6) {
                                ToastUtil.showCustomToast(R.string.downloadapp_nomemory_hint);
                            }
                            if (!suspended) {
                                showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                            }
                        }
                        OkHttpUtils.getInstance().cancelTag(packageName);
                        downloadingPackages.remove(packageName);
                        if (runningCount > 0) {
                            --runningCount;
                        }
                        if (!suspended && NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                            scheduleNextDownload();
                        }
                    } catch (Exception ex1) {

                        // Last resort: only the failure notice is attempted, and the counters are
                        // left as they are.
                        ex1.printStackTrace();
                        if (!isPackageRemoving(entity.getPackageName()) && !suspended) {
                            showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                        }


                    }

                }
            } finally {
                // Each path ends by releasing the download store while suspended.
                if (suspended) {
                    Services.getDownloadService().release();
                }
            }
        }

        /**
         * Runs 200 ms after an error. It stores 7 if the network is still up, 5 if it is gone, or
         * 2 when suspended, and keeps the entry in currentEntity so NetworkReceiver can retry it.
         */
        private void handleDownloadStop() {
            Logger.t("aaa").i("保存下载进度 mRunningThread=" + runningCount + " name=" + entity.getAppName() + "  net:::" + NetWorkUtils.isAvailable(getApplicationContext()) + " workType::" + NetWorkUtils.getNetWorkTypeName(getApplicationContext()) + " isWiFi::" + NetWorkUtils.isWifiConnected(getApplicationContext()) + " isMobile::" + NetWorkUtils.isMobileNetWorkType(getApplicationContext()));
            entity.setDlsize(currentBytes + startOffset);

            if (!isPackageRemoving(entity.getPackageName())) {
                if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                    entity.setStatus(7);
                } else {
                    entity.setStatus(5);
                }
                if (suspended) {
                    entity.setStatus(2);
                }
                Services.getDownloadService().update(entity);
                currentEntity = entity;
                // When Wi-Fi is connected but the last recorded type is 2, the status is saved
                // without an event, notification or toast.
                if (NetWorkUtils.isWifiConnected(getApplicationContext()) && networkType == 2 && NetWorkUtils.isAvailable(getApplicationContext())) {
                    //WIFI环境跳过
                } else {
                    postEntityUpdate(entity);
                    if (!suspended) {
                        showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                    }
                    if (entity.getStatus().intValue() == 7) {
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                    }
                }
            }
            OkHttpUtils.getInstance().cancelTag(packageName);
            downloadingPackages.remove(packageName);
            if (runningCount > 0) {
                --runningCount;
            }
            // In that same case (Wi-Fi present, networkType 2), nothing is scheduled here; the
            // restart is left to NetworkReceiver when state 1 arrives.
            if (!suspended && NetWorkUtils.isAvailable(getApplicationContext()) && (!NetWorkUtils.isWifiConnected(getApplicationContext()) || networkType != 2)) {
                scheduleNextDownload();
            }
        }

        @Override
        public void onResponse(File response, int id) {
            Logger.t("aaa").i("下载成功  mRunningThread=" + runningCount);
            try {
                if (runningCount > 0) {
                    --runningCount;
                }
                currentEntity = null;
                File newFile = new File(saveDir, tmpFileName);
                File apkFile = new File(saveDir, apkFileName);
                newFile.renameTo(apkFile);
                entity.setStatus(1);
                entity.setDlsize(entity.getSize());
                entity.setProgress(100L);
                downloadingPackages.remove(packageName);
                postEntityUpdate(entity);
                // dataId is filled by resolveDownloadUrl from the server response; direct .apk
                // URLs do not set it there.
                if (entity.getCallback() != null && entity.getDataId() != null) {
                    reportDownload(entity.getCallback(), entity.getDataId());
                }
                Services.getDownloadService().update(entity);
                if (!suspended) {
                    scheduleNextDownload();
                    // The intent carries the APK path under "apk_path_notification" with the
                    // action that ApkInstallReceiver listens for.
                    Intent intent = new Intent();
                    intent.putExtra("apk_path_notification", apkFile.getAbsolutePath());
                    intent.setAction("com.ralnevex.brjk.notification.downloadapp");
                    notifyDownloadOver(entity.getPackageName(), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title4), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des5), entity.getAppName()), entity.getAppIcon(), intent);
                }
                try {
                    AppUtils.AppInfo packageInfo = AppUtils.getUninstallAPKInfo(MainApplication.Companion.getApplication(), apkFile.getAbsolutePath());
                    if (packageInfo != null) {
                        installApk(apkFile);
                    } else {
                        apkFile.delete();
                        entity.setStatus(7);
                        entity.setDlsize(0L);
                        entity.setProgress(0L);
                        postEntityUpdate(entity);
                        Services.getDownloadService().update(entity);
                        showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (suspended) {
                    Services.getDownloadService().release();
                }
            }
        }

        @Override
        public File saveFile(Response response, int id) throws IOException {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                // contentLength is -1 when unknown, which makes updateProgress fall back to the
                // stored size.
                final long total = response.body().contentLength();
                long sum = 0;
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, tmpFileName);
                boolean partial = response.code() == 206;
                if (!partial) {
                    startOffset = 0;
                }
                fos = new FileOutputStream(file, partial);
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    updateProgress(sum, total);
                }
                fos.flush();
                return file;
            } finally {
                try {
                    response.body().close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
                // The finally block closes both streams and persists the latest dlsize even when
                // reading throws, unless the package is being cancelled.
                if (!isPackageRemoving(entity.getPackageName())) {
                    Services.getDownloadService().update(entity);
                }
                Logger.t("zzz").i("保存文件---mRunningThread=" + runningCount + " name=" + entity.getAppName() + "  net:::" + NetWorkUtils.isAvailable(getApplicationContext()));
            }
        }


    }

    /**
     * An empty or null icon URL falls back to the bundled drawable. This notice is also used for
     * "waiting" and failure messages, not only for finished downloads.
     */
    private static void showDownloadOverNotification(String packageName, String downloadTitle, String downloadHint, String appIcon) {
        if (TextUtils.isEmpty(appIcon)) {
            DownloadNotification.addDownloadOver(packageName, downloadTitle, downloadHint, R.mipmap.icon_def_circular_plus);
        } else {
            DownloadNotification.addDownloadOver(packageName, downloadTitle, downloadHint, appIcon);

        }
    }

    /**
     * Same icon fallback, and it also attaches the intent that ApkInstallReceiver handles.
     */
    private void notifyDownloadOver(String packagName, String title, String hint, String iconUrl, Intent intent) {
        if (TextUtils.isEmpty(iconUrl)) {
            DownloadNotification.addDownloadOver(packagName, title, hint, R.mipmap.icon_def_circular_plus, intent);
        } else {
            DownloadNotification.addDownloadOver(packagName, title, hint, iconUrl, intent);

        }
    }


    /**
     * Skips an empty callback, the literal text "null" in any letter case, and offline calls. The
     * outcome is ignored and nothing is retried.
     */
    private void reportDownload(String callback, long id) {
        if (!TextUtils.isEmpty(callback) && !TextUtils.equals(callback.toUpperCase(), "NULL")) {
            if (!NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                return;
            }
            ApiRequests.reportDeviceUsage(callback, id, new ResultCallback<BaseEntity>() {
                @Override
                public void onSuccess(BaseEntity response) {

                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }

    /**
     * An appUrl ending in ".apk" is used as the download URL directly. Otherwise the server is
     * asked for the real URL, and success needs a successful flag, a result and a non-empty URL.
     * Failure returns the slot taken in startDownloadNow, marks 7 and moves to the next entry.
     */
    private void resolveDownloadUrl(final DLEntity entity) {
        if (!TextUtils.isEmpty(entity.getAppUrl()) && entity.getAppUrl().endsWith(".apk")) {
            entity.setStatus(2);
            entity.setDownloadUrl(entity.getAppUrl());
            Services.getDownloadService().update(entity);
            DownloadNotification.addDownloadingNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title3), entity.getAppName()), entity.getAppIcon());
            startDownload(entity);
        } else {
            ApiRequests.reportDeviceInfo(entity.getAppUrl(), new ResultCallback<BaseEntity<DownloadUrlEntity>>() {
                @Override
                public void onSuccess(BaseEntity<DownloadUrlEntity> response) {
                    if (response != null && response.isSuccess() && response.getResult() != null && !TextUtils.isEmpty(response.getResult().getUrl())) {
                        entity.setDownloadUrl(response.getResult().getUrl());
                        entity.setDataId(response.getResult().getDataId());
                        entity.setStatus(2);
                        Services.getDownloadService().update(entity);
                        DownloadNotification.addDownloadingNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title3), entity.getAppName()), entity.getAppIcon());

                        startDownload(entity);
                    } else {
                        if (runningCount > 0) {
                            --runningCount;
                        }
                        entity.setStatus(7);
                        postEntityUpdate(entity);
                        Services.getDownloadService().update(entity);
                        showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                        scheduleNextDownload();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (runningCount > 0) {
                        --runningCount;
                    }
                    entity.setStatus(7);
                    postEntityUpdate(entity);
                    Services.getDownloadService().update(entity);
                    showDownloadOverNotification(entity.getPackageName(), String.format(MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_title2), entity.getAppName()), MainApplication.Companion.getApplication().getString(R.string.downloadapp_notification_des3), entity.getAppIcon());
                    // With code 200 the server's message is shown as is; any other code shows the
                    // generic error text.
                    if (code == 200) {
                        ToastUtil.showCustomToast(msg);
                    } else {
                        ToastUtil.showCustomToast(R.string.downloadapp_status_error_hint);
                    }
                    scheduleNextDownload();
                }
            });
        }
    }


    /**
     * 安装应用
     *
     * @param mFile
     */
    private void installApk(File mFile) {
        // Precedence: a live listener, then appContext, then the application context.
        if (installListener != null) {
            InstallListener listener = installListener.get();
            if (listener != null) {
                listener.onInstallRequested(mFile);
                return;
            }
        }
        if (appContext != null) {
            AppUtils.installAppNoFlag(appContext, mFile);
        } else {
            AppUtils.installApp(MainApplication.Companion.getApplication(), mFile);
        }
    }

    private void registerInstallReceiver() {
        installReceiver = new ApkInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action matches the intent built in onResponse for the completion notification.
        intentFilter.addAction("com.ralnevex.brjk.notification.downloadapp");
        MainApplication.Companion.getApplication().registerReceiver(installReceiver, intentFilter);
    }


    class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path must exist, be a regular file, lie inside the APK directory and parse as a
            // package before installApk is called.
            String apkPath = intent.getStringExtra("apk_path_notification");
            File pendingApk = new File(apkPath);
            if (pendingApk.exists() && pendingApk.isFile() && isInApksDirectory(pendingApk)) {
                AppUtils.AppInfo packageInfo = AppUtils.getUninstallAPKInfo(MainApplication.Companion.getApplication(), apkPath);
                if (packageInfo != null) {
                    //安装包存在
                    installApk(pendingApk);
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the trailing separator stops sibling
     * folders from matching: with base /x/apks, the file /x/apks-old/a.apk fails against the
     * prefix "/x/apks/". An IOException counts as outside.
     */
    private static boolean isInApksDirectory(File file) {
        try {
            String base = new File(StoragePaths.instance.getApksDirectory()).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action is the app package name plus ".network.mcast"; the receiver reads an int
        // extra named "networkstate".
        intentFilter.addAction(getPackageName() + ".network.mcast");
        MainApplication.Companion.getApplication().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * State 1 records Wi-Fi and either retries currentEntity (status 7 or 5) through
     * handleDownloadEntity or pulls the next waiting entry. State 2 only records the type, and any
     * other value, including a missing extra (0), is ignored.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t("MNetworkReceiver").i("---收到了通知" + intent.getIntExtra("networkstate", 0));
            final int state = intent.getIntExtra("networkstate", 0);
            if (1 == state) {
                networkType = 1;
                //网络恢复，继续中断的任务
                if (currentEntity != null && (currentEntity.getStatus().intValue() == 7 || currentEntity.getStatus().intValue() == 5)) {
                    // The stored record is read back after handling so subscribers get the status
                    // handleDownloadEntity saved for that package.
                    handleDownloadEntity(currentEntity);
                    DLEntity refreshed = Services.getDownloadService().findByPackageName(currentEntity.getPackageName());
                    if (refreshed != null) {
                        postEntityUpdate(refreshed);
                    }
                    currentEntity = null;
                } else {
                    //恢复网络 在下载新的数据
                    scheduleNextDownload();
                }
            } else if (2 == state) {
                networkType = 2;
            }
        }
    }
}

/*
 * Runs in-app update checks on a background worker thread. A plain start refreshes the cached
 * update info from the server at most once every two days. It then compares the cached latest
 * version code with the installed one and decides whether to show the upgrade or download screen.
 * A start with the immediate action goes straight to installing or downloading instead. The
 * fetched info, the last check time and the last "do not update" time live in SharedPreferences
 * behind the companion, which DownAppService also reads. The in-memory isRunning flag, set between
 * onCreate and onDestroy, makes the companion's start methods skip a request while an instance is
 * alive.
 */
package com.ralnevex.main.function.upgrade.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import app.data.entity.CheckUpdateEntity
import app.media.StoragePaths
import app.net.api.ApiRequests
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.main.event.ShowFindNewVersionEvent
import com.ralnevex.main.function.upgrade.activity.AppUpgradeActivity
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.app.AppUtils
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.device.DeviceUtil
import com.ralnevex.utils.security.MD5Util
import com.ralnevex.utils.sp.SPUtils
import com.orhanobut.logger.Logger
import java.io.File

/**
 * 应用内更新：检测更新服务
 */
class CheckUpdateService : IntentService("CheckUpdateService") {

    override fun onCreate() {
        super.onCreate()
        isRunning = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
    }

    /**
     * A null intent also lands in installLocalUpdate, so only a non-null intent with another
     * action runs the periodic check.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent != null && "action_update_immediately" != intent.action) {
            checkUpdate()
        } else {
            installLocalUpdate()
        }
    }

    /**
     * Works from the cached info even when the two-day window has not passed, so a version found
     * by an earlier fetch still drives the screens; the outcome is posted asynchronously as a
     * ShowFindNewVersionEvent.
     */
    fun checkUpdate() {
        val isNewApk: Boolean
        // Two days is 172,800,000 ms; with no stored check time the default 0 makes the difference
        // the whole current clock value, so a first run fetches.
        val now = TimeUtils.getCurTimeMills()
        // 判断是否需要服务端检查
        if (now - getLastCheckTime() > (2 * 24 * 60 * 60 * 1000).toLong()) {
            Logger.d("乐简检查更新：超过2天，执行检查校验")
            fetchUpdateInfo()
        } else {
            Logger.d("乐简检查更新：2天周期未到")
        }

        // This is the downloaded package file; it is deleted at the end when no newer version is
        // known.
        val storagePaths = StoragePaths.instance
        val file = File(storagePaths.apkFilePath)
        val response = getUpdateInfo()

        if (response != null) {
            val packageInfo = AppUtils.getAppInfo(this)

            if (packageInfo != null && packageInfo.versionCode < response.lastApk.versionCode) {
                // If a hidden file named "." plus the MD5 of the package URL plus ".tmp" exists in
                // the apks directory, the download screen is reopened rather than the upgrade
                // prompt.
                val apkFile = File(storagePaths.apksDirectory, "." + MD5Util.encode(response.lastApk.url) + ".tmp")
                if (apkFile.exists()) {
                    AppUpgradeActivity.startShowDownload(this)
                } else if (TimeUtils.getCurTimeMills() - getLastDonotUpdateTime() > (2 * 24 * 60 * 60 * 1000).toLong()) {// 判断是否静默后的下载
                    // The prompt returns only two days after the stored "do not update" time, and
                    // only while no download runs; progress is reset to 0 first so the screen
                    // starts from zero.
                    val downloadService = DownAppService
                    if (!downloadService.isDownloading) {
                        downloadService.saveDownloadProgress(0)
                        AppUpgradeActivity.startShowUpgrade(this)
                    }
                }
                // isNewApk is true whenever a newer version exists, even if no screen was opened
                // above.
                isNewApk = true
            } else {
                isNewApk = false
            }
        } else {
            isNewApk = false
        }

        EventBusUtils.postAsync(ShowFindNewVersionEvent(isNewApk))
        // When nothing newer is known, a leftover package file is removed.
        if (!isNewApk && file.exists()) {
            file.delete()
        }
    }

    /**
     * Calls the server synchronously on the worker thread. The check time is saved only for an
     * HTTP success with a body, so a failed call is tried again on the next run; a body whose
     * isSuccess is false stores null in place of the cached info.
     */
    fun fetchUpdateInfo() {
        val packageInfo = AppUtils.getAppInfo(this)
        val client = MainApplication.mainClient
        val response = ApiRequests.fetchCheckUpdate(
                client?.unionId,
                "0", packageInfo.versionName,
                DeviceUtil.getAndroidId(this), packageInfo.versionCode.toString())
        if (response != null && response.isSuccessful && response.body() != null) {
            saveCheckTime(TimeUtils.getCurTimeMills())
            saveUpdateInfo(if (response.body()!!.isSuccess) response.body()!!.result else null)
        }
    }

    /**
     * When the cached version is newer, checkLocalUpdateFile chooses between starting
     * DownAppService and opening the upgrade screen in its success state; nothing happens when the
     * cache is empty or not newer.
     */
    fun installLocalUpdate() {
        val storagePaths = StoragePaths.instance
        val file = File(storagePaths.apkFilePath)
        val response = getUpdateInfo()

        if (response != null) {
            val packageInfo = AppUtils.getAppInfo(this)
            if (packageInfo != null && packageInfo.versionCode < response.lastApk.versionCode) {
                if (!AppUtils.checkLocalUpdateFile(this, file, getPackageName(), response.lastApk.versionCode)) {
                    DownAppService.startDownload(this)
                } else {
                    AppUpgradeActivity.startWithDownload(this, true)
                }
            }
        }
    }

    /**
     * Shared with DownAppService and the upgrade screen through SharedPreferences keys; only
     * isRunning is held in memory.
     */
    companion object UpdateCompanion {

        private var isRunning = false

        fun getUpdateInfo(): CheckUpdateEntity? {
            val json = SPUtils.getString("update_lejian_info", null)
            return CheckUpdateEntity.fromJson2(json)
        }

        fun getLastDonotUpdateTime(): Long {
            return SPUtils.getLong("sp_last_donnot_update_time", (0).toLong())
        }

        fun getLastCheckTime(): Long {
            return SPUtils.getLong("update_lejian_check_time", (0).toLong())
        }

        /**
         * With both keys gone, the next checkUpdate fetches from the server and the upgrade prompt
         * is no longer held back.
         */
        fun clearTimestamps() {
            SPUtils.remove("update_lejian_check_time")
            SPUtils.remove("sp_last_donnot_update_time")
        }

        fun saveUpdateInfo(updateInfo: CheckUpdateEntity?) {
            SPUtils.putString("update_lejian_info", updateInfo?.toJsonString())
        }

        fun saveDonotUpdateTime(donotUpdateTime: Long) {
            SPUtils.putLong("sp_last_donnot_update_time", donotUpdateTime)
        }

        fun saveCheckTime(checkTime: Long) {
            SPUtils.putLong("update_lejian_check_time", checkTime)
        }

        /**
         * Synchronized on the companion; any exception from startService is swallowed, so a
         * refused start just skips this check.
         */
        @Synchronized
        fun startCheck(context: Context) {
            if (!isRunning) {
                try {
                    context.startService(Intent(context, CheckUpdateService::class.java))
                } catch (ignored: Exception) {
                }

            } else {
                Logger.d("检查更新已经启动")
            }
        }

        /**
         * Same guard as startCheck, but the action routes onHandleIntent to installLocalUpdate; a
         * request made while a check runs is dropped, not queued.
         */
        @Synchronized
        fun startCheckImmediately(context: Context) {
            if (!isRunning) {
                val intent = Intent(context, CheckUpdateService::class.java)
                intent.action = "action_update_immediately"
                try {
                    context.startService(intent)
                } catch (ignored: Exception) {
                }

            } else {
                Logger.d("检查更新已经启动")
            }
        }
    }
}

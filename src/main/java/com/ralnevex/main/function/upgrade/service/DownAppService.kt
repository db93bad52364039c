/*
 * Downloads the newer package named in the cached update info on a background worker thread, with
 * a notification builder handed to AppDownUtil. Each progress value is posted as a
 * DownApkProgressEvent and stored in SharedPreferences, where downloadProgress reads it back.
 * Completion opens the upgrade screen with the success flag. The isRunning flag, set between
 * onCreate and onDestroy, is exposed as isDownloading, which startDownload and CheckUpdateService
 * consult before starting another download.
 */
package com.ralnevex.main.function.upgrade.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.media.StoragePaths
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.upgrade.activity.AppUpgradeActivity
import com.ralnevex.router.event.DownApkProgressEvent
import com.ralnevex.utils.app.AppUtils
import com.ralnevex.utils.download.AppDownUtil
import com.ralnevex.utils.sp.SPUtils
import androidx.core.app.NotificationCompat
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 应用内更新：下载服务
 */
class DownAppService : IntentService("DownAppService") {

    override fun onCreate() {
        super.onCreate()
        isRunning = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
    }

    /**
     * Re-checks the cached info itself, so a start without a newer version or without a URL ends
     * with no download and no screen.
     */
    override fun onHandleIntent(intent: Intent?) {
        val builder = buildNotification()
        builder.setTicker(getString(R.string.download_new_app))
        builder.setContentTitle(getString(R.string.download_new_app))
        builder.setContentText(getString(R.string.getting_the_download_url))

        val updateInfo = CheckUpdateService.getUpdateInfo()
        val packageInfo = AppUtils.getAppInfo(applicationContext)

        if (updateInfo != null && packageInfo!!.versionCode < updateInfo.lastApk.versionCode
                && !TextUtils.isEmpty(updateInfo.lastApk.url)) {
            val apkUrl = updateInfo.lastApk.url

            if (apkUrl != null) {
                // Clears the "getting the download URL" text set above once a URL is in hand.
                builder.setContentText(null)
                val storagePaths = StoragePaths.instance
                val file = File(storagePaths.apkFilePath)

                // The callback is set before downUrl so that progress and completion of this
                // download reach it; onDownloadDone reports either outcome through the upgrade
                // screen.
                AppDownUtil.getInstance(this).setCallBack(object : AppDownUtil.CallBack {
                    override fun onDownloadDone(packageName: String, apkUrl: String, filePath: String, success: Boolean, donottip: Int, file: File?) {
                        AppUpgradeActivity.startWithDownload(this@DownAppService, success)
                    }

                    override fun onDownloadProgress(progress: Int) {
                        // packageName here is the service's own, since the callback object has no
                        // member of that name.
                        EventBus.getDefault().post(DownApkProgressEvent(packageName, apkUrl, progress))
                        saveDownloadProgress(progress)
                    }
                })
                AppDownUtil.getInstance(this).downUrl(getPackageName(), apkUrl, file, builder)
            }
        }
    }

    /**
     * Ongoing keeps the notification from being swiped away, while auto-cancel lets a tap dismiss
     * it. The large icon decodes client.loginType as a drawable id and stays null without a main
     * client.
     */
    fun buildNotification(): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(MainApplication.getApplication())
        builder.setWhen(System.currentTimeMillis())
        builder.setOngoing(true)
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_notification_down)
        val client = MainApplication.mainClient
        builder.setLargeIcon(if (client != null) BitmapFactory.decodeResource(resources, client.loginType) else null)
        return builder
    }

    companion object DownloadCompanion {

        private var isRunning = false

        /**
         * Last saved progress, 0 when none was saved; unlike isDownloading it outlives the
         * process.
         */
        val downloadProgress: Int
            get() = SPUtils.getInt("app_update_download_progress", 0)

        val isDownloading: Boolean
            get() = isRunning

        fun saveDownloadProgress(progress: Int) {
            SPUtils.putInt("app_update_download_progress", progress)
        }

        /**
         * When startService throws, the upgrade screen opens in its failed state instead; a
         * request made while downloading is ignored.
         */
        @Synchronized
        fun startDownload(context: Context) {
            if (!isDownloading) {
                try {
                    context.startService(Intent(context, DownAppService::class.java))
                } catch (ignored: Exception) {
                    AppUpgradeActivity.startWithDownload(context, false)
                }

            }
        }
    }

}

/*
 * Reacts to system package broadcasts for apps fetched by the download feature. Installs and
 * updates go to onPackageInstalled, which on a pool thread deletes the stored APK and its .apk.tmp
 * file, sets the download record's status to 8 and may report the install to the record's
 * callback, then posts an InstallAppEvent and cancels the notification keyed by package name.
 * Removals look up the same record and, when no APK remains on disk, post a failed InstallAppEvent
 * and delete the record.
 */
package com.ralnevex.main.function.aicards.downloadapp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.net.api.ApiRequests
import app.net.ResultCallback
import app.media.StoragePaths
import app.dao.Services
import app.log.Logger
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.aicards.downloadapp.event.InstallAppEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.voice.component.DownloadNotification
import java.io.File
import java.util.Locale

/**
 * 应用安装广播
 */
class MInstallReceiver : BroadcastReceiver() {

    /**
     * 回调安装成功
     */
    fun reportInstallCallback(packageName: String?) {
        // Returns early on an empty name or when the network is unavailable, and in that case
        // neither the files nor the record are touched.
        if (TextUtils.isEmpty(packageName)) return
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) return
        ThreadPool.init().execute {
            // The record is found by package name, so only packages known to the download service
            // are acted on.
            val downloadEntity = Services.getDownloadService().findByPackageName(packageName)
            if (downloadEntity != null) {
                // 删除已安装的APK文件
                try {
                    // File names come from the record: a fileName of "game" gives game.apk and
                    // game.apk.tmp in the APK directory.
                    val apkFile = File(
                        StoragePaths.instance.apksDirectory,
                        "${downloadEntity.fileName}.apk"
                    )
                    if (apkFile.exists() && apkFile.isFile) {
                        apkFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // 删除安装包缓存文件
                try {
                    val apkTmpFile = File(
                        StoragePaths.instance.apksDirectory,
                        "${downloadEntity.fileName}.apk.tmp"
                    )
                    if (apkTmpFile.exists() && apkTmpFile.isFile) {
                        apkTmpFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // 更新状态并保存
                downloadEntity.status = 8
                Services.getDownloadService().update(downloadEntity)
                if (!TextUtils.isEmpty(downloadEntity.installCallback)) {
                    val installCallback = downloadEntity.installCallback
                    // A callback stored as the text "null" in any letter case counts as no
                    // callback; the network is checked again because time has passed on the pool
                    // thread.
                    if (TextUtils.equals(installCallback.uppercase(Locale.getDefault()), "NULL")) return@execute
                    if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) return@execute
                    val dataId = downloadEntity.dataId
                    if (dataId != null) {
                        ApiRequests.reportDeviceUsage(
                            installCallback, dataId,
                            object : ResultCallback<BaseEntity<*>?> {
                                override fun onSuccess(result: BaseEntity<*>?) {

                                }

                                override fun onFail(code: Int, message: String?) {

                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * 安装成功
     */
    fun onPackageInstalled(packageName: String?) {
        // The report runs on the pool, so the event and notification cancel below happen without
        // waiting for it.
        reportInstallCallback(packageName)
        EventBusUtils.postAsync(InstallAppEvent(packageName, true))
        DownloadNotification.cancel(packageName)
    }

    /**
     * 卸载成功
     */
    fun onPackageRemoved(packageName: String?) {
        ThreadPool.init().execute {
            val downloadEntity: DLEntity? =
                Services.getDownloadService().findByPackageName(packageName)
            if (downloadEntity != null) {
                val apkFile = File(
                    StoragePaths.instance.apksDirectory,
                    "${downloadEntity.fileName}.apk"
                )
                // If the APK file is still there the method stops, leaving the record in place and
                // posting no event.
                if (apkFile.exists() && apkFile.isFile) return@execute
                EventBusUtils.postAsync(InstallAppEvent(packageName, false))
                Services.getDownloadService().deleteByPackageName(packageName)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // For a package broadcast the data URI looks like package:com.example.app, whose
        // scheme-specific part is com.example.app; with no data the broadcast is ignored.
        val packageDataString = intent.data?.schemeSpecificPart ?: return
        if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
            // An update delivers ADDED with EXTRA_REPLACING set and then REPLACED, so skipping
            // here makes onPackageInstalled run once per update, from the REPLACED branch.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
            Logger.tag("MInstallReceiver").log("安装了 :$packageDataString")
            onPackageInstalled(packageDataString)
        } else if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
            Logger.tag("MInstallReceiver").log("卸载了 :$packageDataString")
            onPackageRemoved(packageDataString)
        } else if (intent.action == Intent.ACTION_PACKAGE_REPLACED) {
            Logger.tag("MInstallReceiver").log("更新了 :$packageDataString")
            onPackageInstalled(packageDataString)
        }
    }
}

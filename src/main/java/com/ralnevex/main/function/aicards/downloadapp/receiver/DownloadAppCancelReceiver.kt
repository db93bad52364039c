/*
 * Handles the notification cancel broadcast for a card app download: it reads the download id from
 * the extras, stops that download task through DownloadAppService and removes its notification
 * half a second later.
 */
package com.ralnevex.main.function.aicards.downloadapp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.voice.component.DownloadNotification

/**
 * 取消下载应用的广播
 */
class DownloadAppCancelReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == context.packageName + ".voice_assistant.NOTIFICATION_CANCEL") {
            if (intent.extras == null) return
            val id = intent.extras!!.getString("id")
            /// 处理卡片通知栏下载的逻辑
            if (!TextUtils.isEmpty(id)) {
                /// 停止下载任务
                DownloadAppService.cancelDownload(id!!)
                // The notification is removed 500 ms after cancelDownload, posted on the main
                // application handler rather than at once.
                MainApplication.handler.postDelayed({
                    DownloadNotification.cancel(id)
                }, 500)
            }
        }
    }

}

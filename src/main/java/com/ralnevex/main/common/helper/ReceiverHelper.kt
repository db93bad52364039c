/*
 * Registers the app's runtime broadcast receivers. registerReceiver builds an IntentFilter from
 * optional actions, categories and a configuration lambda, then registers the receiver with a
 * permission from BroadcastUtil; any failure is logged and reported to Bugly instead of being
 * thrown. registerReceiverIfNeed makes one such call per receiver, and only on API 26 and above.
 * Because each call catches its own errors, one failed registration does not stop the ones after
 * it.
 */
package com.ralnevex.main.common.helper

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

import com.ralnevex.main.function.aicards.downloadapp.receiver.DownloadAppCancelReceiver
import com.ralnevex.main.function.aicards.downloadapp.receiver.MInstallReceiver
import com.ralnevex.main.function.aicards.downloadapp.receiver.NetworkStateReceiver
import com.ralnevex.main.function.main.receiver.CalendarReceiver
import com.ralnevex.main.function.main.receiver.TimeReceiver
import com.ralnevex.step.lib.TodayStepShutdownReceiver
import com.ralnevex.utils.BroadcastUtil
import com.ralnevex.voice.alarm.AlarmReceiver
import com.ralnevex.voice.receiver.XiaoJianAppDownloadReceiver
import com.tencent.bugly.crashreport.CrashReport

import com.orhanobut.logger.Logger

object ReceiverHelper {
    /**
     * Example: actions [A, B] with no categories gives a filter matching A or B; a null or empty
     * actions array leaves a filter with no actions, which matches no broadcast.
     */
    fun registerReceiver(
        context: Context,
        receiver: BroadcastReceiver,
        actions: Array<String>? = null,
        categories: (Array<String>)? = null,
        configure: (IntentFilter.() -> Unit)? = null
    ) {
        try {
            val intentFilter = IntentFilter()
            actions?.forEach {
                intentFilter.addAction(it)
            }
            categories?.forEach {
                intentFilter.addCategory(it)
            }
            // Runs last, so the lambda sees the actions and categories already added and can add
            // data schemes or other match rules.
            configure?.invoke(intentFilter)
            // A null Handler delivers onReceive on the main thread; the permission limits which
            // senders' broadcasts get through.
            context.registerReceiver(
                receiver,
                intentFilter,
                BroadcastUtil.getBroadcastReceiverPermission(context),
                null
            )
        } catch (e: Exception) {
            Logger.e(e, "${receiver.javaClass.simpleName} 注册失败")
            CrashReport.postCatchedException(e)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun registerReceiverIfNeed(context: Context) {
        Logger.t("ReceiverHelper")
            .i("registerReceiverIfNeed")
        // Below API 26 the method returns without registering any receiver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        registerReceiver(
            context,
            AlarmReceiver(),
            arrayOf(
                "${context.packageName}.voice_assistant.alarm.ALARM_ALERT",
                "${context.packageName}.voice_assistant.alarm.ALARM_CANCEL_SNOOZE",
                "${context.packageName}.voice_assistant_alarm_killed",
                "${context.packageName}.voice_assistant_cancel_snooze"
            )
        )

        // This receiver and the next one share the same NOTIFICATION_CANCEL action, so each such
        // broadcast reaches both.
        registerReceiver(
            context,
            XiaoJianAppDownloadReceiver(),
            arrayOf("${context.packageName}.voice_assistant.NOTIFICATION_CANCEL")
        )

        registerReceiver(
            context,
            DownloadAppCancelReceiver(),
            arrayOf("${context.packageName}.voice_assistant.NOTIFICATION_CANCEL")
        )

        registerReceiver(
            context,
            MInstallReceiver(),
            arrayOf(
                "android.intent.action.PACKAGE_ADDED",
                "android.intent.action.PACKAGE_REMOVED",
                "android.intent.action.PACKAGE_REPLACED"
            ),
            null
        ) {
            // Package broadcasts carry a package: URI, so without this scheme the filter would not
            // match them.
            addDataScheme("package")
        }

        // connectivity changes reach the app download service as "<package>.network.mcast"
        registerReceiver(
            context,
            NetworkStateReceiver(),
            arrayOf("android.net.conn.CONNECTIVITY_CHANGE")
        )

        registerReceiver(
            context,
            TodayStepShutdownReceiver(),
            arrayOf("android.intent.action.ACTION_SHUTDOWN")
        )
        registerReceiver(
            context,
            CalendarReceiver(),
            arrayOf("android.intent.action.EVENT_REMINDER"),
            null
        ) {
            // Restricts the filter to EVENT_REMINDER intents whose data uses the content scheme.
            addDataScheme("content")
        }
        // TIME_TICK fires once a minute and is delivered only to receivers registered in code, not
        // ones declared in the manifest.
        registerReceiver(
            context,
            TimeReceiver(),
            arrayOf("android.intent.action.TIME_TICK")
        )
    }
}

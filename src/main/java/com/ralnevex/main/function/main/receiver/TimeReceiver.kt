package com.ralnevex.main.function.main.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralnevex.main.function.main.service.SyncTaskService
import java.util.Calendar

/**
 * The minute tick (TIME_TICK, registered at runtime by ReceiverHelper): on the hour, the daily
 * reminder check runs, so a morning or evening reminder due in this hour is shown.
 */
class TimeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_TIME_TICK) return
        if (Calendar.getInstance().get(Calendar.MINUTE) == 0) {
            SyncTaskService.startTasks(context, SyncTaskService.ACTION_CHECK_DAILY_REMINDER)
        }
    }
}

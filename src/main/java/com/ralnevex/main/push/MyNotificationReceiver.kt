package com.ralnevex.main.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralnevex.main.function.main.activity.MainActivity

/**
 * Receives a tapped (or directly delivered) push message and hands it to MainActivity, which
 * routes it through MessageRouter ("message_start_flag"). The message extras ("message_entity",
 * "message_source", "message_is_lejane_scale") go along unchanged.
 */
class MyNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val main = Intent(context, MainActivity::class.java)
        intent.extras?.let { main.putExtras(it) }
        main.putExtra("message_start_flag", true)
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(main)
    }
}

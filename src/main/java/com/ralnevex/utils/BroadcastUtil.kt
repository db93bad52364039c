package com.ralnevex.utils

import android.content.Context

object BroadcastUtil {

    /** The permission that senders of the app's broadcasts must hold: the app's own signature permission. */
    @JvmStatic
    fun getBroadcastReceiverPermission(context: Context): String = context.packageName + ".permission.BROADCAST"
}

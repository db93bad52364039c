/*
 * Turns the system connectivity change broadcast into this app's own broadcast with action
 * <package>.network.mcast, carrying an int extra networkstate: 1 when the active network is Wi-Fi
 * and available, 2 when another type is available, and 3 when a network is present but not
 * available.
 */
package com.ralnevex.main.function.aicards.downloadapp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * 网络状态监听
 */
class NetworkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = connectivityManager.activeNetworkInfo
            // With no active network no broadcast is sent at all, so listeners receive no state
            // for that case.
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isAvailable) {
                    if (mNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                        val wifiIntent = Intent()
                        wifiIntent.putExtra("networkstate", 1)
                        wifiIntent.action = context.packageName + ".network.mcast"
                        context.sendBroadcast(wifiIntent)
                    } else {
                        val wifiIntent = Intent()
                        wifiIntent.putExtra("networkstate", 2)
                        wifiIntent.action = context.packageName + ".network.mcast"
                        context.sendBroadcast(wifiIntent)
                    }
                } else {
                    val wifiIntent = Intent()
                    wifiIntent.putExtra("networkstate", 3)
                    wifiIntent.action = context.packageName + ".network.mcast"
                    context.sendBroadcast(wifiIntent)
                }
            }
        }
    }

}

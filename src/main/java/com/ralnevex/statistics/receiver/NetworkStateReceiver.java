package com.ralnevex.statistics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.utils.net.NetWorkUtils;

/**
 * Turns a connectivity change into the uploader's own broadcast "com.safety.act.mcast" with
 * "networkstate": 1 on Wi-Fi, 2 on another connection, 0 offline.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int state = !NetWorkUtils.isConnected(context) ? 0 : NetWorkUtils.isWifiConnected(context) ? 1 : 2;
        Intent out = new Intent("com.safety.act.mcast");
        out.setPackage(context.getPackageName());
        out.putExtra("networkstate", state);
        context.sendBroadcast(out);
    }
}

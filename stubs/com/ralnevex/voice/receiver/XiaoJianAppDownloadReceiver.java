// Stand-in for the voice SDK's receiver of a cancelled download notification
// (com.ralnevex.voice.receiver.XiaoJianAppDownloadReceiver): it removes the notification named by
// the "id" extra.
package com.ralnevex.voice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.voice.component.DownloadNotification;

public class XiaoJianAppDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        if (id != null) {
            DownloadNotification.cancel(id);
        }
    }
}

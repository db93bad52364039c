// Stand-in for the voice SDK's alarm receiver (com.ralnevex.voice.alarm.AlarmReceiver), which
// rings the voice alarms: this host has no alarm ringer, so an alarm broadcast is only logged.
package com.ralnevex.voice.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", String.valueOf(intent.getAction()));
    }
}

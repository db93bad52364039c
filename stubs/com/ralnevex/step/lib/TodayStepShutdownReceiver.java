// Stand-in for the step-counter library's shutdown receiver
// (com.ralnevex.step.lib.TodayStepShutdownReceiver): the counts are already kept on every step,
// so a shutdown needs nothing more than a log line.
package com.ralnevex.step.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TodayStepShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TodayStep", "shutdown: steps are kept");
    }
}

/*
 * Keeps the speech recognizer bound while the app is in the foreground and releases it once the
 * app goes to the background. startBackgroundService sends a start command with the check action,
 * and onStartCommand replaces any pending check with one due in 1 second. The handler then either
 * binds and rechecks every 5 seconds, or releases the recognizer and stops the service. The static
 * running flag is set in onCreate and cleared in onDestroy, and it keeps callers from sending
 * start commands while an instance exists.
 */
package com.ralnevex.main.function.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralnevex.main.MainApplication;

import app.speech.client.RecognizerClient;
import com.ralnevex.voicelib.utils.AppUtil;

/**
 * 此Service用于检测APP是否在后台，以此来决定是否开启语音助手功能服务
 */

public class BackgroundService extends Service {

    /**
     * Static, so it reflects the single service instance for the whole process; it stays false
     * until onCreate runs, so calls made just before that can still send extra start commands.
     */
    public static boolean running = false;


    public static void startBackgroundService(Context mContext) {
        if ( ! running) {

            Intent intent = new Intent(mContext, BackgroundService.class);
            intent.setAction("com.ralnevex.brjk.check_background");
            try {
                mContext.startService(intent);
            } catch (Exception e) {
            }

        }
    }


    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (checkInBackground(BackgroundService.this)) { // APP已在后台
                    // 关闭语音助手功能
                    RecognizerClient.getInstance().release(MainApplication.getApplication());
                    // Drops any queued check and stops the service, so the next start command
                    // creates it again and checks anew.
                    handler.removeCallbacksAndMessages(null);
                    stopSelf();
                } else {
                    // 开启语音助手功能
                    RecognizerClient.getInstance().bindService(MainApplication.getApplication());

                    // While the app stays in front, bindService is called again on every check:
                    // with a start command at t=0, checks run at 1 s, 6 s, 11 s and so on.
                    handler.sendMessageDelayed(handler.obtainMessage(1), 5000);
                }
            }
        }
    };

    public final boolean isAppInBackground() {
        boolean background = true;
        try {
            // The running tasks would name only the app's own tasks (Android 5.0 and later), so
            // the app's process importance decides. Any exception leaves background as true.
            if (AppUtil.isActivityForeground(this)) {
                background = false;
            }
        } catch (Exception e) {
        }

        return background;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            String action = intent.getAction();
            if ("com.ralnevex.brjk.check_background".equals(action)) {
                handler.removeCallbacksAndMessages(null);
                // Clearing first keeps at most one check pending, so repeated start commands just
                // push the next check to 1 second after the latest one.
                handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
            }
        }
        // If the system restarts the service with a null intent, no check is scheduled.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    public static boolean checkInBackground(BackgroundService mActivity) {
        return mActivity.isAppInBackground();
    }
}

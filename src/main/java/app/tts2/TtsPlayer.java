/*
 * Static entry point for speaking text with no instance state. speak hands each request to a
 * thread pool, where it is dropped while the phone is in use. Otherwise it goes to the player from
 * SdkConfig together with a TtsListener that forwards success, failure and stop to the caller's
 * PlayCallback. The player is looked up again on every call, so whichever one is configured at run
 * time is used.
 */
package app.tts2;

import android.content.Context;

import com.ralnevex.utils.log.FileLog;
import com.ralnevex.utils.media.AudioFocusUtil;
import com.ralnevex.utils.media.PhoneStatusUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voicelib.utils.AppUtil;

import app.media.TtsController;
import app.speech.SdkConfig;

/**
 * 返回文本播放器
 */
public final class TtsPlayer {
    public static int maxRetries = 5;

    /**
     * True only when a player is configured and TtsController also reports ready.
     */
    public synchronized static boolean isReady() {
        if (SdkConfig.getSpeechPlayer() != null) {
            return TtsController.INSTANCE.isReady();
        }
        return false;
    }

    /**
     * synchronized only guards handing the task to the pool; the speaking itself runs later on a
     * pool thread after the lock is released.
     */
    public synchronized static void speak(final Context context, final boolean canInterrupt, final String text, final PlayCallback callback) {
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                // While the phone is in use nothing is spoken, and the caller is told onStop
                // rather than onFailure.
                if (PhoneStatusUtil.isInUse(context)) {
                    FileLog.e("Tts", "PhoneStatusUtil: isInUse");
                    if (callback != null) {
                        callback.onStop();
                    }
                    return;
                }
                // With no player configured no callback fires at all, so a caller waiting on
                // PlayCallback never gets a result.
                if (SdkConfig.getSpeechPlayer() != null) {
                    SdkConfig.getSpeechPlayer().speak(text, canInterrupt, new TtsListener() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }

                        @Override
                        public void onStart() {
                            // The player's start event is not passed to the caller, since
                            // PlayCallback has no start method; it only requests transient audio
                            // focus.
                            AudioFocusUtil.INSTANCE.requestAudioFocusGainTransient();
                        }

                        @Override
                        public void onStop() {
                            if (callback != null) {
                                callback.onStop();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 当前APP 在前台时播报
     */
    public synchronized static void speakIfForeground(final Context context, final boolean canInterrupt, final String text, final PlayCallback callback) {
        FileLog.e("Tts", "playText");
        // This foreground check runs on the caller's thread before anything is queued.
        if (!AppUtil.isActivityForeground(context)) {
            if (callback != null) {
                callback.onStop();
            }
            return;
        }
        // Passes the application context so the queued task keeps no reference to the caller's
        // context.
        speak(context.getApplicationContext(), canInterrupt, text, callback);

    }

    /**
     * 停止播放
     */
    public static void stop() {
        // Runs asynchronously on the same pool, so a stop may run before or after speak tasks that
        // are still queued.
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                if (SdkConfig.getSpeechPlayer() != null) {
                    SdkConfig.getSpeechPlayer().stopSpeak();
                }
            }
        });
    }

    /**
     * 停止播放，参数不使用
     */
    public static void stopFromEvent(int what) {
        stop();
    }


    public interface PlayCallback {
        void onSuccess();

        void onFailure();

        void onStop();
    }

}

/*
 * Speaks text through TtsController only while voice mode is on, relaying the engine's callbacks
 * to an optional TtsListener. When voice mode is off nothing is spoken and the listener gets
 * onStop at once, so callers still receive an end event. isSpeaking and stopSpeak forward to the
 * same controller.
 */
package app.assistant.bridge;

import com.ralnevex.main.MainApplication;
import com.ralnevex.utils.log.FileLog;

import app.media.TtsController;
import app.speech.SpeechPlayer;
import app.tts2.TtsListener;
import app.voice.speech.SpeechCallback;

public class TtsSpeaker implements SpeechPlayer {

    @Override
    public void speak(String content, boolean byUser, TtsListener listener) {
        if (!VoiceAlarmManager.INSTANCE.isVoiceAlarmOn()) {
            if (null != listener) {
                listener.onStop();
            }
            return;
        }
        FileLog.e("Tts", "MainApplication startSpeak");
        // Each engine event maps to the listener method of the same meaning, with onError reported
        // as onFailure; a null listener is allowed throughout.
        SpeechCallback callback = new SpeechCallback() {

            @Override
            public void onSuccess() {
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onStart() {
                if (null != listener) {
                    listener.onStart();
                }
            }

            @Override
            public void onError() {
                if (null != listener) {
                    listener.onFailure();
                }
            }

            @Override
            public void onStop() {
                if (null != listener) {
                    listener.onStop();
                }
            }
        };
        TtsController.INSTANCE.speakWithVolumeCheck(MainApplication.Companion.getApplication(), content, byUser,
                callback);
    }

    @Override
    public boolean isSpeaking() {
        return TtsController.INSTANCE.isPlaying();
    }

    @Override
    public void stopSpeak() {
        TtsController.INSTANCE.stopSpeak();
    }
}

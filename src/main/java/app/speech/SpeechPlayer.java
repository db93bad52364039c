/*
 * Text-to-speech contract that SdkConfig.init requires; init throws NullPointerException if none
 * is set.
 */
package app.speech;

import app.tts2.TtsListener;

public interface SpeechPlayer {
    void speak(String text, boolean force, TtsListener ttsListener);

    void stopSpeak();

    boolean isSpeaking();
}

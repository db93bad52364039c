package app.voice.speech;

import android.content.Context;

/**
 * Defines the speech engine contract.
 */
public interface TtsEngine {
    /**
     * Initializes the underlying speech engine.
     */
    void init(Context context, boolean silence, String utteranceId, SpeechCallback speechCallback);

    /**
     * Synthesizes and plays the given text.
     */
    void speak(String msg, SpeechCallback speechCallback);

    /**
     * Stops the current speech playback.
     */
    void stopSpeak();

    /**
     * Returns whether the engine is currently playing speech.
     */
    boolean isSpeaking();

    /**
     * Returns whether the engine has been initialized successfully.
     */
    boolean isReady();

    /**
     * Sets the engine's speaking speed ("0" to "9").
     */
    void setLanguage(String s);

    /**
     * Returns the engine voice name.
     */
    String getVoiceName();

    /**
     * Controls whether speech playback is silent.
     */
    void setSilent(boolean b);
}

package app.voice.speech;

/**
 * Receives playback lifecycle callbacks from {@link TtsEngine}.
 */
public interface SpeechCallback {
    /**
     * Notifies the callback when speech playback starts.
     */
    void onStart();

    /**
     * Notifies the callback when speech playback finishes successfully.
     */
    void onSuccess();

    /**
     * Notifies the callback when speech playback fails.
     */
    void onError();

    /**
     * Notifies the callback when speech playback stops.
     */
    void onStop();
}

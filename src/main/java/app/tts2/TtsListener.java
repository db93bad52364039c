/*
 * Callbacks a speech player reports to while speaking one text.
 */
package app.tts2;

public interface TtsListener {
    void onSuccess();

    void onFailure();

    void onStart();

    void onStop();
}

/*
 * Receives the lifecycle of one speech request: start, error, stop and successful end.
 */
package app.tts;

public interface TtsCallback {

    void onStart();

    void onError();

    void onStop();

    void onSuccess();

}

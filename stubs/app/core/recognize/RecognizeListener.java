// Stand-in for the speech recognizer's listener (app.core.recognize.RecognizeListener): the
// recognizer reports the start and end of speech, the volume, the texts it hears (isLast on the
// final one), an error code or a cancel.
package app.core.recognize;

public interface RecognizeListener {
    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onVolumeUpdate(int volume);

    void onResults(String result, String wavFileName, boolean isLast);

    void onError(int errCode);

    void onCancel();
}

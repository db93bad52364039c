// Stand-in for the speech recognizer client (app.speech.client.RecognizerClient), which binds the
// recognizer service and passes what it hears to a RecognizeListener. There is no microphone or
// recognizer engine here: the recognizer "hears" the utterance it is given (setUtterance). A
// recognition started with an utterance reports, on the main thread, beginning of speech, a
// volume, end of speech and the text as the last result; started without one, it reports error
// 10118 (nothing heard). Binding always succeeds (the recognizer is in process).
package app.speech.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.recognize.RecognizeListener;

public class RecognizerClient {
    private static final RecognizerClient INSTANCE = new RecognizerClient();
    private static boolean tracking;
    private static String trackingDir;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RecognizeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean bound;
    private String utterance;
    private boolean recognizing;

    public static RecognizerClient getInstance() {
        return INSTANCE;
    }

    /** Whether the recognizer logs its sessions, and where it would keep its recordings. */
    public static void setTracking(boolean enabled, String dir) {
        tracking = enabled;
        trackingDir = dir;
    }

    /** What the next recognition hears. */
    public void setUtterance(String text) {
        utterance = text;
    }

    public void bindService(Context context) {
        bound = true;
    }

    public boolean ensureBound(Context context) {
        if (!bound) {
            bindService(context);
        }
        return bound;
    }

    public void release(Context context) {
        handler.removeCallbacksAndMessages(null);
        recognizing = false;
        bound = false;
    }

    public String getStatusText(Context context) {
        return "recognizer: " + (bound ? "bound" : "not bound");
    }

    public void setListener(RecognizeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RecognizeListener listener) {
        listeners.remove(listener);
    }

    public boolean startRecognition(Context context, boolean assistantEnabled) {
        if (!ensureBound(context)) {
            return false;
        }
        final String heard = utterance;
        utterance = null;
        if (tracking) {
            Log.d("RecognizerClient", "recognizing: " + heard + " (recordings in " + trackingDir + ")");
        }
        recognizing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                recognizing = false;
                for (RecognizeListener listener : listeners) {
                    if (heard == null || heard.isEmpty()) {
                        listener.onError(10118);
                        continue;
                    }
                    listener.onBeginningOfSpeech();
                    listener.onVolumeUpdate(50);
                    listener.onEndOfSpeech();
                    listener.onResults(heard, null, true);
                }
            }
        });
        return true;
    }

    /** Stops a recognition that has not reported yet; it then reports a cancel. */
    public void cancelRecognition(Context context) {
        if (!recognizing) {
            return;
        }
        recognizing = false;
        handler.removeCallbacksAndMessages(null);
        for (RecognizeListener listener : listeners) {
            listener.onCancel();
        }
    }
}

// Stand-in for Baidu TTS's engine (com.baidu.tts.client.SpeechSynthesizer). The vendor engine
// (native, with its model files) is a host that can't run here: this one "speaks" a text by
// reporting, on the main thread, synthesize start, speech start, progress (the characters) and
// finish for its utterance id ("0" for speak, each bag's id for batchSpeak), about 100 ms a
// character apart from the start to the finish. It checks no keys (there is no vendor server to
// ask): auth succeeds once a context and a listener are set. Speaking before initTts returns -1.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_VOCODER_OPTIM_LEVEL = "vocoder_optim_level";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private boolean initialised;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        params.put("appId", appId);
    }

    public void setApiKey(String apiKey, String secretKey) {
        params.put("apiKey", apiKey);
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int loadModel(String speechModel, String textModel) {
        params.put(PARAM_TTS_SPEECH_MODEL_FILE, speechModel);
        params.put(PARAM_TTS_TEXT_MODEL_FILE, textModel);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        if (context == null || listener == null) {
            return new AuthInfo(new SpeechError(-1, "no context or listener"));
        }
        return new AuthInfo(null);
    }

    public int initTts(TtsMode mode) {
        initialised = auth(mode).isSuccess();
        return initialised ? 0 : -1;
    }

    public int speak(String text) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId("0");
        return batchSpeak(Collections.singletonList(bag));
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (!initialised || listener == null) {
            return -1;
        }
        final SpeechSynthesizerListener target = listener;
        long at = 0;
        for (final SpeechSynthesizeBag bag : bags) {
            final String id = bag.getUtteranceId();
            final int length = bag.getText() == null ? 0 : bag.getText().length();
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    target.onSynthesizeStart(id);
                    target.onSynthesizeFinish(id);
                    target.onSpeechStart(id);
                    target.onSpeechProgressChanged(id, length);
                }
            }, this, android.os.SystemClock.uptimeMillis() + at);
            at += 100L * length;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    target.onSpeechFinish(id);
                }
            }, this, android.os.SystemClock.uptimeMillis() + at);
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(this);
        return 0;
    }
}

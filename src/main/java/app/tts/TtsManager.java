/*
 * Holds one TtsEngine in a static field and forwards speech calls to it. init creates the engine
 * once and starts its asynchronous setup. Speak, stop, voice and speed changes reach the engine
 * through the getInstance singleton. Each of them does nothing while the engine is still null, so
 * init must run first.
 */
package app.tts;

import android.content.Context;
import android.text.TextUtils;

import app.tts.baidu.BaiduTtsEngine;
import app.voice.speech.SpeechCallback;
import app.voice.speech.TtsEngine;

public class TtsManager {

    public static volatile TtsManager instance;
    public static TtsEngine engine;

    /**
     * This is double-checked locking; the volatile field lets other threads see a fully built
     * instance.
     */
    public static TtsManager getInstance() {
        if (instance == null) {
            synchronized (TtsManager.class) {
                if (instance == null) {
                    instance = new TtsManager();
                }
            }
        }
        return instance;
    }
    public static String getEngineName(){
        if(engine!=null){
            return engine.getVoiceName();
        }
        return "获取TTS名称异常";
    }
    /**
     * Only the first call builds the engine. Later calls ignore their voice and speed arguments,
     * which setMale and setSpeed change instead.
     */
    public static void init(Context context, boolean isMale,String speed) {
        if (engine == null) {
            engine = new BaiduTtsEngine();
            engine.init(context, isMale,speed, new SpeechCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    setReady(false);
                }

                @Override
                public void onStop() {

                }

                @Override
                public void onSuccess() {
                    setReady(true);
                }

            });
        }
    }

    public static boolean isReady() {
        return engine!=null?engine.isReady():false;
    }

    public static boolean setReady(boolean ready) {
        return ready;
    }

    public void setMale(boolean isMale) {
        if(engine!=null){
            engine.setSilent(isMale);
        }
    }
    /**
     * The engine reads this as a speed from 0 to 9 and throws a RuntimeException outside that
     * range, or a NumberFormatException for non-numeric text.
     */
    public void setSpeed(String speed) {
        if(engine!=null){

            engine.setLanguage(speed);
        }
    }

    public boolean isSpeaking() {
        return engine!=null?engine.isSpeaking():false;
    }

    /**
     * Null or empty text returns without stopping speech in progress. Otherwise the engine stops
     * the current request before starting the new one.
     */
    public synchronized void speak(final String text, SpeechCallback callback) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (engine!=null) {
            engine.speak(text, callback);
        }
    }

    public synchronized void stop() {
        if (engine!=null) {
            engine.stopSpeak();
        }
    }

}

/*
 * Drives the SDK's SpeechSynthesizer as a TtsEngine and receives its events as the listener. init
 * copies three model assets to external app storage on a pool thread, then configures and
 * authorizes the synthesizer in MIX mode. speak stops any earlier request, cleans the text and
 * sends it whole or as 512-character bags. The listener methods turn synthesizer events into the
 * request's SpeechCallback: onStart on utterance 0, onSuccess after the last part, and onError
 * after a possible recovery and retry. The callback, speechBags, speaking and lastText fields
 * carry the request between methods, and stopSpeak resets them.
 */
package app.tts.baidu;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.ralnevex.utils.log.FileLog;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.security.MD5Util;
import com.ralnevex.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.voice.speech.SpeechCallback;
import app.voice.speech.TtsEngine;

public class BaiduTtsEngine implements TtsEngine, SpeechSynthesizerListener {
    public SpeechSynthesizer synthesizer;
    public String modelDir;
    public Context context;
    public boolean male;
    /**
     * This list is non-null only while a split text is playing; onSpeechFinish compares its size
     * with the finished utterance id to find the last part.
     */
    public List<SpeechSynthesizeBag> speechBags;
    /**
     * Callback of the current request; it is set to null once onSuccess, onError or stopSpeak has
     * delivered to it.
     */
    public SpeechCallback callback;
    public String speed="6";
    /**
     * Cleaned text of the last request, which onError's retry speaks again.
     */
    public String lastText;
    public boolean speaking=false;

    @Override
    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public void speak(String text, SpeechCallback cb) {
        // Any earlier request is stopped first, so its callback gets onStop before this one
        // replaces it.
        stopSpeak();
        FileLog.e("Tts","speak:"+text);
        if (TextUtils.isEmpty(text) || speaking) {
            return;
        }

        // These tokens are removed wherever they occur, even inside words; for example "n1go"
        // becomes "go".
        text = text.replaceAll("n2", "");
         text = text.replaceAll("n1", "");
         text = text.replaceAll("n0", "");

        text = text.replaceAll("p150", "");
        this.callback = cb;
        this.lastText = text;
        if (!TextUtils.isEmpty(text)) {
            // Only this exact text is swapped for the other string; any other text is spoken as
            // given.
            if (text.equals("空的")){
                text = "添加";
            }
        }

        int result = -1;
        if (synthesizer != null) {
            // From 512 characters the text is cut into 512-character bags with ids "0", "1" and so
            // on. For 1100 characters the loop runs for i = 0, 1, 2 and makes parts 0-511,
            // 512-1023 and 1024-1099.
            if (text.length() >= 512) {
                speechBags = new ArrayList<>();
                for (int i = 0; i * 512 < text.length(); i++) {
                    speechBags.add(buildBag(text.substring(i * 512, (i + 1) * 512 > text.length() ? text.length() : (i + 1) * 512), String.valueOf(i)));
                }
                result = synthesizer.batchSpeak(speechBags);
            } else {
                result = synthesizer.speak(text+"  ");
            }
        }
        // A null synthesizer leaves result at -1. Any negative result rebuilds the models and
        // synthesizer for later calls, but reports onError for this text without retrying it.
        if (result < 0) {
            copyModels();
            configureSynthesizer();
            if (callback != null) {
                callback.onError();
                callback = null;
            }
        }
    }

    @Override
    public void setLanguage(String language) {
        // The new speed is not stored in the speed field, so a later configureSynthesizer sets the
        // speed from init again.
        if (Integer.valueOf(language)<0||Integer.valueOf(language)>9){
            throw new RuntimeException("取值范围[0,9]");
        }
        if (synthesizer!=null) {

            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, language);
        }
    }

    @Override
    public void init(final Context context, boolean isMale, String speed, final SpeechCallback callback) {
        // These fields are stored first because copyModels and configureSynthesizer, which run on
        // the pool thread, read them.
        this.context = context;
        this.male = isMale;
        this.speed=speed;
        // Model copying runs off the calling thread; onSuccess fires after configuration when
        // authorization passed, onError when it failed.
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                copyModels();
                if (configureSynthesizer()) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        });
    }

    /**
     * True loads the male model with speaker "1", and false loads the female one with "0". The
     * male field keeps its init value, so configureSynthesizer after an error picks the init
     * voice.
     */
    @Override
    public void setSilent(boolean isMale) {
        if (synthesizer!=null) {
            if (isMale) {
                synthesizer.loadModel(modelDir + "/br_lib_tts_bd_etts_speech_male.dat", modelDir + "/br_lib_tts_bd_etts_text.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelDir + "/br_lib_tts_bd_etts_speech_male.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "1");
            } else {
                synthesizer.loadModel(modelDir + "/br_lib_tts_bd_etts_speech_female.dat", modelDir + "/br_lib_tts_bd_etts_text.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelDir + "/br_lib_tts_bd_etts_speech_female.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
            }
        }
    }

    /**
     * With flag false an existing output file is kept; with true it is overwritten. I/O errors are
     * only printed, so the caller cannot tell that a copy failed.
     */
    public final void copyAsset(boolean flag, String filename, String output) {
        File f = new File(output);
        if (!flag && f.exists()) {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getResources().getAssets().open(filename);
            fos = new FileOutputStream(output);
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The index becomes the utterance id that onSynthesizeStart and onSpeechFinish parse back to
     * an integer.
     */
    public final SpeechSynthesizeBag buildBag(String text, String index) {
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        speechSynthesizeBag.setText(text);
        speechSynthesizeBag.setUtteranceId(index);
        return speechSynthesizeBag;
    }

    /**
     * The model directory is resolved once, as Android/data/<package>/Safety/brjk/baiduTTS under
     * external storage. This method and configureSynthesizer are synchronized on the engine, so
     * copying and configuring never overlap between the pool thread and the error paths.
     */
    public final synchronized void copyModels() {
        if (modelDir == null) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            File file = new File(sdcardPath, "Android");
            File dataDir = new File(file, "data");
            File appDir = new File(dataDir, context.getPackageName());
            modelDir = appDir.getAbsolutePath() + "/Safety/brjk/baiduTTS";
        }
        ensureDir(modelDir);
        // 校验通过时只在文件缺失时复制，否则强制覆盖
        boolean femaleMd5Ok = MD5Util.checkFileMd5("4b091f2a3d064a7ee85e0be8058f41e4", modelDir + "/br_lib_tts_bd_etts_speech_female.dat");
        if (femaleMd5Ok) {
            copyAsset(false, "br_lib_tts_bd_etts_speech_female.dat", modelDir + "/br_lib_tts_bd_etts_speech_female.dat");
        } else {
            copyAsset(true, "br_lib_tts_bd_etts_speech_female.dat", modelDir + "/br_lib_tts_bd_etts_speech_female.dat");
        }
        boolean maleMd5Ok = MD5Util.checkFileMd5("86e5e752ab806fcb5451c72bf618408b", modelDir + "/br_lib_tts_bd_etts_speech_male.dat");
        if (maleMd5Ok) {
            copyAsset(false, "br_lib_tts_bd_etts_speech_male.dat", modelDir + "/br_lib_tts_bd_etts_speech_male.dat");
        } else {
            copyAsset(true, "br_lib_tts_bd_etts_speech_male.dat", modelDir + "/br_lib_tts_bd_etts_speech_male.dat");
        }
        boolean textMd5Ok = MD5Util.checkFileMd5("12eb5c4a7385b8c3c230c7787a66a5a3", modelDir + "/br_lib_tts_bd_etts_text.dat");
        if (textMd5Ok) {
            copyAsset(false, "br_lib_tts_bd_etts_text.dat", modelDir + "/br_lib_tts_bd_etts_text.dat");
        } else {
            copyAsset(true, "br_lib_tts_bd_etts_text.dat", modelDir + "/br_lib_tts_bd_etts_text.dat");
        }
    }

    /**
     * Fetches the shared synthesizer, registers this object as listener, and sets models, speaker,
     * speed, credentials and synthesis options before authorizing. initTts runs only after a
     * successful authorization, and the auth result is returned.
     */
    public final synchronized boolean configureSynthesizer() {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(this);

        // 文本模型文件路径 (离线引擎使用)
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, modelDir + "/br_lib_tts_bd_etts_text.dat");
        // 声学模型文件路径 (离线引擎使用)
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelDir + "/" + (male ? "br_lib_tts_bd_etts_speech_male.dat" : "br_lib_tts_bd_etts_speech_female.dat"));

        // 发音人：0 女声，1 男声
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, male ? "1" : "0");

        // 请替换为语音开发者平台注册应用得到的App ID (AppID)
        synthesizer.setAppId("YOUR_APP_ID");
        // 请替换为语音开发者平台应用得到的apikey和secretkey
        synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        //初始化 语速
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, this.speed);
        // 设置Mix模式的合成策略
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // This is set after the default mode, so the high-speed strategy is the one in effect.
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
        // 声码器优化级别
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOCODER_OPTIM_LEVEL, "2");

        AuthInfo authInfo = synthesizer.auth(TtsMode.MIX);
        // Without successful authorization initTts is skipped and false is returned.
        if (authInfo.isSuccess()) {
            synthesizer.initTts(TtsMode.MIX);
        } else {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
        }
        return authInfo.isSuccess();
    }

    public final void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Only utterance "0" sets speaking and fires onStart, so a batch gives a single onStart; an id
     * that is not numeric makes parseInt throw.
     */
    @Override
    public void onSynthesizeStart(String s) {
        String message = "onSynthesizeStart:" + s;
        if (Integer.parseInt(s)==0){
            speaking=true;
            if (callback!=null){callback.onStart();}
        }
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

    }

    @Override
    public void onSynthesizeFinish(String s) {
        String message = "onSynthesizeFinish:" + s;
    }

    @Override
    public void onSpeechStart(String s) {
        FileLog.e("Tts","onSpeechStart:"+s);
        String message = "onSpeechStart:" + s;

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }
    /**
     * Time of the last recovery in onError, used to allow at most one recovery per 500 ms.
     */
    public long lastErrorTime=0;


    /**
     * Success needs either no batch or a finished id that is the last index. With 3 bags, id "1"
     * gives 3 <= 2 and waits, while id "2" gives 3 <= 3 and completes.
     */
    @Override
    public void onSpeechFinish(String s) {
        String message = "onSpeechFinish:" + s;
        if (speechBags==null||speechBags.size() <= Integer.parseInt(s)+1) {
            if (speechBags != null) {
                speechBags = null;
            }
            speaking = false;
            if (callback != null) {
                callback.onSuccess();
                callback = null;
            }
        }

    }

    @Override
    public void onError(String s, SpeechError speechError) {
        FileLog.e("Tts","onError:"+s+":"+speechError);
        String message = "onError:" + s + ":" + speechError;
        if (speechBags!=null){
            speechBags=null;
        }
        // Recovery recopies the models, reconfigures and speaks lastText again only if more than
        // 500 ms have passed since the last one and the network is available. Otherwise the
        // request fails with onError.
        if (System.currentTimeMillis()-lastErrorTime>500&&NetWorkUtils.isAvailable(context)){
            lastErrorTime=System.currentTimeMillis();
            copyModels();
            configureSynthesizer();
            if (!TextUtils.isEmpty(lastText)) {
                // The callback is moved out before stopSpeak so the caller gets no onStop, then
                // handed to the new speak call.
                SpeechCallback retryCallback = callback;
                callback = null;
                stopSpeak();
                speak(lastText, retryCallback);
            }else {
                if (callback != null) {
                    callback.onError();
                    callback = null;
                }
            }
        }else {
            if (callback!=null){callback.onError();callback=null;}
        }
    }

    /**
     * Clearing speechBags and callback means a late finish event from the stopped request cannot
     * report success.
     */
    @Override
    public void stopSpeak() {
        FileLog.e("Tts","stopSpeak");
        speaking=false;
        if (synthesizer!=null){
            synthesizer.stop();
        }
        if (callback!=null){callback.onStop();}
        if (speechBags!=null){
            speechBags=null;
        }
        callback=null;
    }

    @Override
    public  String getVoiceName(){
        return "百度语音";
    }

    /**
     * This always returns true, so TtsManager.isReady is true as soon as the engine object exists,
     * before setup ends.
     */
    @Override
    public boolean isReady(){
        return true;
    }
}

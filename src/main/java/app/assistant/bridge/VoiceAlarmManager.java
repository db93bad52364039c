/*
 * Holds the voice-versus-text mode in a process-wide LiveData that observers can subscribe to,
 * seeded once from the stored "is_voice_alarm" preference, which defaults to true. Setting the
 * mode updates the LiveData and the preference together, stops any speech when switching to text
 * mode, and reports statistics event 100011 with type "1" for voice or "0" for text.
 */
package app.assistant.bridge;

import com.ralnevex.utils.sp.SPUtils;

import java.util.Map;

import app.media.TtsController;
import app.stats.upload.StatsUploader;

import kotlin.collections.MapsKt;
import androidx.lifecycle.MutableLiveData;

public final class VoiceAlarmManager {

    public static final VoiceAlarmManager INSTANCE = new VoiceAlarmManager();
    public static MutableLiveData<Boolean> voiceAlarmState;

    static {
        voiceAlarmState = new MutableLiveData<>(SPUtils.getBoolean("is_voice_alarm", true));
    }

    /**
     * 支持订阅参数发生改变的事件
     */
    public MutableLiveData<Boolean> getVoiceAlarmState() {
        return voiceAlarmState;
    }

    /**
     * 获取是否为语音模式
     *
     * @return true语音模式，false文本模式
     */
    public static boolean isVoiceAlarmOn() {
        // A null LiveData value counts as text mode.
        return Boolean.TRUE.equals(voiceAlarmState.getValue());
    }

    /**
     * 设置语音模式
     *
     * @param isVoiceAlarmOn 是否为语音模式
     */
    public static void setVoiceAlarmOn(boolean isVoiceAlarmOn) {
        // LiveData.setValue has to be called on the main thread.
        voiceAlarmState.setValue(isVoiceAlarmOn);
        SPUtils.putBoolean("is_voice_alarm", isVoiceAlarmOn);
        // 语音模式切换, 统计埋点
        Map<String, Object> map;
        if (isVoiceAlarmOn) {
            map = MapsKt.mapOf(kotlin.TuplesKt.to("type", "1")); // 开启(语音模式)
        } else {
            TtsController.INSTANCE.stopSpeak();
            map = MapsKt.mapOf(kotlin.TuplesKt.to("type", "0")); // 关闭(文本模式)
        }
        StatsUploader.reportImmediately(100011, map);
    }
}

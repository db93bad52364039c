/*
 * Splits a TTS script into spoken segments and the marker text found inside "[*" and "*]", then
 * speaks the segments one after another through TtsPlayer. The speak method parses the script,
 * fills the parallel segment and marker lists and starts segment 0. Each segment's TTS completion
 * posts a message to the handler, which advances segmentIndex and speaks the next segment, or
 * reports onFinished once none remain. All steps are tagged with requestId, so a newer speak call
 * makes callbacks from earlier ones be ignored.
 */
package app.download;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import app.kuwo.download.DownloadFeatureSwitch;
import app.tts2.TtsPlayer;

import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.media.AudioFocusUtil;
import com.ralnevex.main.R;
import com.ralnevex.voicelib.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 将 TTS 文本拆分成多段依次播放，文本中以 [* 和 *] 包裹的部分作为各段的 marker.
 */
public class SpeechPlayer {
    public Context context;
    /**
     * Reset to the current time in milliseconds by each speak call; messages and TTS callbacks
     * carrying any other id are dropped.
     */
    public long requestId = 0L;
    public PlayCallback callback;
    // 当前播放到第几段
    public int segmentIndex = 0;

    /**
     * Parallel lists: markers.get(i) is the marker that precedes segments.get(i), or null when
     * that segment has no marker before it.
     */
    public List<String> segments = new ArrayList<>();
    public List<String> markers = new ArrayList<>();

    /**
     * 构造器.
     *
     * @param context Context
     */
    public SpeechPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 数字转中文.
     */
    public static String digitsToChinese(String inStr) {
        // Digits are replaced one at a time, so "120" becomes "幺二零" rather than a read-out number;
        // null is returned unchanged.
        if (inStr != null) {
            String outStr = inStr.replace("0", "零");
            outStr = outStr.replace("1", "幺");
            outStr = outStr.replace("2", "二");
            outStr = outStr.replace("3", "三");

            outStr = outStr.replace("4", "四");
            outStr = outStr.replace("5", "五");
            outStr = outStr.replace("6", "六");
            outStr = outStr.replace("7", "七");

            outStr = outStr.replace("8", "八");
            outStr = outStr.replace("9", "九");

            return outStr;
        } else {
            return inStr;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that created this player.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Long callbackId = (Long) msg.obj;
                // A message whose id differs from requestId belongs to an earlier script and must
                // not advance the current one.
                if (requestId == callbackId) {
                    AudioFocusUtil.INSTANCE.abandonAudioFocus();
                    // nextSegmentIndex increments segmentIndex before the call, so
                    // getCurrentMarker moves on even when no segment remains.
                    if (!speakSegment(nextSegmentIndex(), callbackId)) {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                }
            }
        }
    };

    /**
     * 根据播放偏移获取当前 tts marker.
     *
     * @return TTS Marker
     */
    public String getCurrentMarker() {
        // Returns null both for unmarked segments and once segmentIndex has passed the last
        // segment.
        if (segmentIndex < markers.size()){
            return markers.get(segmentIndex);
        }
        return null;
    }

    /**
     * 开始播放 TTS 文字，并一同处理其中的 tts marker.
     *
     * @param ttsScript 待播放的 TTS 文本
     */
    public void speak(String ttsScript) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            CustomToast.makeToast(context, context.getString(R.string.br_lib_voice_lib_alert_volume_zero));
        }
        String text = ttsScript.replace(context.getString(R.string.br_lib_voice_voiceassistantservice_ola),
                context.getString(R.string.br_lib_voice_voiceassistantservice_ola_nick));
        requestId = TimeUtils.getCurTimeMills();
        segmentIndex = 0;
        segments.clear();
        markers.clear();

        int index;
        // Text before the first "[*" becomes a segment with a null marker; when the script starts
        // with "[*" no such segment is added.
        int begin = text.indexOf("[*", 0);
        if (begin > 0) {
            segments.add(text.substring(0, begin));
            markers.add(null);
            index = begin;
        } else if (begin == -1) {  // 没有 marker 意味着全 tts文字
            segments.add(text.substring(0, text.length()));
            markers.add(null);
            index = text.length();
        } else {  // begin == 0
            index = 0;
        }
        int beginIndex;
        // Example: "ab[*m1*]cd" gives segments ["ab", "cd"] and markers [null, "m1"].
        while (index < text.length()) {  // index 指向下一个 [* 的位置
            beginIndex = index + 2;
            index = text.indexOf("*]", beginIndex);
            if (index == -1) {
                // An unclosed "[*" keeps the rest of the text, brackets included, as one segment
                // with a null marker.
                segments.add(text.substring(beginIndex - 2, text.length()));
                markers.add(null);
                break;
            } else {
                int endIndex = index + 2;
                begin = text.indexOf("[*", endIndex);
                markers.add(text.substring(beginIndex, index));
                if (begin == -1) {
                    segments.add(text.substring(endIndex, text.length()));
                    break;
                } else {
                    segments.add(text.substring(endIndex, begin));
                    index = begin;
                }
            }
        }
        // Only the first segment is started here; the remaining ones are chained through the
        // handler.
        speakSegment(segmentIndex, requestId);
    }

    private int nextSegmentIndex() {
        return ++segmentIndex;
    }

    /**
     * Returns false for a stale id or an index past the list; the caller treats false as the end
     * of playback.
     */
    public final boolean speakSegment(int index, long id) {
        if (id != requestId) {
            return false;
        }
        if (index < segments.size() && segments.get(index) != null) {
            TtsPlayer.PlayCallback playCallback = new TtsPlayer.PlayCallback() {
                @Override
                public void onStop() {
                }

                @Override
                public void onSuccess() {
                    notifyDone();
                }

                @Override
                public void onFailure() {
                    notifyDone();
                }

                private void notifyDone() {
                    // Checked again when TTS completes, since speak may have replaced requestId
                    // while this segment was playing.
                    if (requestId == id) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = id;
                        handler.sendMessage(message);
                    }
                }
            };
            // While DownloadFeatureSwitch is enabled nothing is spoken and onStarted is not
            // called, yet true is returned, so no completion message is posted for this segment.
            if (!DownloadFeatureSwitch.isEnabled()) {
                TtsPlayer.speakIfForeground(context, false, segments.get(index), playCallback);
                if (callback != null) {
                    callback.onStarted();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置播放回调.
     *
     * @param playCallback 回调对象
     */
    public void setCallback(PlayCallback playCallback) {
        callback = playCallback;
    }

    /**
     * 播放回调.
     */
    public interface PlayCallback {
        void onStarted();

        void onFinished();
    }
}

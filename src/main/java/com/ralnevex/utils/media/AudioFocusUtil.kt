/*
 * Keeps one app-wide audio focus listener and an AudioManager that init must supply first; until
 * then every call does nothing, because the manager is read through a safe call. A transient focus
 * request registers the shared listener. When the system reports a full or transient loss, the
 * listener posts an AudioFocusLostEvent asynchronously and then abandons focus itself. On API 26
 * and later the request-object APIs are used; on older versions the stream-based calls on
 * STREAM_MUSIC are used.
 */
package com.ralnevex.utils.media

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.ralnevex.router.event.AudioFocusLostEvent
import com.ralnevex.utils.EventBusUtils

/**
 * 音频焦点管理工具类
 */
@SuppressLint("NewApi")
object AudioFocusUtil {

    /**
     * Created once on first use, so the same listener instance is passed to both the request and
     * the abandon calls; focus changes not listed in the when, such as gains or ducking, do
     * nothing.
     */
    private val afChangeListener by lazy {
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                // 长时间丢失焦点,当其他应用申请的焦点为AUDIOFOCUS_GAIN时
                AudioManager.AUDIOFOCUS_LOSS -> {
                    EventBusUtils.postAsync(AudioFocusLostEvent())
                    abandonAudioFocus()
                }
                // 短暂性丢失焦点,当其他应用申请AUDIOFOCUS_GAIN_TRANSIENT或AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE时
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    EventBusUtils.postAsync(AudioFocusLostEvent())
                    abandonAudioFocus()
                }
                // 未持有焦点时只通知,不放弃
                AudioManager.AUDIOFOCUS_NONE -> {
                    EventBusUtils.postAsync(AudioFocusLostEvent())
                }
            }
        }
    }

    private var mAudioManager: AudioManager? = null

    fun init(context: Context) {
        // Only the system service is stored; the Context itself is not kept.
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * 获取短暂性焦点
     */
    fun requestAudioFocusGainTransient() {
        requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    /**
     * 请求音频焦点
     */
    private fun requestAudioFocus(durationHint: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mAudioManager?.requestAudioFocus(
                    AudioFocusRequest.Builder(durationHint)
                        .setOnAudioFocusChangeListener(afChangeListener)
                        .build()
                )
            } else {
                mAudioManager?.requestAudioFocus(
                    afChangeListener,
                    AudioManager.STREAM_MUSIC,
                    durationHint
                )
            }
        } catch (e: Exception) {
            // Failures are only printed, so callers get no signal about whether focus was granted.
            e.printStackTrace()
        }
    }

    /**
     * 放弃音频焦点
     */
    fun abandonAudioFocus() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mAudioManager?.abandonAudioFocusRequest(
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setOnAudioFocusChangeListener(afChangeListener)
                        .build()
                )
            } else {
                mAudioManager?.abandonAudioFocus(afChangeListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

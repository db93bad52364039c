/*
 * Wraps TtsManager for speaking, stopping, speed and the setMale flag, pushing most calls onto
 * ThreadPool. The speak paths can toast a warning when the music stream volume is zero. They also
 * strip bracketed Latin text and URLs, then hand TtsManager a callback proxy that requests
 * transient audio focus on start and abandons it on error, stop or success. The speak and
 * speakWithVolumeCheck methods first require BrAppInitHelper.commonClient to report ready, while
 * the speakAlways variants skip that check.
 */
package app.media

import android.content.Context
import android.media.AudioManager
import app.log.Logger
import app.tts.TtsCallback
import app.tts.TtsManager
import app.voice.speech.SpeechCallback
import com.ralnevex.common.R
import com.ralnevex.common.base.init.BrAppInitHelper
import com.ralnevex.utils.format.RegularUtils
import com.ralnevex.utils.media.AudioFocusUtil
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.toast.ToastUtil

object TtsController {
    /** Callers reach the object also as TtsController.instance. */
    @JvmField
    val instance: TtsController = this

    /**
     * Forwards the flag to TtsManager.setMale from a pool thread.
     */
    class TtsEnabledTask(private val enabled: Boolean): Runnable {
        override fun run() {
            TtsManager.getInstance().setMale(enabled)
        }
    }

    fun setTtsEnabled(enabled: Boolean) {
        ThreadPool.init().execute(TtsEnabledTask(enabled))
    }

    /**
     * Unlike the other setters, this runs on the caller's thread.
     */
    fun setSpeed(speed: String) {
        TtsManager.getInstance().setSpeed(speed)
    }

    fun warnIfVolumeZero(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only STREAM_MUSIC is checked, and the result is just a toast; speaking goes ahead either
        // way.
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (volume == 0) {
            ToastUtil.showToast(context.getString(R.string.br_alert_volume_zero))
        }
    }

    // Drops bracketed Latin text (ASCII or full-width brackets), then filters URLs.
    private fun filterText(text: String?): String {
        if (text != null) {
            // For example, "Go (abc) now（XYZ）" becomes "Go  now"; "(a1)" stays because digits do
            // not match, while "()" is removed.
            val regx = "(\\([a-zA-Z]*\\)|（[a-zA-Z]*）)"
            return RegularUtils.filterUrl(text.replace(regx.toRegex(), ""))
        }
        // A null text yields an empty string, which is still passed on to TtsManager.speak.
        return ""
    }

    /**
     * Read from TtsManager on every access; nothing is cached.
     */
    val ttsName: String
        get() = TtsManager.getEngineName()

    fun isReady(): Boolean {
        return TtsManager.isReady()
    }

    fun isPlaying(): Boolean {
        return TtsManager.getInstance().isSpeaking()
    }

    fun speak(context: Context, text: String?, callback: SpeechCallback? = null) {
        speakWithVolumeCheck(context, text, true, callback)
    }

    fun speakWithVolumeCheck(context: Context, text: String?, checkVolume: Boolean = true, callback: SpeechCallback? = null) {
        Logger.tag("TtsUtil").d("startSpeak")
            // A null client counts as not ready. The caller then gets onStop synchronously, with
            // no volume toast and no queued task.
            if (BrAppInitHelper.commonClient?.isReady() != true) {
                return callback?.onStop() ?: Unit
            }
        if (checkVolume) {
            warnIfVolumeZero(context)
        }
        // Filtering and the speak call both happen on the pool thread, so callbacks arrive from
        // whatever thread TtsManager uses.
        ThreadPool.init().execute(SpeakTask(callback, text))
    }

    class SpeakTask(
        private val callback: SpeechCallback?,
        private val text: String?
    ) :Runnable {
        override fun run() {
            // Pairs the focus request in onStart with a release in each ending callback, so focus
            // is not left held after error, stop or success.
            val callbackProxy = object : SpeechCallback {
                override fun onStart() {
                    AudioFocusUtil.requestAudioFocusGainTransient()
                    callback?.onStart()
                }

                override fun onError() {
                    AudioFocusUtil.abandonAudioFocus()
                    callback?.onError()
                }

                override fun onStop() {
                    AudioFocusUtil.abandonAudioFocus()
                    callback?.onStop()
                }

                override fun onSuccess() {
                    AudioFocusUtil.abandonAudioFocus()
                    callback?.onSuccess()
                }
            }

            val shouldPlay = filterText(text)
            TtsManager.getInstance().speak(shouldPlay, callbackProxy)
        }
    }

    /**
     * Skips the client readiness check that speak applies.
     */
    fun speakAlways(context: Context, text: String, callback: TtsCallback) {
        speakAlwaysChecked(context, text, true, callback)
    }

    /**
     * The callback is optional here, and every proxy call on it is null-safe.
     */
    fun speakAlwaysChecked(context: Context, text: String, checkVolume: Boolean = true, callback: TtsCallback? = null) {
        Logger.tag("TtsUtil").d("startSpeakAlways")
        if (checkVolume) {
            warnIfVolumeZero(context)
        }
        ThreadPool.init().execute(SpeakAlwaysTask(callback, text))
    }

    class SpeakAlwaysTask(
        private val callback: TtsCallback?,
        private val text: String
    ) : Runnable {
        override fun run() {
            val callbackProxy = object : SpeechCallback {
                override fun onStart() {
                    AudioFocusUtil.requestAudioFocusGainTransient()
                    callback?.onStart()
                }

                override fun onError() {
                    AudioFocusUtil.abandonAudioFocus()
                    callback?.onError()
                }

                override fun onStop() {
                    AudioFocusUtil.abandonAudioFocus()
                    callback?.onStop()
                }

                override fun onSuccess() {
                    AudioFocusUtil.abandonAudioFocus()
                    callback?.onSuccess()
                }
            }

            // The text is non-null here, so only the regex and URL filtering apply.
            val shouldPlay = filterText(text)
            TtsManager.getInstance().speak(shouldPlay, callbackProxy)
        }
    }

    fun stopSpeak() {
        Logger.tag("TtsUtil").d("stopSpeak")
        // Stopping is queued like speaking rather than run on the caller's thread.
        ThreadPool.init()
            .execute(
                StopSpeakTask
            )
    }

    /**
     * Holds no state, so one shared instance serves every stop request.
     */
    object StopSpeakTask : Runnable {
        override fun run() {
            TtsManager.getInstance().stop()
        }
    }
}

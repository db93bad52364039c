/*
 * Shows a voice-recognition prompt that starts recognition as soon as it is built and reports
 * progress through five callbacks, each tagged with the creation time so the owner can tell
 * sessions apart. The constructor stores the callbacks, inflates the layout, sends an empty
 * not-done content update, registers a RecognizeListener on the shared RecognizerClient and starts
 * recognition. Results, errors and engine cancels drive the callbacks, and finals and errors end
 * with the close callback. cancelAction sets mIsCancel, after which recognizer callbacks only
 * release audio focus. stopCapture cancels without that flag, so engine callbacks still reach the
 * owner.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.main.service.assistant.AssistantBridge
import app.core.recognize.RecognizeListener
import app.speech.client.RecognizerClient
import com.ralnevex.common.account.UserManager
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.media.AudioFocusUtil
import com.ralnevex.utils.media.BeepPlayer
import com.ralnevex.widget.toast.ToastUtil
import androidx.core.view.isVisible
import com.orhanobut.logger.Logger

/**
 * 语音识别View
 */
class VoiceView : RelativeLayout {

    /**
     * Each of these single-method interfaces can be passed as a lambda; the Long is always
     * mCreateTime.
     */
    fun interface ICloseCallback {
        fun invoke(createTime: Long)
    }

    fun interface ICancelCallback {
        fun invoke(createTime: Long)
    }

    fun interface IContentCallback {
        fun invoke(createTime: Long, content: String, done: Boolean)
    }

    fun interface IShowErrorCallback {
        fun invoke(status: Int, content: String, tts: String)
    }

    fun interface IVolumeCallback {
        fun invoke(volume: Int)
    }

    companion object {
        private const val TAG = "VoiceView"
    }

    private var isUpAction = false
    private var tvVoiceHint: TextView? = null
    private var mRecognizeListener: RecognizeListener? = null

    // 是否已经取消语音
    private var mIsCancel = false
    /**
     * Passed unchanged to every callback that takes a time.
     */
    private val mCreateTime: Long
    private val mCloseCallback: ICloseCallback
    private val mCancelCallback: ICancelCallback
    private val mContentCallback: IContentCallback
    private val mShowErrorCallback: IShowErrorCallback
    private val mVolumeCallback: IVolumeCallback

    constructor(context: Context,
                mCreateTime: Long,
                mCloseCallback: ICloseCallback,
                mCancelCallback: ICancelCallback,
                mContentCallback: IContentCallback,
                mShowErrorCallback: IShowErrorCallback,
                mVolumeCallback: IVolumeCallback) : super(context) {
        this.mCreateTime = mCreateTime
        this.mCloseCallback = mCloseCallback
        this.mCancelCallback = mCancelCallback
        this.mContentCallback = mContentCallback
        this.mShowErrorCallback = mShowErrorCallback
        this.mVolumeCallback = mVolumeCallback
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_voice, this)
        tvVoiceHint = view.findViewById(R.id.tv_voice_hint)
        // Sent before recognition starts, so the owner gets an empty, unfinished entry for this
        // session.
        mContentCallback.invoke(mCreateTime, "", false)
        mRecognizeListener = object : RecognizeListener {
            override fun onBeginningOfSpeech() {
                // The transient focus taken here is released in onResults once isLast is true, or on error or cancel.
                AudioFocusUtil.requestAudioFocusGainTransient()
                Logger.t(TAG).d("onBeginningOfSpeech")
            }

            override fun onEndOfSpeech() {
                Logger.t(TAG).d("onEndOfSpeech")
            }

            override fun onVolumeUpdate(newVolume: Int) {
                Logger.t(TAG).d("newVolume=$newVolume")
                mVolumeCallback.invoke(newVolume)
            }

            // Partial results arrive with isLast false and only update content; the final one also
            // releases focus, may raise an error or an assistant hand-off, and then closes.
            override fun onResults(result: String?, wavFileName: String?, isLast: Boolean) {
                // Once cancelAction has run, late results are dropped so no content or close
                // reaches the owner.
                if (mIsCancel) {
                    return
                }
                Logger.t(TAG).d("onResults:$result")
                mContentCallback.invoke(mCreateTime, result ?: "", isLast)
                if (isLast) {
                    AudioFocusUtil.abandonAudioFocus()
                    if (result.isNullOrEmpty()) {
                        // 语音识别结果为空
                        val errorText = resources.getString(R.string.voice_hint4)
                        // Status 1 with the same string used for both display text and speech.
                        mShowErrorCallback.invoke(1, errorText, errorText)
                    } else {
                        if (AssistantBridge.isEnabled() && AssistantBridge.isAssistantCommand(result)) {
                            AssistantBridge.sendToAssistant()
                        }
                    }
                    mCloseCallback.invoke(mCreateTime)
                }
            }

            // Focus is released before the cancel check, so it is freed even after cancelAction.
            override fun onError(errCode: Int) {
                AudioFocusUtil.abandonAudioFocus()
                if (mIsCancel) {
                    return
                }
                var errorText: String
                var response: Int = 1
                // Only these codes have their own branch; errCode 9, for example, falls to else
                // with status 2 and voice_hint3 filled with the org app name, or ai_name when that
                // is null.
                when (errCode) {
                    10118 -> {
                        errorText = resources.getString(R.string.voice_hint4)
                    }
                    1, 2, 3, 4, 5, 6, 7, 8 -> {
                        // 语音识别引擎错误
                        response = 2
                        errorText = resources.getString(R.string.speech_recognition_engine)
                    }
                    10 -> {
                        // 语音识别引擎错误
                        response = 2
                        errorText = resources.getString(R.string.speech_recognition_engine)
                    }
                    else -> {
                        response = 2
                        errorText = resources.getString(R.string.voice_hint3, UserManager.getUser().activateInfo?.orgAppName
                                ?: context.getString(R.string.ai_name))
                    }
                }
                mShowErrorCallback.invoke(response, errorText, errorText)
                // 语音识别错误
                mCancelCallback.invoke(mCreateTime)
                mCloseCallback.invoke(mCreateTime)
                Logger.t(TAG).d("errCode=$errCode")
            }

            override fun onCancel() {
                AudioFocusUtil.abandonAudioFocus()
                // cancelAction has already fired mCancelCallback, so a cancel it started is not
                // reported twice.
                if (mIsCancel) {
                    return
                }
                // 语音识别取消
                mCancelCallback.invoke(mCreateTime)
                mCloseCallback.invoke(mCreateTime)
                Logger.t(TAG).d("onCancel")
            }
        }
        startVoice()
    }

    /**
     * 开始语音
     */
    private fun startVoice() {
        // 注册语音回调
        RecognizerClient.getInstance().setListener(mRecognizeListener)
        // The listener is registered first so the earliest events reach it; if start fails, only a
        // toast and the close callback follow, with no cancel.
        if (!RecognizerClient.getInstance().startRecognition(MainApplication.getApplication(), AssistantBridge.isEnabled())) {
            ToastUtil.showCustomToast(R.string.voice_service_restart_tip)
            closeAction()
        }
    }

    /**
     * The flag is set before cancelRecognition so any callback that arrives during or after the
     * cancel returns early; close is left to the caller.
     */
    fun cancelAction() {
        mIsCancel = true
        AudioFocusUtil.abandonAudioFocus()
        RecognizerClient.getInstance().cancelRecognition(MainApplication.getApplication())
        mCancelCallback.invoke(mCreateTime)
    }

    /**
     * Only notifies the owner; it does not stop recognition or detach the listener.
     */
    fun closeAction() {
        mCloseCallback.invoke(mCreateTime)
    }

    fun hintCancelTip(isShowCancelTip: Boolean) {
        // Switches the hint between the cancel tip and the normal move tip.
        tvVoiceHint?.setText(if (isShowCancelTip) R.string.xj_move_cancel_tip else R.string.xj_move_tip)
    }

    fun removeVoiceListener() {
        val listener = mRecognizeListener
        // Clearing the field makes a second call a no-op.
        if (listener != null) {
            RecognizerClient.getInstance().removeListener(listener)
            mRecognizeListener = null
        }
    }

    fun stopCapture() {
        isUpAction = true
        tvVoiceHint?.let {
            it.isVisible = false
        }
        val recognizerClient = RecognizerClient.getInstance()
        // Unlike cancelAction, mIsCancel stays false, so any later onCancel or onError from the
        // client still runs the owner's callbacks.
        recognizerClient.cancelRecognition(MainApplication.getApplication())
        BeepPlayer.play(context.applicationContext, "lib_recognize_stop.mp3", null)
    }

}

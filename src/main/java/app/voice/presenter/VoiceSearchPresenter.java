/*
 * Runs voice input for a health screen through the shared RecognizerClient and reports its
 * progress to the view. startListening registers this presenter's listener, starts recognition and
 * then requests transient audio focus. Only final recognition results reach the view as a hint,
 * and they are also forwarded to the assistant when it is enabled and the text is an assistant
 * command. Errors become user messages, and any loss of audio focus or a cancel resets the view
 * with showEmpty. onDestroy gives up focus and unregisters the listener from the client.
 */
package app.voice.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;

import app.core.main.service.assistant.AssistantBridge;
import app.core.recognize.RecognizeListener;
import app.speech.client.RecognizerClient;
import health.view.contract.HealthSelectionView;
import com.orhanobut.logger.Logger;

public class VoiceSearchPresenter extends BasePresenter<Void,HealthSelectionView>{

    /**
     * Non-null only while focus is held; abandonAudioFocus treats it as the flag for whether to
     * release.
     */
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public VoiceSearchPresenter(HealthSelectionView view) {
        super(view);
    }

    //语音识别回调
    public RecognizeListener recognizerListener = new RecognizeListener() {
        @Override
        public void onResults(String content, String content_type, boolean isFinal) {
            Logger.t("SpeechRecognizerHelper").d("onResults:"+content);
            // Partial results are only logged, so the hint changes once per utterance.
            if (!isFinal) {
                return;
            }

            if(getView()!=null){
                getView().showHint(content);
            }

            // Empty text is never forwarded, and nothing is sent while the bridge is disabled.
            if (!TextUtils.isEmpty(content) && AssistantBridge.isEnabled()) {
                if (AssistantBridge.isAssistantCommand(content)) {
                    AssistantBridge.sendToAssistant();
                }
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            Logger.t("SpeechRecognizerHelper").d("onBeginningOfSpeech");
        }

        @Override
        public void onVolumeUpdate(int volume) {

        }

        @Override
        public void onEndOfSpeech() {
            // Speech has ended, so the loading indicator is hidden.
            if(getView()!=null){
                getView().hideLoading();
            }
            Logger.t("SpeechRecognizerHelper").d("endOfSpeech");
        }

        @Override
        public void onError(int errCode) {
            // Codes 10114 and 20001 to 20003 give the network message, 10118 gives none, and any
            // other code gives the start error; for example 20002 shows the network message.
            switch (errCode) {
                // codes reported to the user as a network problem
                case 10114:
                case 20001:
                case 20002:
                case 20003:
                    if(getView()!=null){
                        getView().showMessage(getContext().getString(R.string.voice_search_network_exception));
                    }
                    break;
                // This code passes null to showHint instead of showing a message.
                case 10118:
                    if(getView()!=null){
                        getView().showHint(null);
                    }
                    break;
                default:
                    if(getView()!=null){
                        getView().showMessage(getContext().getString(R.string.voice_search_start_exception));
                    }
                    break;
            }
            Logger.t("SpeechRecognizerHelper").d("errCode:"+errCode);
        }

        @Override
        public void onCancel() {
            Logger.t("SpeechRecognizerHelper").d("onCancel");
            if(getView()!=null){
                getView().showEmpty();
            }
        }

    };


    public final void stopVoiceView(){
        if(getView()!=null){
            getView().showEmpty();
        }
    }

    public void startListening(){
        // The listener is set before recognition starts so that early callbacks reach this
        // presenter.
        RecognizerClient.getInstance().setListener(recognizerListener);

        // A false return shows the restart tip, but audio focus is still requested afterwards.
        if (!RecognizerClient.getInstance().startRecognition(MainApplication.getApplication(), AssistantBridge.isEnabled())){
            if(getView()!=null){
                getView().showMessage(getContext().getString(R.string.voice_service_restart_tip));
            }
        }

        requestAudioFocus2();
    }

    @Override
    public void onSuccess(Void aVoid) {

    }

    @Override
    public void onFail(int resultCode, String message) {

    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        abandonAudioFocus();
        // Removing the listener stops the shared client from calling back into this presenter
        // after it is destroyed.
        if (recognizerListener != null) {
            RecognizerClient.getInstance().removeListener(recognizerListener);
        }
    }

    /**
     * Clearing audioManager makes a repeated call do nothing until focus is requested again.
     */
    public final void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
            audioManager = null;
        }
    }

    public final void requestAudioFocus2() {
        // Any earlier request is released first, so only one focus listener is registered at a
        // time.
        abandonAudioFocus();
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Every kind of focus loss, including the brief duck case, ends the voice UI the
                // same way.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //低音量
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去
                    case AudioManager.AUDIOFOCUS_LOSS://永久失去
                        //失去焦点，能不播放
                        stopVoiceView();
                        break;
                    default:
                        break;
                }
            }
        };

        // Any exception is ignored, leaving recognition running without audio focus.
        try {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // A transient gain on the music stream asks for focus only for the duration of the
            // recognition.
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception ignored) {

        }
    }
}

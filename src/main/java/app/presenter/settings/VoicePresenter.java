/*
 * Plays short bundled voice samples and saves voice settings (voice, character type, speech speed)
 * to the server, the local user record and the text-to-speech controller. Playback copies an asset
 * to a file, loads it whole into one AudioTrack held in the shared audioTrack field, and plays it
 * once. releaseAudioTrack tears that track down at the end marker, before each new clip and in
 * onDestroy. The save methods show progress on the attached view, call the server only when the
 * network is up, and always hide the progress on a network failure or server error.
 */
package app.presenter.settings;

import android.content.Context;
import android.media.AudioTrack;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.media.AudioFocusUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

import app.net.ResultCallback;
import app.view.BaseView;
import app.media.TtsController;
import app.net.api.ApiRequests;
import app.ui.callback.ConfigChangeCallback;
import app.stats.upload.StatsUploader;
import app.log.Logger;

public final class VoicePresenter extends BasePresenter<Void, ConfigChangeCallback> {
    /**
     * The one track currently playing, or null; playAudio replaces it and releaseAudioTrack
     * releases and clears it, so at most one clip is held at a time.
     */
    public AudioTrack audioTrack;


    public VoicePresenter(ConfigChangeCallback baseView) {
        super(baseView);
    }

    public void onStart() {
    }

    public void onResult(Void response) {
    }

    public void onError(int statuCode, String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here frees the native track and gives up audio focus when the screen goes away
        // mid-clip.
        this.releaseAudioTrack();
    }

    /**
     * Returns the file for an asset name, creating it on first use; later calls find the file and
     * skip the copy, so the asset is copied once per install unless the file is removed.
     */
    public final File prepareAudioFile(String filename) throws IOException {
        File file = this.getAudioFile(filename);
        if (!file.exists()) {
            // copy the bundled asset out once so it can be read as a file
            InputStream stream = MainApplication.Companion.getApplication().getAssets().open(filename);
            Source source = Okio.source(stream);
            try {
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                    sink.writeAll(source);
                } finally {
                    sink.close();
                }
            } catch (IOException e) {
                // A failed copy would leave a partial file that the exists check would then accept
                // on every later call, so it is deleted before the error is rethrown.
                file.delete();
                throw e;
            } finally {
                // The asset source is closed whether the copy succeeded or not; the sink is closed
                // by its own inner finally.
                source.close();
            }
        }

        return file;
    }

    /**
     * Builds the path by joining data/data/, the package name, a slash and the asset name, with no
     * check that the file exists.
     */
    public final File getAudioFile(String filename) {
        StringBuilder builder = (new StringBuilder()).append("data/data/");
        String packageName = MainApplication.Companion.getApplication().getPackageName();

        return new File(builder.append(packageName).append('/').append(filename).toString());
    }

    /**
     * A null path does nothing; any exception from preparing, reading or starting the clip is
     * caught and dropped, so a failed clip is silent to the caller.
     */
    public final void playAudio(String absolutePath) throws IOException {
        if (absolutePath != null) {
            try {
                File audiofile = this.prepareAudioFile(absolutePath);
                // The whole file is read into one array, so its length also sizes the track buffer
                // and sets the end marker.
                int shortSizeInBytes = (int) audiofile.length();
                byte[] audiodatam = new byte[shortSizeInBytes];

                try {
                    FileInputStream fis = new FileInputStream(audiofile);
                    fis.read(audiodatam);
                    fis.close();
                } catch (FileNotFoundException e) {
                    // A missing file is only logged, and the code goes on with an all-zero buffer
                    // of the same length.
                    e.printStackTrace();
                }

                // The previous clip is stopped and released first, so starting a new sample cuts
                // off the old one instead of leaking a second track.
                this.releaseAudioTrack();
                // music stream, 16 kHz mono 16-bit PCM, static mode
                AudioTrack track = new AudioTrack(3, 16000, 4, 2, (int) audiofile.length(), 0);
                this.audioTrack = track;
                // Example: a 32000-byte file holds 16000 two-byte frames, one second at 16 kHz, so
                // the marker is set at frame 16000.
                if (audioTrack != null) {
                    // two bytes per frame, so the marker sits on the last frame
                    audioTrack.setNotificationMarkerPosition((int) (audiofile.length() / (long) 2));
                }

                if (audioTrack != null) {
                    audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                        // Fires when playback reaches the last frame and releases the track, which
                        // also abandons the audio focus taken before play.
                        public void onMarkerReached(AudioTrack audioTrack) {
                            Logger.tag("audioTrack").log((new StringBuilder()).append("onMarkerReached").append(audioTrack != null ? Integer.valueOf(audioTrack.getPlayState()) : null).toString());
                            VoicePresenter.this.releaseAudioTrack();
                        }

                        public void onPeriodicNotification(AudioTrack audioTrack) {
                        }
                    });
                }

                if (audioTrack != null) {
                    // In static mode the whole clip must be written before play is called, which
                    // is why writing comes first.
                    audioTrack.write(audiodatam, 0, shortSizeInBytes);
                }

                if (this.audioTrack != null) {
                    AudioTrack current = this.audioTrack;
                    // Only a track in the initialized state (1) is played; a track that failed to
                    // initialize is left until the next release.
                    if (current.getState() == 1) {
                        // Transient focus is requested just before play and handed back in
                        // releaseAudioTrack.
                        AudioFocusUtil.INSTANCE.requestAudioFocusGainTransient();
                        AudioTrack player = this.audioTrack;
                        if (player != null) {
                            player.play();
                        }
                    }
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Abandons audio focus on every call, even when no track exists, then releases the track and
     * clears the field.
     */
    public final void releaseAudioTrack() {
        AudioFocusUtil.INSTANCE.abandonAudioFocus();
        if (audioTrack != null) {
            if (audioTrack.getState() == 1) {
                AudioTrack track = this.audioTrack;
                // A track whose play state is not stopped (1) is detached from its listener,
                // flushed and stopped before release, so the marker callback cannot fire on a
                // released track.
                if (track == null || track.getPlayState() != 1) {
                    audioTrack.setPlaybackPositionUpdateListener(null);
                    audioTrack.flush();
                    audioTrack.stop();
                }
            }
            audioTrack.release();
            this.audioTrack = null;
        }
    }

    /**
     * Maps the flag to a voice code (2 when isfemale is true, otherwise 1) and sends it with the
     * character type; the user record changes only after the server accepts.
     */
    public final void saveCharacterType(boolean isfemale, int characterType) {
        int voice = 1;
        if (isfemale) {
            voice = 2;
        }

        ConfigChangeCallback callback = this.getView();
        if (callback != null) {
            String message = this.getContext().getString(R.string.saving_config);
            // Progress is shown before the network check, so the offline branch must hide it
            // again.
            BaseView.ViewDefaults.showProgress((BaseView) callback, message, 0, 0, false, false, 30, (Object) null);
        }

        Context context = this.getContext();
        boolean available;
        if (NetWorkUtils.isAvailable(context)) {
            available = true;
        } else {
            available = false;
        }

        if (available) {
            ApiRequests.saveSystemSetting(voice, characterType, new ResultCallback<BaseEntity<?>>() {
                @Override
                public void onSuccess(BaseEntity<?> data) {
                    if (data == null) return;
                    // A response counts as accepted when isSuccess is true or its result is
                    // Boolean true; any other response only hides progress and toasts the server
                    // description.
                    if (data.isSuccess() || Boolean.TRUE.equals(data.getResult())) {
                        UserManager.INSTANCE.getUser().setCharacterType(characterType);
                        UserManager.INSTANCE.saveUser();
                        ConfigChangeCallback callback = VoicePresenter.this.getView();
                        if (callback != null) {
                            callback.hideLoading();
                        }
                        ConfigChangeCallback config = VoicePresenter.this.getView();
                        if (config != null) {
                            config.configChangeSaved(true);
                        }
                        // The stats event is sent only after the new character type has been saved
                        // locally and the view told.
                        StatsUploader.reportWithExtra(100123, MapsKt.mapOf(TuplesKt.to("character", String.valueOf(characterType))));
                    } else {
                        ConfigChangeCallback callback = VoicePresenter.this.getView();
                        if (callback != null) {
                            callback.hideLoading();
                        }
                        ToastUtil.showToast(data.getDescription());
                    }
                }

                @Override
                public void onFail(int statuCode, String msg) {
                    ConfigChangeCallback callback = VoicePresenter.this.getView();
                    if (callback != null) {
                        callback.hideLoading();
                    }
                    ToastUtil.showCustomToast(msg);
                }

            });
        } else {
            // No request is made offline; progress is hidden and a generic network error is shown.
            ConfigChangeCallback noNetworkCallback = this.getView();
            if (noNetworkCallback != null) {
                noNetworkCallback.hideLoading();
            }

            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * Applies a speech speed; when the chosen voice already matches the stored one it is applied
     * locally with no request, otherwise the voice change goes to the server first and the speed
     * is applied only once that is accepted.
     */
    public final void saveVoiceSpeed(boolean isfemale, String currentVoiceSpeed) {
        int voice = isfemale ? 2 : 1;

        ConfigChangeCallback mainView = this.getView();
        if (mainView != null) {
            String message = this.getContext().getString(R.string.saving_config);
            BaseView.ViewDefaults.showProgress((BaseView) mainView, message, 0, 0, false, false, 30, (Object) null);
        }


        // Example: a stored voice of 2 and isfemale true gives voice 2, so the speed is set on the
        // TTS controller, stored under sp_current_voice_speed and reported, all without the
        // network.
        if (voice == UserManager.INSTANCE.getUser().getVoice()) {
            this.reportVoiceSettings(isfemale, currentVoiceSpeed);
            TtsController.INSTANCE.setSpeed(currentVoiceSpeed);
            SPUtils.putString("sp_current_voice_speed", currentVoiceSpeed);
            ConfigChangeCallback mainView2 = VoicePresenter.this.getView();
            if (mainView2 != null) {
                mainView2.hideLoading();
            }

            ConfigChangeCallback config = VoicePresenter.this.getView();
            if (config != null) {
                ConfigChangeCallback.ConfigDefaults.configChangeSaved(config, false, 1, (Object) null);
            }
        } else {
            Context context = this.getContext();
            if (NetWorkUtils.isAvailable(context)) {
                // Passes -1 in place of a character type; only the voice code is taken from this
                // call.
                ApiRequests.saveSystemSetting(voice, -1, new ResultCallback<BaseEntity<?>>() {
                    @Override
                    public void onSuccess(BaseEntity<?> data) {
                        if (data == null)
                            return;
                        if (data.isSuccess() || Boolean.TRUE.equals(data.getResult())) {
                            VoicePresenter.this.reportVoiceSettings(isfemale, currentVoiceSpeed);
                            UserManager.INSTANCE.getUser().setVoice(voice);
                            UserManager.INSTANCE.saveUser();
                            SPUtils.putString("sp_current_voice_speed", currentVoiceSpeed);
                            // Only this server path changes the TTS enabled flag, setting it to
                            // the inverse of isfemale; the local path leaves it as it was.
                            TtsController.INSTANCE.setTtsEnabled(!isfemale);
                            TtsController.INSTANCE.setSpeed(currentVoiceSpeed);
                            ConfigChangeCallback mainView3 = VoicePresenter.this.getView();
                            if (mainView3 != null) {
                                mainView3.hideLoading();
                            }

                            ConfigChangeCallback config = VoicePresenter.this.getView();
                            if (config != null) {
                                ConfigChangeCallback.ConfigDefaults.configChangeSaved(config, false, 1, (Object) null);
                            }
                        } else {
                            ConfigChangeCallback mainView2 = VoicePresenter.this.getView();
                            if (mainView2 != null) {
                                mainView2.hideLoading();
                            }

                            ToastUtil.showToast(data.getDescription());
                        }

                    }

                    @Override
                    public void onFail(int statuCode, String msg) {
                        ConfigChangeCallback mainView = VoicePresenter.this.getView();
                        if (mainView != null) {
                            mainView.hideLoading();
                        }

                        ToastUtil.showCustomToast(msg);
                    }
                });
            } else {
                ConfigChangeCallback noNetworkView = this.getView();
                if (noNetworkView != null) {
                    noNetworkView.hideLoading();
                }

                ToastUtil.showNetworkErrorMsg();
            }
        }


    }

    /**
     * Sends one stats event with sex "0" when isfemale is true and "1" otherwise, plus a speed
     * bucket; a null speed throws a NullPointerException at hashCode.
     */
    public final void reportVoiceSettings(boolean isfemale, String currentVoiceSpeed) {
        String sex;
        if (isfemale) {
            sex = "0";
        } else {
            sex = "1";
        }
        // "5" -> "0", "6" -> "1", anything else -> "2"
        String speed;
        // A matching hash is confirmed with equals; "5" (hash 53) breaks with "0", any other
        // string falls into default, sets "2" and falls through into the case 54 check, which
        // yields "1" only for "6" and otherwise "2".
        switch (currentVoiceSpeed.hashCode()) {
            case 53:
                if (currentVoiceSpeed.equals("5")) {
                    speed = "0";
                    break;
                }
            default:
                speed = "2";
            case 54:
                if (currentVoiceSpeed.equals("6")) {
                    speed = "1";
                    break;
                }
                speed = "2";
        }


        // Example: isfemale false with speed "6" sends sex "1" and speed "1".
        Map<String, Object> extra = MapsKt.mapOf(TuplesKt.to("sex", sex), TuplesKt.to("speed", speed));
        StatsUploader.reportWithExtra(100114, extra);
    }
}

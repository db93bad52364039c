/*
 * Plays audio clips from app assets or a file path through one shared MediaPlayer and reports
 * state on the event bus. playAssetAsync and playFileAsync run on a thread pool. There the current
 * player is stopped and released, initPlayer builds a fresh one, and it is prepared
 * asynchronously. The prepared callback posts PrepareCompleteEvent(true) and calls start, which
 * stops TTS speech, takes transient audio focus and starts once-a-second remaining-time ticks.
 * Completion, pause and release give up focus and stop the ticks, and errors release the player
 * and post failure events.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.ralnevex.common.base.init.BrBaseModuleApplication;
import com.ralnevex.router.event.PlayCompleteEvent;
import com.ralnevex.router.event.PlayErrorEvent;
import com.ralnevex.router.event.PlayProgressEvent;
import com.ralnevex.router.event.PrepareCompleteEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.media.AudioFocusUtil;
import com.ralnevex.utils.thread.ThreadPool;

/**
 * 语音播报管理
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener {
    public static AudioPlayer instance;
    public MediaPlayer mediaPlayer;
    /**
     * Creates the instance on first call; its constructor builds the first MediaPlayer.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public AudioPlayer() {
        initPlayer();
    }

    public final void initPlayer() {
        // Does nothing while a player exists, so callers wanting a fresh player must release it
        // and null mediaPlayer first, as playAsset and playFile do. A throw here is ignored, which
        // can leave mediaPlayer null or without all its listeners.
        if(mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //设置缓冲监听
                mediaPlayer.setOnBufferingUpdateListener(this);
                //完成播放监听
                mediaPlayer.setOnCompletionListener(new CompletionListener());
                //准备完成监听
                mediaPlayer.setOnPreparedListener(player->{
                    onPrepared(player);
                });
                mediaPlayer.setOnErrorListener((player,arg1, arg2)->{
                    return onError(player,arg1, arg2);
                });
            } catch (Exception e) {

            }
        }
    }

    private void onPrepared(MediaPlayer mp) {
        PrepareCompleteEvent event = new PrepareCompleteEvent(true);
        EventBusUtils.postAsync(event);
        start();
    }

    /**
     * Reports the failure as PrepareCompleteEvent(false) and tears the player down through
     * release, so the next play builds a new one.
     */
    private boolean onError(MediaPlayer mp, int arg1, int arg2) {
        PrepareCompleteEvent event = new PrepareCompleteEvent(false);
        EventBusUtils.postAsync(event);
        release();
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * 播放完成监听
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer arg0) {
            //abandon audio focus
            AudioFocusUtil.INSTANCE.abandonAudioFocus();

            // Stops the remaining-time ticks so no PlayProgressEvent is posted after the clip
            // ends.
            stopProgressUpdates();

            PlayCompleteEvent event = new PlayCompleteEvent(true);
            EventBusUtils.postAsync(event);
        }
    }

    private void playAsset(String asset) {
        //播放assets下的资源文件
        AssetFileDescriptor afd = null;
        try {
            //获取AssetFileDescriptor，可以根据AssetManager获得/assets目录下的
            Context context = BrBaseModuleApplication.Companion.getSApplication();
            afd =context.getAssets().openFd(asset);
            stopProgressUpdates();
            // Stops and releases any previous player, so each clip starts on a new MediaPlayer in
            // its initial state.
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            initPlayer();
            //使用此函数设置数据源：setDataSource(FileDescriptor fd, long offset, long length)
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and PlayErrorEvent is posted; the finally
            // block still closes the asset descriptor.
            release();
            PlayErrorEvent event = new PlayErrorEvent();
            EventBusUtils.postAsync(event);
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在线程池中异步播放assets下的资源文件
     */
    public void playAssetAsync(String asset){
        ThreadPool.init().execute(()->{
            playAsset(asset);
        });
    }

    private void playFile(String path) {
        //播放指定路径的音频
        try {
            stopProgressUpdates();
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            initPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            PlayErrorEvent event = new PlayErrorEvent();
            EventBusUtils.postAsync(event);
        }
    }

    /**
     * 在线程池中异步播放指定路径的音频
     */
    public void playFileAsync(String path){
        ThreadPool.init().execute(()->{
            playFile(path);
        });
    }

    /**
     * Called from the prepared callback. With no player, it posts PrepareCompleteEvent(false)
     * instead of starting.
     */
    public void start() {
        try {
            if (mediaPlayer != null) {
                //在播放音频之前 停止TTS播放
                TtsController.INSTANCE.stopSpeak();
                //request audio focus
                AudioFocusUtil.INSTANCE.requestAudioFocusGainTransient();
                mediaPlayer.start();
                //开启进度更新
                startProgressUpdates();
            } else {
                PrepareCompleteEvent event = new PrepareCompleteEvent(false);
                EventBusUtils.postAsync(event);
            }

        } catch (Exception e) {
        }
    }

    public void pause(){
        try {
            //abandon audio focus
            AudioFocusUtil.INSTANCE.abandonAudioFocus();
            // A paused player keeps its position. Only a null player posts the failure event; an
            // existing player that is not playing is left as it is.
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            } else if (mediaPlayer == null) {
                //播放错误，回调通知播放结束。
                PrepareCompleteEvent event = new PrepareCompleteEvent(false);
                EventBusUtils.postAsync(event);
            }
            stopProgressUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void release(){
        try {
            //abandon audio focus
            AudioFocusUtil.INSTANCE.abandonAudioFocus();
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                // Progress ticks are stopped only when a player existed. The catch still clears
                // mediaPlayer so that a later play creates a new one.
                stopProgressUpdates();
            }
        } catch (Exception e) {
            mediaPlayer = null;
        }

    }

    /**
     * Returns 0 when there is no player or the query throws; getDuration2 and isPlaying2 fall back
     * the same way, to 0 and false.
     */
    public int getCurrentPosition2() {
        int currentPosition = 0;
        try {
            if (mediaPlayer!=null) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentPosition = 0;
        }
        return currentPosition;
    }

    public int getDuration2() {
        int mDuration = 0;
        try {
            if (mediaPlayer!=null) {
                mDuration = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDuration = 0;
        }
        return mDuration;
    }

    public boolean isPlaying2() {
        boolean isPlaying  = false;
        try {
            if (mediaPlayer!=null) {
                isPlaying =  mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying  = false;
        }
        return isPlaying;
    }

    /**
     * Uses the Looper of the thread that constructs the AudioPlayer. Each tick posts the same
     * PlayProgressEvent object holding the remaining milliseconds, and reschedules itself one
     * second later while the player is playing.
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        public PlayProgressEvent progressEvent = new PlayProgressEvent();
        @Override
        public void handleMessage(Message msg) {
            try {
                if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Example: duration 5300 ms at position 4500 ms gives remain 800, which is
                    // posted and then ends the chain because it is under 1000. At position 3000,
                    // remain is 2300 and the next tick is scheduled.
                    int remain = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                    progressEvent.setPlayProgress(remain);
                    EventBusUtils.postAsync(progressEvent);
                    if(remain < 1000) {
                        return;
                    }
                    sendEmptyMessageDelayed(0,1000);
                }
            } catch (Exception e) {
                // After an exception the tick is still rescheduled, so a single failed read does
                // not end the updates.
                sendEmptyMessageDelayed(0,1000);
            }
        }
    };

    public final void startProgressUpdates() {
        if(progressHandler != null) {
            // Sends the first tick at once; handleMessage schedules the following ones.
            progressHandler.sendEmptyMessage(0);
        }
    }

    public final void stopProgressUpdates(){
        if(progressHandler != null) {
            // A null token removes every pending message and callback, which ends the tick chain.
            progressHandler.removeCallbacksAndMessages(null);
        }
    }
}

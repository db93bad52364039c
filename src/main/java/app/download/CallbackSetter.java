package app.download;

/**
 * 回调设置接口.
 */

public interface CallbackSetter {
    /**
     * 设置播放回调.
     *
     * @param playCallback 回调对象
     */
    void setCallback(SpeechPlayer.PlayCallback playCallback);
}

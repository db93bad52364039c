package cn.zenrevik.autosdk.api;

/**
 * 播放器状态
 * 
 */
public enum PlayerStatus {
    /**
     * 初始状态
     */
    INIT,

    /**
     * 正在播放
     */
    PLAYING,

    /**
     * 正在缓冲数据
     */
    BUFFERING,

    /**
     * 暂停状态
     */
    PAUSE,

    /**
     * 停止状态
     */
    STOP,
}

package cn.zenrevik.autosdk.api;

/**
 * 音频播放结束类型
 * 
 */
public enum PlayEndType {
    /**
     * 播放结束
     */
    END_COMPLETE,

    /**
     * 用户手动停止、切歌
     */
    END_USER,

    /**
     * 出错结束
     */
    END_ERROR,
}

/*
 * Lists four playback orders, each of which maps to a fixed media-mode string by overriding the
 * abstract toMediaMode.
 */
package cn.zenrevik.autosdk.api;

/**
 * 音频播放模式
 * 
 */
public enum PlayMode {

    /**
     * 单曲循环 (只播放当前音乐循环)
     */
    MODE_SINGLE_CIRCLE {
        @Override
        public final String toMediaMode() {
            return "MEDIA_ONE";
        }
    },

    /**
     * 顺序播放
     */
    MODE_ALL_ORDER {
        @Override
        public final String toMediaMode() {
            return "MEDIA_ORDER";
        }
    },

    /**
     * 列表循环 (playlist循环播放)
     */
    MODE_ALL_CIRCLE {
        @Override
        public final String toMediaMode() {
            return "MEDIA_CIRCLE";
        }
    },

    /**
     * 列表随机 (随机播放playlist中的歌曲, 也称为乱播放)
     */
    MODE_ALL_RANDOM {
        @Override
        public final String toMediaMode() {
            return "MEDIA_RANDOM";
        }
    };

    /**
     * Every constant must override this, so adding one without a body fails to compile;
     * MODE_ALL_CIRCLE, for example, yields MEDIA_CIRCLE.
     */
    public abstract String toMediaMode();
}

/*
 * Supplies an AudioPlayer as a function object; each invoke returns AudioPlayer.getInstance().
 */
package com.ralnevex.main.function.main.fragment

import app.media.AudioPlayer

/**
 * 音频播放器单例工厂
 *
 * 用于懒加载AudioPlayer实例。
 */
object AudioPlayerFactory : () -> AudioPlayer {

    override fun invoke(): AudioPlayer {
        return AudioPlayer.getInstance()
    }
}

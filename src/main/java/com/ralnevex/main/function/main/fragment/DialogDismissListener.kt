/*
 * Shared dismiss listener: whenever a dialog it is attached to closes, it calls
 * TtsController.stopSpeak().
 */
package com.ralnevex.main.function.main.fragment

import android.content.DialogInterface
import app.media.TtsController

/**
 * 弹窗关闭监听器单例
 *
 * 弹窗关闭时停止播放。
 */
object DialogDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        TtsController.stopSpeak()
    }
}

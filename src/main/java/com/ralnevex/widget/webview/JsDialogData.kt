package com.ralnevex.widget.webview

import android.content.Context
import com.ralnevex.main.R

/**
 * Texts of a JS alert/confirm/prompt dialog: the page's message and the two button labels.
 */
class JsDialogData(val content: String, val yes: String, val no: String) {
    companion object {
        fun create(message: String?, context: Context): JsDialogData =
            JsDialogData(message ?: "", context.getString(R.string.br_confirm), context.getString(R.string.br_lib_widget_cancel))
    }
}

package com.ralnevex.widget.webview

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView

/**
 * Chrome events of a platform WebView, answered by its host.
 */
interface WebChromeClientCallBack {
    /** The activity that shows JS dialogs and full-screen video; null once it is gone. */
    val webActivity: Activity?

    fun onCloseWindow(window: WebView)

    fun onProgressChanged(newProgress: Int)

    fun onReceivedTitle(title: String?)

    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>)

    fun openFileChooser(valueCallback: ValueCallback<Uri>)
}

package com.ralnevex.widget.webview

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import com.tencent.smtt.sdk.WebView

/**
 * Chrome events of an X5 WebView (MyX5WebChromeClient), answered by its host. The file callbacks
 * are the platform ones: MyX5WebChromeClient hands the X5 callbacks on through them.
 */
interface X5WebChromeClientCallBack {
    /** The activity that shows JS dialogs and full-screen video; null once it is gone. */
    val webActivity: Activity?

    /** The page's load progress, 0..100. */
    val progress: Int
        get() = 0

    fun onCloseWindow(window: WebView)

    fun onProgressChanged(newProgress: Int)

    fun onReceivedTitle(title: String?)

    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>)

    fun openFileChooser(valueCallback: ValueCallback<Uri>)
}

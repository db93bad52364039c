package com.ralnevex.widget.webview

import android.webkit.WebView

/**
 * Page host of a platform WebView.
 */
interface WebViewClientCallBack : IWebViewClientCallBack {
    fun onPageFinished(view: WebView?, url: String)
}

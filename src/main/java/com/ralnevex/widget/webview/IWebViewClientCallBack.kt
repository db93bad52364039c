package com.ralnevex.widget.webview

import android.content.Context
import android.content.Intent

/**
 * What a page host (activity or card) answers to WebViewClientImpl, for either kind of WebView.
 */
interface IWebViewClientCallBack {
    /** Context for the network check; null once the host is gone. */
    val context: Context?

    fun onPageStarted()

    fun onReceivedError()

    /** Opens a non-http link (tel:, market:, app schemes) outside the page. */
    fun webStartActivity(intent: Intent)
}

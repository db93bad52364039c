package com.ralnevex.widget.webview

import com.tencent.smtt.sdk.WebView

/**
 * Page host of an X5 WebView (MyX5WebViewClient).
 */
interface X5WebViewClientCallBack : IWebViewClientCallBack {
    fun onPageFinished(view: WebView?, url: String)
}

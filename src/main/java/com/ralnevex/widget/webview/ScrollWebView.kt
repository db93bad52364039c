package com.ralnevex.widget.webview

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The X5 WebView that the web pages and the browser card add in code.
 */
class ScrollWebView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : WebView(context, attrs)

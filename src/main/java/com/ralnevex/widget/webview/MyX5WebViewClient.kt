/*
 * Forwards X5 page events to a WebViewClientImpl built from the given callback, which it holds
 * only weakly. Page start, finish and error run the X5 base behaviour first, while SSL errors and
 * URL overrides go only to the helper.
 */
package com.ralnevex.widget.webview

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class MyX5WebViewClient constructor(callback: X5WebViewClientCallBack) : WebViewClient() {

	private val mImpl: WebViewClientImpl

	override fun onPageFinished(view: WebView?, url: String) {
		super.onPageFinished(view, url)
		mImpl.onPageFinished(view, url)

	}

	override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
		super.onPageStarted(view, url, favicon)
		mImpl.onPageStarted(url, favicon)

	}

	override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
		super.onReceivedError(view, errorCode, description, failingUrl)
		mImpl.onReceivedError()
	}

	/**
	 * The base class is not called, so the handler is resolved only through the dialog that the
	 * helper shows.
	 */
	override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
		mImpl.onReceivedSslError(view, handler, error)
	}


	override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
		// Returning true stops X5 from loading the URL itself; the helper decides this from the
		// URL scheme and the network state.
		return mImpl.shouldOverrideUrlLoading(url)
	}

	init {
		mImpl = WebViewClientImpl(callback)
	}
}

/*
 * Adapts X5 chrome callbacks to a shared WebChromeClientImpl that is built once in the constructor
 * from the page's WebView and an optional caller callback. Each override forwards its arguments to
 * that helper, sometimes dropping the view or params. When the helper returns a result, the
 * override returns it unchanged. X5 ValueCallback objects are wrapped in
 * android.webkit.ValueCallback lambdas, so the helper only deals with the platform callback type.
 */
package com.ralnevex.widget.webview

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * The callback may be null and is passed through to the helper as it is.
 */
class MyX5WebChromeClient constructor(callback: X5WebChromeClientCallBack?, webView: WebView) : WebChromeClient() {
	private val mImpl: WebChromeClientImpl

	override fun onCloseWindow(window: WebView) {
		mImpl.onCloseWindow(window)
	}

	override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissionsCallback) {
		mImpl.onGeolocationPermissionsShowPrompt(origin, callback)
	}

	override fun onHideCustomView() {
		mImpl.onHideCustomView()
	}

	override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
		return mImpl.onJsAlert(view, url, message, result)
	}

	override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
		return mImpl.onJsConfirm(view, url, message, result)
	}

	override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
		return mImpl.onJsPrompt(view, url, message, defaultValue, result)
	}

	override fun onProgressChanged(view: WebView, newProgress: Int) {
		mImpl.onProgressChanged(newProgress)
	}

	override fun onReceivedTitle(view: WebView, title: String?) {
		mImpl.onReceivedTitle(title)
	}

	override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
		mImpl.onShowCustomView(view, callback)
	}

	override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
		// The X5 file callback is wrapped so the helper can answer through the platform
		// ValueCallback type; webView and fileChooserParams are not passed on.
		return mImpl.onShowFileChooser(android.webkit.ValueCallback { filePathCallback.onReceiveValue(it) })
	}

	override fun getDefaultVideoPoster(): Bitmap? {
		// The superclass's default poster is handed to the helper, and whatever bitmap the helper
		// returns is used as the result.
		return mImpl.getDefaultVideoPoster(super.getDefaultVideoPoster())
	}

	override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
		mImpl.openFileChooser(android.webkit.ValueCallback { valueCallback.onReceiveValue(it) })
	}

	/**
	 * This assignment runs during construction, before X5 can deliver any event to the overrides
	 * above.
	 */
	init {
		mImpl = WebChromeClientImpl(webView, callback)
	}
}

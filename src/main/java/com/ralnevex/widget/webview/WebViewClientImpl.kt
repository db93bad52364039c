/*
 * Holds the WebView client logic shared by the platform WebView and the X5 WebView, and reports
 * events to one caller callback. Each constructor sets exactly one of two weak references, so the
 * client never keeps the caller alive, and events do nothing once the callback is collected. Page
 * finish and SSL errors have one overload per WebView type, while start, error and URL loading use
 * whichever reference is set.
 */
package com.ralnevex.widget.webview

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.main.R
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import java.lang.ref.WeakReference

class WebViewClientImpl {


	private var callbackRef: WeakReference<WebViewClientCallBack>? = null
	private var xCallbackRef: WeakReference<X5WebViewClientCallBack>? = null


	constructor(callback: WebViewClientCallBack) {
		this.callbackRef = WeakReference(callback)
		this.xCallbackRef = null
	}

	constructor(xCallback: X5WebViewClientCallBack) {
		this.xCallbackRef = WeakReference(xCallback)
		this.callbackRef = null
	}

	/**
	 * Builds and shows a confirm dialog with its title hidden. Each listener is wrapped in a
	 * null-safe call, so passing null means that action calls no handler.
	 */
	private fun showAlertDialog(context: Context, title: String, msg: String, btnCancel: String, btnConfirm: String, certainListener: View.OnClickListener?, dialogCancelListener: DialogInterface.OnCancelListener?, cancelListener: View.OnClickListener?): MDialog {
		val dialog = MDialog.Builder(context).setType(MDialog.DIALOGTYPE_CONFIRM)
				.setTitleVisible(View.GONE).setTitle(title)
				.setMessage(msg).setMsgGravity(Gravity.CENTER)
				.setCancelStr(btnCancel).setOKStr(btnConfirm)
				.negativeListener(View.OnClickListener { cancelListener?.onClick(it) })
				.cancelListener(DialogInterface.OnCancelListener { dialogCancelListener?.onCancel(it) })
				.positiveListener(View.OnClickListener { certainListener?.onClick(it) })
				.build()
		dialog.show()
		return dialog
	}


	fun onPageFinished(view: WebView?, url: String) {
		if (null != view) {
			// A finish is forwarded only at progress 100 or above, or at exactly 10, so one
			// reported at 50 is dropped. Only the platform reference is read here, so an instance
			// built with an X5 callback never reports through this overload.
			if (view.progress >= 100 || view.progress == 10) {
				var callback: IWebViewClientCallBack?

				if (this.callbackRef != null) {
					callback = this.callbackRef!!.get()
					callback?.onPageFinished(view, url)
				}
			}

		}
	}


	fun onPageFinished(view: com.tencent.smtt.sdk.WebView?, url: String) {
		if (null != view) {
			if (view.progress >= 100 || view.progress == 10) {
				var callback: IWebViewClientCallBack?

				if (this.xCallbackRef != null) {
					callback = this.xCallbackRef!!.get()
					callback?.onPageFinished(view, url)
				}
			}

		}
	}


	/**
	 * The platform reference is checked first; because only one reference is ever set, at most one
	 * callback is told. The url and favicon are not used.
	 */
	fun onPageStarted(url: String, favicon: Bitmap?) {
		var callback: IWebViewClientCallBack?

		when {
			this.callbackRef != null -> {
				callback = this.callbackRef!!.get()
				callback?.onPageStarted()
			}

			this.xCallbackRef != null -> {
				callback = this.xCallbackRef!!.get()
				callback?.onPageStarted()
			}
		}

	}

	fun onReceivedError() {


		var callback: IWebViewClientCallBack?

		when {
			this.callbackRef != null -> {
				callback = this.callbackRef!!.get()
				callback?.onReceivedError()
			}

			this.xCallbackRef != null -> {
				callback = this.xCallbackRef!!.get()
				callback?.onReceivedError()
			}
		}

	}


	fun onReceivedSslError(view: WebView?, handler: android.webkit.SslErrorHandler?, error: android.net.http.SslError?) {
		if (null == view || null == handler) {
			return
		}
		// Confirming calls proceed and cancelling the dialog calls cancel; the error itself is not
		// read.
		showAlertDialog(
				view.context,
				view.context.getString(R.string.br_lib_widget_warning),
				view.context.getString(R.string.br_lib_widget_unknown_certificate),
				view.context.getString(R.string.br_lib_widget_refuse),
				view.context.getString(R.string.br_lib_widget_continue_to_visit),
				View.OnClickListener { handler.proceed() },
				DialogInterface.OnCancelListener { handler.cancel() }, null)
	}


	fun onReceivedSslError(view: com.tencent.smtt.sdk.WebView?, handler: com.tencent.smtt.export.external.interfaces.SslErrorHandler?, error: com.tencent.smtt.export.external.interfaces.SslError?) {
		if (null == view || null == handler) {
			return
		}
		showAlertDialog(
				view.context,
				view.context.getString(R.string.br_lib_widget_warning),
				view.context.getString(R.string.br_lib_widget_unknown_certificate),
				view.context.getString(R.string.br_lib_widget_refuse),
				view.context.getString(R.string.br_lib_widget_continue_to_visit),
				View.OnClickListener { handler.proceed() },
				DialogInterface.OnCancelListener { handler.cancel() }, null)
	}

	fun shouldOverrideUrlLoading(url: String): Boolean {

		var context: Context? = null
		var callback: IWebViewClientCallBack? = if (this.callbackRef == null) null else this.callbackRef!!.get()
		var xcallback: IWebViewClientCallBack? = if (this.xCallbackRef == null) null else this.xCallbackRef!!.get()


		// With no live callback, tel URLs are consumed here and go no further.
		if (callback == null && xcallback == null && url.startsWith("tel")) {
			try {
				val uri = Uri.parse(url)
				val intent = Intent(Intent.ACTION_DIAL, uri)
			} catch (e: Exception) {
			}

			return true
		}
		// Any URL that does not start with http is sent to the live callbacks as a VIEW intent.
		// Parse or start failures are swallowed, and the load is blocked either way.
		if (!url.startsWith("http")) {
			try {
				callback?.webStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
				xcallback?.webStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
			} catch (e: Exception) {
			}

			return true
		}
		if (callback != null) {
			context = callback.context
		}
		// A non-null X5 context takes precedence over the platform one.
		if (xcallback != null && xcallback.context != null) {
			context = xcallback.context
		}

		if (context != null) {
			if (!NetWorkUtils.isAvailable(context!!)) {
				callback?.onReceivedError()
				xcallback?.onReceivedError()
				ToastUtil.showCustomToast(R.string.br_lib_widget_network_not_available)
				return true
			}
		} else {
			// Without any context the load is blocked rather than attempted.
			return true
		}
		return false
	}


}

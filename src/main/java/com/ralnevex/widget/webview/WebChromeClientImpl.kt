/*
 * Routes browser-chrome events from either the platform android.webkit.WebView or the Tencent X5
 * WebView to a weakly held callback and to in-app dialogs. Each constructor fills exactly one of
 * the two callback references and leaves the other null, so the overloads for the other engine
 * either do nothing or settle their result at once. JavaScript alert, confirm and prompt become
 * non-cancelable dialogs on the callback's activity; when no activity is reachable, alerts are
 * confirmed and confirms and prompts are cancelled. Fullscreen video is a paired sequence:
 * showCustomView hides the WebView, forces landscape, hides the system bars and covers the decor
 * view, and hideCustomView undoes this through the same four fields.
 */
package com.ralnevex.widget.webview

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.ralnevex.main.R
import com.ralnevex.widget.dialog.MDialog
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebView

import java.lang.ref.WeakReference

import androidx.appcompat.app.AlertDialog

class WebChromeClientImpl {
    /**
     * Held weakly so this object does not keep the callback, and through it the activity, alive;
     * at most one of the two references is non-null.
     */
    private val mCallbackRef: WeakReference<WebChromeClientCallBack?>?
    private val mX5CallbackRef: WeakReference<X5WebChromeClientCallBack?>?
    private val mWebView : View

    /**
     * The holder added to the decor view; hideCustomView needs it to remove the fullscreen layer.
     */
    private var mFullscreenContainer: FullscreenHolder? = null
    /**
     * Non-null exactly while a custom view is shown; both showCustomView and hideCustomView use it
     * as the "currently fullscreen" flag.
     */
    private var mVideoCustomView: View? = null
    /**
     * Only one of the two custom-view callbacks is set for a given show, depending on the engine;
     * both are cleared on hide.
     */
    private var mVideoCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var mVideoXCustomViewCallback: IX5WebChromeClient.CustomViewCallback? = null

    fun getDefaultVideoPoster(bitmap: Bitmap?): Bitmap? {
        // A supplied bitmap wins; otherwise the poster is decoded from a mipmap using the
        // resources of whichever callback's activity is still reachable.
        return bitmap?:(BitmapFactory.decodeResource((mCallbackRef?.get()?.webActivity ?: mX5CallbackRef?.get()?.webActivity)?.resources, R.mipmap.br_lib_widget_video_start))
    }


    /**
     * Both result types are optional so one helper serves both engines; only the non-null result
     * is confirmed.
     */
    private fun handleJsAlert(
        act: Activity,
        message: String,
        result: JsResult? = null,
        xResult: com.tencent.smtt.export.external.interfaces.JsResult? = null
    ): Boolean {
        val data = JsDialogData.create(message, act)
        // The dialog cannot be dismissed without a button, so the page's pending alert is always
        // settled by the listener.
        MDialog.Builder(act).setType(MDialog.DIALOGTYPE_ALERT)
            .setOKStr(data.yes)
            .positiveListener(
                View.OnClickListener {
                    result?.confirm(); xResult?.confirm()
                }
            )
            .setMessage(data.content)
            .setCancelable(false)
            .setTitle(act.getString(R.string.br_lib_widget_hint))
            .build()
            .show()
        return true
    }

    /**
     * The positive button confirms and the negative button cancels, which gives the page's
     * confirm() true or false respectively.
     */
    private fun handleJsConfirm(
        act: Activity,
        message: String,
        result: JsResult? = null,
        xResult: com.tencent.smtt.export.external.interfaces.JsResult? = null
    ): Boolean {
        val data = JsDialogData.create(message, act)
        MDialog.Builder(act).setType(MDialog.DIALOGTYPE_CONFIRM)
            .setOKStr(data.yes)
            .positiveListener(
                View.OnClickListener {
                    result?.confirm(); xResult?.confirm()
                }
            )
            .setCancelStr(data.no)
            .negativeListener(
                View.OnClickListener {
                    result?.cancel(); xResult?.cancel()
                }
            )
            .setCancelable(false)
            .setMessage(data.content)
            .setTitle(act.getString(R.string.br_lib_widget_hint))
            .build()
            .show()
        return true
    }

    private fun handleJsPrompt(
        act: Activity,
        message: String,
        defaultValue: String,
        result: JsPromptResult? = null,
        xResult: com.tencent.smtt.export.external.interfaces.JsPromptResult? = null
    ): Boolean {
        val data = JsDialogData.create(message, act)
        // The message and the page's default value are placed in a custom layout, because
        // AlertDialog has no built-in text input.
        val view = View.inflate(act, R.layout.br_lib_widget_dialog_web_prompt, null)
        view.findViewById<TextView>(R.id.prompt_message_text).text = data.content
        view.findViewById<EditText>(R.id.prompt_input_field).setText(defaultValue)
        val builder = AlertDialog.Builder(act)
        builder.setTitle(R.string.br_lib_widget_hint)
        builder.setView(view)
        builder.setPositiveButton(data.yes, DialogInterface.OnClickListener { dialog, which ->
            val  text = view.findViewById<EditText>(R.id.prompt_input_field).text.toString()
            result?.confirm(text) ; xResult?.confirm(text)
        })
        // Cancelling makes the page's prompt() see no value.
        builder.setNegativeButton(data.no, DialogInterface.OnClickListener { dialog, which ->
            result?.cancel();xResult?.cancel()
        })
        val dialog: Dialog = builder.create()
        // Non-cancelable so back or outside taps cannot leave the prompt result unsettled.
        dialog.setCancelable(false)
        dialog.show()
        return true
    }

    /**
     * A null callback still yields a WeakReference whose get() is null; every forward then does
     * nothing and JS dialogs settle immediately.
     */
    constructor(webView: WebView, callback : X5WebChromeClientCallBack? = null) : super() {
        mX5CallbackRef = WeakReference(callback)
        mCallbackRef = null
        mWebView = webView
    }

    constructor(webView: android.webkit.WebView, callback : WebChromeClientCallBack? = null) : super() {
        mCallbackRef = WeakReference(callback)
        mX5CallbackRef = null
        mWebView = webView
    }

    fun onCloseWindow(window: android.webkit.WebView) {
        mCallbackRef?.get()?.onCloseWindow(window)
    }

    fun onCloseWindow(window: WebView) {
        mX5CallbackRef?.get()?.onCloseWindow(window)
    }

    fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // The third argument false tells the engine not to retain the decision.
        askGeolocation(mCallbackRef?.get()?.webActivity, origin) { allow -> callback.invoke(origin, allow, false) }
    }

    fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissionsCallback
    ) {
        askGeolocation(mX5CallbackRef?.get()?.webActivity, origin) { allow -> callback.invoke(origin, allow, false) }
    }

    // The user is asked for each request, and the answer is not kept for the origin.
    private fun askGeolocation(act: Activity?, origin: String, grant: (Boolean) -> Unit) {
        // Without an activity no dialog can be shown, so the request is denied right away.
        if (act == null) return grant(false)
        // The origin is formatted into the localized prompt so the user sees which site asks.
        val data = JsDialogData.create(act.getString(R.string.br_lib_widget_geolocation_prompt, origin), act)
        MDialog.Builder(act).setType(MDialog.DIALOGTYPE_CONFIRM)
            .setOKStr(data.yes)
            .positiveListener(View.OnClickListener { grant(true) })
            .setCancelStr(data.no)
            .negativeListener(View.OnClickListener { grant(false) })
            .setCancelable(false)
            .setMessage(data.content)
            .setTitle(act.getString(R.string.br_lib_widget_hint))
            .build()
            .show()
    }

    /**
     * Tries the platform callback's activity first, then the X5 one; if neither is reachable the
     * fullscreen layer is left in place.
     */
    fun onHideCustomView() {
        (mCallbackRef?.get()?.webActivity ?: mX5CallbackRef?.get()?.webActivity)?.let {
            hideCustomView(it)
        }
    }

    fun onJsAlert(
        view: android.webkit.WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        // If the activity is gone the alert is confirmed anyway so the page does not stay blocked
        // waiting for it.
        mCallbackRef?.get()?.webActivity?.let {
            return handleJsAlert(it, message, result)
        }
        result.confirm()
        return true
    }

    fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: com.tencent.smtt.export.external.interfaces.JsResult
    ): Boolean {
        mX5CallbackRef?.get()?.webActivity?.let {
            return handleJsAlert(it, message, xResult = result)
        }
        result.confirm()
        return true
    }

    fun onJsConfirm(
        view: android.webkit.WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        mCallbackRef?.get()?.webActivity?.let {
            return handleJsConfirm(it, message, result)
        }
        // No activity means no user answer, so the confirm is treated as declined.
        result.cancel()
        return true
    }

    fun onJsConfirm(
        view: WebView,
        url: String,
        message: String,
        result: com.tencent.smtt.export.external.interfaces.JsResult
    ): Boolean {
        mX5CallbackRef?.get()?.webActivity?.let {
            return handleJsConfirm(it, message, xResult = result)
        }
        result.cancel()
        return true
    }

    fun onJsPrompt(
        view: android.webkit.WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: JsPromptResult
    ): Boolean {
        mCallbackRef?.get()?.webActivity?.let {
            return handleJsPrompt(it, message, defaultValue, result)
        }
        // A missing activity cancels the prompt instead of returning the default value.
        result.cancel()
        return true
    }

    fun onJsPrompt(
        view: WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: com.tencent.smtt.export.external.interfaces.JsPromptResult
    ): Boolean {
        mX5CallbackRef?.get()?.webActivity?.let {
            return handleJsPrompt(it, message, defaultValue, xResult = result)
        }
        result.cancel()
        return true
    }

    /**
     * Forwarded to both references; only the one set by the constructor can be non-null.
     */
    fun onProgressChanged(newProgress: Int) {
        mCallbackRef?.get()?.onProgressChanged(newProgress)
        mX5CallbackRef?.get()?.onProgressChanged(newProgress)

    }

    fun onReceivedTitle(title: String?) {
        // Null and empty titles are dropped, so callbacks only ever receive non-empty text.
        if (title?.isNotEmpty() == true){
            mCallbackRef?.get()?.onReceivedTitle(title)
            mX5CallbackRef?.get()?.onReceivedTitle(title)

        }
    }

    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        mCallbackRef?.get()?.webActivity?.let {
            showCustomView(it , view  ,callback)
        }
    }

    fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
        mX5CallbackRef?.get()?.webActivity?.let {
            showCustomView(it , view  ,  xCallback = callback)
        }
    }

    /**
     * The same ValueCallback of Uri array is handed to whichever callback exists; the caller's
     * result is true even if neither is reachable.
     */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>): Boolean {
        mCallbackRef?.get()?.onShowFileChooser(filePathCallback)
        mX5CallbackRef?.get()?.onShowFileChooser(filePathCallback)
        return true
    }

    /**
     * Older single-file chooser path; the callback receives one Uri rather than an array.
     */
    fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        mX5CallbackRef?.get()?.openFileChooser(valueCallback)
        mCallbackRef?.get()?.openFileChooser(valueCallback)

    }


    private fun hideCustomView(activity: Activity) {
        // Nothing is shown, so orientation and system bars are left untouched.
        if (mVideoCustomView == null) {
            return
        }
        // Portrait is forced on exit regardless of the orientation the activity had before
        // entering fullscreen.
        if (activity.requestedOrientation!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setSystemNavigationBar(activity,true)
        setStatusBarVisibility(activity, true)
        val decor: FrameLayout = activity.window.decorView as FrameLayout
        // Removing the holder also removes the video view it contains.
        decor.removeView(mFullscreenContainer)
        mFullscreenContainer = null
        mVideoCustomView = null
        // The engine is told the view is gone only after the layer is removed and state cleared,
        // and each stored callback is nulled so it is not called twice.
        mVideoCustomViewCallback?.onCustomViewHidden()
        mVideoCustomViewCallback = null
        mVideoXCustomViewCallback?.onCustomViewHidden()
        mVideoXCustomViewCallback = null
        mWebView.visibility  = View.VISIBLE
    }


    /**
     * Called with false on entering fullscreen and true on leaving it.
     */
    fun setSystemNavigationBar(activity : Activity, isVis : Boolean){
        // 对应SDK兼容view.setSystemUiVisibility()
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            activity.window.decorView.systemUiVisibility =
                if (isVis) 0 else 8
        } else if (Build.VERSION.SDK_INT >= 19) {
            // Visible keeps layout-fullscreen and layout-stable, so content may extend behind the
            // bars while they show; hidden uses immersive sticky, so a swipe reveals the bars only
            // briefly.
            activity.window.decorView.systemUiVisibility =
                if (isVis) (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) else (View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        } else {
            // Older releases simply clear all system UI flags.
            activity.window.decorView.systemUiVisibility = 0
        }
    }
    fun setStatusBarVisibility(activity : Activity , visible: Boolean) {
        val flag: Int = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        // The mask limits the change to FLAG_FULLSCREEN: passing 0 clears it, passing the flag
        // sets it, and other window flags stay as they are.
        activity.window.setFlags(flag,   WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun showCustomView(activity: Activity, view: View,  callback: WebChromeClient.CustomViewCallback? = null, xCallback: IX5WebChromeClient.CustomViewCallback? = null) {
        // Only one fullscreen view is allowed; a second request is rejected by telling its own
        // callback it is already hidden.
        if (mVideoCustomView != null || mVideoXCustomViewCallback != null) {
            callback?.onCustomViewHidden()
            xCallback?.onCustomViewHidden()
            return
        }
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        setSystemNavigationBar( activity ,false)
        setStatusBarVisibility(activity, false)
        // The WebView is hidden so it does not draw or take input beneath the video layer.
        mWebView.visibility = View.GONE
        val decor: FrameLayout = activity.window.decorView as FrameLayout
        // The video view goes into a fresh holder, and the holder goes onto the decor view as a
        // top layer over all activity content.
        mFullscreenContainer = FullscreenHolder(activity)
        mFullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
        // Focus moves to the video view so it receives key events instead of the hidden WebView.
        view.requestFocus()
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS)
        // State is stored last; hideCustomView later depends on these values to restore the screen
        // and notify the engine.
        mVideoCustomView = view
        mVideoCustomViewCallback = callback
        mVideoXCustomViewCallback = xCallback
    }




    /**
     * One match-parent LayoutParams instance is shared by both addView calls in showCustomView,
     * making the view fill the holder and the holder fill the decor view.
     */
    companion object {
        /** 帧布局参数 */
        private val COVER_SCREEN_PARAMS =  FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

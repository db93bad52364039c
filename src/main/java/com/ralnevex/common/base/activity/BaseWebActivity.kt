/*
 * Hosts a web page in an X5 WebView inside an activity and drives the loading, error, progress and
 * title-bar UI from the web client callbacks. initView builds the WebView and reads the URLs and
 * flags from intent extras; initData then creates the share helper and calls loadUrl, which relies
 * on the url set in initView, so initView must run first. When an index URL is given it loads
 * first, and onPageFinished then swaps in the main URL and loads it. The loadFailed flag is shared
 * state: showError sets it so that a later page-finished event does not hide the error.
 * File-chooser callbacks are held until onActivityResult delivers the picked URIs, and network
 * changes are forwarded to page JavaScript.
 */
package com.ralnevex.common.base.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.ralnevex.common.R
import com.ralnevex.common.base.init.BrAppInitHelper
import com.ralnevex.common.base.presenter.BaseWebPresenter
import com.ralnevex.router.event.NetworkConnEvent
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.utils.bugfix.AndroidBug5497Workaround
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil
import com.ralnevex.widget.webview.MyX5WebChromeClient
import com.ralnevex.widget.webview.MyX5WebViewClient
import com.ralnevex.widget.webview.ScrollWebView
import com.ralnevex.widget.webview.X5WebChromeClientCallBack
import com.ralnevex.widget.webview.X5WebViewClientCallBack
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import kotterknife.bindOptionalView
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ext.UrlUtilKt.appendQuery
import app.ext.WebViewConfigKt.applyX5Config
import app.ext.LogExtKt.logDebug
import app.ext.ActivityExtKt.openImageChooser
import app.media.ShareHelper
import app.media.TtsController
import app.view.PageView

/**
 * Implements the web client, chrome client and share callbacks, so events from MyX5WebViewClient,
 * MyX5WebChromeClient and ShareHelper all return to this activity's members.
 */
open class BaseWebActivity : BaseActivity<BaseWebPresenter>(), PageView, ShareHelper.ShareCallback, X5WebChromeClientCallBack, X5WebViewClientCallBack {
    override val webActivity: BaseWebActivity get() = this
    override fun getContext(): Context = this

    /**
     * Single-URI chooser callback, stored by openFileChooser and answered once in
     * onActivityResult, then cleared.
     */
    internal var fileCallback: ValueCallback<Uri>? = null
    /**
     * Multi-URI chooser callback, stored by onShowFileChooser; when both are set, onActivityResult
     * answers this one instead of fileCallback.
     */
    internal var filePathCallback: ValueCallback<Array<Uri>>? = null
    internal var webView: WebView? = null
    /**
     * Starts as about:blank and is replaced from the extras in initView; loadUrl rewrites it in
     * place by appending queryParams.
     */
    internal var url = "about:blank"
    internal var titleText: String = ""
    /**
     * Set by showError and cleared by loadUrl, reload, onPageStarted and hideLoading; while true,
     * onPageFinished returns early so the error view stays up.
     */
    internal var loadFailed: Boolean = false
    /**
     * When false, isNetworkAvailable always reports true, so loadUrl and reload skip the
     * connectivity check; getShareContent checks the network on its own regardless.
     */
    internal var networkCheckEnabled = true
    var imageUrl = ""
    /**
     * Blocks repeat taps on the share button while a share is running; set in onShareStart and
     * cleared by the share callbacks and hideLoading.
     */
    var sharing = false
    private var showProgressBar = false
    /**
     * True only while the index page is loading; onPageFinished clears it and loads the main URL.
     */
    private var isUseIndexUrl: Boolean = false

    internal val mRlRoot: RelativeLayout by bindView(R.id.rl_root)
    internal val mRlTitleBar: RelativeLayout by bindView(R.id.rl_title_root)
    internal val mFlContent: FrameLayout? by bindOptionalView(R.id.fl_content)
    internal val mVHolding: View by bindView(R.id.v_holding)

    internal val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    internal val mLlBackLeft: LinearLayout? by bindOptionalView(R.id.ll_back_left) //返回
    internal val mIvTitleClose: ImageView? by bindOptionalView(R.id.iv_titlebar_close) //关闭
    internal val mIbTitleBarShare: ImageButton? by bindOptionalView(R.id.ib_titlebar_share)
    internal val mProgressbar: ProgressBar? by bindOptionalView(R.id.progress_bar)

    internal var shareHelper: ShareHelper? = null

    override fun getLayoutId(): Int
        = R.layout.br_activity_base_webview

    private val isNetworkAvailable: Boolean
        get() = if (networkCheckEnabled) NetWorkUtils.isAvailable(this) else true

    /**
     * 分享回调监听
     */
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        // Offline, a toast is shown and no share content is built.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }
        val shareParamWebPage = ShareParamWebPage()
        // The shared link is the current url field, so it carries any query parameters loadUrl
        // appended.
        shareParamWebPage.setTargetUrl(url)
        shareParamWebPage.setTitle(titleText)
        shareParamWebPage.setThumb(ShareImage(imageUrl))
        return shareParamWebPage
    }


    override fun getContentView(): View
        = mVHolding

    override fun initData(savedInstanceState: Bundle?) {
        shareHelper = ShareHelper.create(this, this)
        loadUrl()
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        // The WebView is created in code and added to mFlContent; it stays invisible until
        // hideLoading shows it.
        val scrollWebView = ScrollWebView(this)
        webView = scrollWebView

        applyX5Config(scrollWebView, isCacheEnabled)
        mFlContent?.addView(scrollWebView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        scrollWebView.visibility = View.INVISIBLE

        scrollWebView.webViewClient = MyX5WebViewClient(this)
        scrollWebView.webChromeClient = MyX5WebChromeClient(this, scrollWebView)
        // Downloads are not handled in-page; the URL goes to an external app through a browsable
        // ACTION_VIEW intent.
        scrollWebView.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        // Example: with indexUrl "a" and url "b", "a" loads first and onPageFinished later
        // switches to "b"; with no indexUrl, "b" loads directly.
        if (!TextUtils.isEmpty(intent.getStringExtra("indexUrl"))) {//如果有indexUrl 就先加载indexUrl
            url = intent.getStringExtra("indexUrl")
            isUseIndexUrl = true
        } else if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            url = intent.getStringExtra("url")
        }
        mTvTitle?.text = intent.getStringExtra("title")
        mLlBackLeft?.isVisible = true
        showProgressBar = intent.getBooleanExtra("isShowProgressBar", false)
        mLlBackLeft?.setOnClickListener { onBackPressed() }
        mIbTitleBarShare?.setOnClickListener {
            if (!sharing) {
                val helper = shareHelper
                val view = webView
                if (helper != null && view != null) {
                    helper.share(view)
                }
            }
        }

        // When offline neither branch runs; the loadUrl call in initData then shows the error.
        if (isNetworkAvailable) {
            if (isShowLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    protected val isCacheEnabled: Boolean
        get() = intent.getBooleanExtra("isCacheEnable", true)

    protected val isOpenLoadTimeout: Boolean
        get() = intent.getBooleanExtra("isOpenLoadTimeout", true)

    protected val isShowLoading: Boolean
        get() = intent.getBooleanExtra("isShowLoading", true)

    override fun onResume() {
        super.onResume()
        // A loading indicator left by a share is cleared on return to the activity.
        if (sharing) {
            hideLoading()
        }
        webView?.onResume()
        // Calls the page's JavaScript Callback.onResume, and onPause does the same for the pause
        // event, so the page can follow the activity lifecycle.
        webView?.loadUrl("javascript: Callback.onResume()")
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        webView?.loadUrl("javascript: Callback.onPause()")

        TtsController.stopSpeak()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A URI is passed on only when the result is OK and data is present; on cancel,
        // fileCallback receives null. Each callback is cleared after it is answered.
        if (requestCode == REQUEST_CODE_FILE_PICKER) {
            if (fileCallback == null && filePathCallback == null) return
            var result: Uri? = null
            if (data != null && resultCode == android.app.Activity.RESULT_OK) {
                result = data.data
            }
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data)
            } else {
                val callback = fileCallback
                if (callback != null) {
                    callback.onReceiveValue(result)
                    fileCallback = null
                }
            }
        }
    }

    /**
     * Shows the error instead of loading when offline or when url is empty.
     */
    open fun loadUrl() {
        if (!isNetworkAvailable || url.isEmpty()) {
            showError()
            return
        }
        if (isOpenLoadTimeout) {
            // The timeout is cancelled by hideLoading, showError and onDestroy.
            presenter?.startTimeout()
        }
        loadFailed = false
        // 若h5没有加参数，就由原生接口添加
        if (!url.endsWith(queryParams)) {
            url = appendQuery(url, queryParams)
        }
        webView?.loadUrl(url)
    }

    override fun onRetry() {
        loadUrl()
    }

    /**
     * The close icon appears only when the WebView has history, and tapping it finishes the
     * activity at once rather than stepping back.
     */
    internal fun updateBackButton() {
        if (webView?.canGoBack() == true) {
            mIvTitleClose?.isVisible = true
            mIvTitleClose?.setOnClickListener { finish() }
        } else {
            mIvTitleClose?.isVisible = false
        }
    }

    override fun onDestroy() {
        // The WebView is released before super.onDestroy, and the pending timeout is cancelled so
        // it cannot act on a destroyed page.
        releaseWebView()
        shareHelper?.cancel()
        shareHelper?.release()
        presenter?.cancelTimeout()
        super.onDestroy()
    }

    override fun createPresenter(): BaseWebPresenter? {
        return BaseWebPresenter(this)
    }

    /**
     * Besides the base error view, this stops the load, hides the WebView and progress bar, and
     * sets loadFailed.
     */
    override fun showError(isWhiteBg: Boolean, msg: String?) {
        super<BaseActivity>.showError(isWhiteBg, msg)
        presenter?.cancelTimeout()
        // 停止加载
        webView?.stopLoading()
        webView?.isInvisible = true
        mProgressbar?.isVisible = false
        loadFailed = true
    }

    /**
     * Besides hiding the base loading view, this reveals the WebView and resets both the sharing
     * and loadFailed flags.
     */
    override fun hideLoading() {
        super<BaseActivity>.hideLoading()
        presenter?.cancelTimeout()
        webView?.isInvisible = false
        mProgressbar?.isVisible = false
        sharing = false
        loadFailed = false
    }

    override fun onProgressChanged(newProgress: Int) {
        if (isFinishing) {
            return
        }
        // The bar updates only while visible, which happens only when showProgressBar is set and a
        // page has started.
        if (mProgressbar?.visibility == View.VISIBLE) {
            mProgressbar?.progress = newProgress
        }
    }

    override fun onReceivedError() {
        if (isFinishing) {
            return
        }
        updateBackButton()
        showError()
    }

    override fun onReceivedTitle(title: String?) {
        if (isFinishing) {
            return
        }
        if (title != null) {
            val currentUrl = webView?.url
            // A title contained in the current URL, such as one taken from the address, leaves the
            // existing title text unchanged.
            if (currentUrl != null && !currentUrl.contains(title)) {
                mTvTitle?.text = title
            }
        }
    }

    override fun onPageStarted() {
        if (isFinishing) {
            return
        }
        updateBackButton()
        loadFailed = false
        if (isOpenLoadTimeout) {
            presenter?.startTimeout()
        }
        if (showProgressBar) {
            if (mProgressbar?.visibility != View.VISIBLE) {
                // The bar starts from the WebView's current progress, so it does not jump back to
                // zero when a load is already under way.
                mProgressbar?.progress = webView?.progress ?: 0
                mProgressbar?.visibility = View.VISIBLE
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String) {
        // After an error, a finish event must not call hideLoading and reveal the failed page.
        if (loadFailed || isFinishing) {
            return
        }
        updateBackButton()

        if (isUseIndexUrl) {
            isUseIndexUrl = false
            // If the main url extra is empty, url keeps the index address and onRetry loads that
            // page again.
            if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
                this.url = intent.getStringExtra("url")
            }
            // 加载url
            onRetry()
        } else {
            hideLoading()
            onPageLoaded()
        }
    }

    /**
     * Subclass hook, run only after the main page finishes, never after the index page.
     */
    protected open fun onPageLoaded() {

    }

    override fun onCloseWindow(window: WebView) {
        finish()
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        this.filePathCallback = filePathCallback
        // Both chooser paths use the same request code, and onActivityResult tells them apart by
        // which callback is set.
        openImageChooser(this, REQUEST_CODE_FILE_PICKER)
    }

    override fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        this.fileCallback = valueCallback
        openImageChooser(this, REQUEST_CODE_FILE_PICKER)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int,
                                        intent: Intent?) {
        // Multiple picks come through clipData; a non-null dataString replaces them with a single
        // URI. Example: three picks with no dataString give three URIs, and a non-OK result gives
        // null.
        if (requestCode != REQUEST_CODE_FILE_PICKER) return
        if (filePathCallback == null) return
        var results: Array<Uri>? = null
        // Check that the response is a good one
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i ->
                        val item = clipData.getItemAt(i)
                        item.uri
                    }
                }
                if (dataString != null)
                    results = arrayOf(Uri.parse(dataString))
            }
        }
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    /**
     * Unlike loadUrl, this reloads the WebView's current page and does not rebuild the URL.
     */
    protected open fun reload() {
        loadFailed = false
        if (!isNetworkAvailable) {
            webView?.isInvisible = true
            showError()
            return
        }
        webView?.reload()//刷新当前页面
        if (isShowLoading) {
            showLoading()
        } else {
            hideLoading()
        }
        if (isOpenLoadTimeout) {
            presenter?.startTimeout()
        }
    }

    open fun goBack() {
        webView?.apply {
            // Going back switches the cache mode to LOAD_NO_CACHE, and nothing in this class
            // switches it back.
            settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            goBack()
        }
        updateBackButton()
    }

    override val progress: Int
        get() = webView?.progress ?: 0

    override fun webStartActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun onShareStart(helper: ShareHelper) {
        showLoading()
        sharing = true
    }

    override fun onShareComplete(helper: ShareHelper, type: SocializeMedia?, code: Int) {
        sharing = false
        hideLoading()
    }

    override fun onDismiss(helper: ShareHelper) {
        sharing = false
        hideLoading()
    }

    private fun releaseWebView() {
        webView?.apply {
            (parent as? ViewGroup)?.removeView(this)
            clearFormData()
            clearHistory()
            clearMatches()
            settings.javaScriptEnabled = false
            loadUrl("about:blank")
            destroy()
        }
        webView = null
    }

    override fun onBackPressed() {
        webView?.apply {
            // With history, this steps back through goBack, which also refreshes the close icon;
            // otherwise the activity handles back as usual.
            if (canGoBack()) {
                this@BaseWebActivity.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key-down is consumed by WebView.goBack directly, skipping this class's goBack,
        // so the cache mode and close icon are left unchanged here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.action == KeyEvent.ACTION_DOWN) {
            webView?.apply {
                if (canGoBack()) {
                    goBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 监听网络变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkEvent(event: NetworkConnEvent) {
        // Values sent to the page are 2 for Wi-Fi, 1 for 4G and 0 otherwise; Wi-Fi wins when both
        // are connected.
        val state = if (event.mWifiState == NetworkConnEvent.WifiState.WIFI_CONNECT) {
            2
        } else if (event._m4GState == NetworkConnEvent._4GState._4G_CONNECT) {
            1
        } else {
            0
        }
        webView?.loadUrl("javascript: netWorkChange($state)")
        logDebug(this, "网络变化 调用js $state", "gsDebug")
    }

    companion object {

        private const val REQUEST_CODE_FILE_PICKER = 0x2710

        /**
         * Built once, when the companion is first used; because of !!,
         * BrAppInitHelper.commonClient and its timeout must be non-null by then or an exception is
         * thrown.
         */
        private val queryParams = "appid=" + BrAppInitHelper.commonClient?.adId + "&otaKey=" + BrAppInitHelper.commonClient?.appKey + "&version=" + BrAppInitHelper.commonClient?.adType + "_" + BrAppInitHelper.commonClient?.timeout!! + "&platform=android"

        /**
         * A null indexUrl stores an empty extra, so only url is loaded; the boolean flags are read
         * back by the isShowLoading, showProgressBar, isOpenLoadTimeout and isCacheEnabled checks.
         */
        fun buildIntent(context: Context, indexUrl: String?, url: String, title: String?,
                        isShowLoading: Boolean = true, isShowProgressBar: Boolean = false,
                        isOpenLoadTimeout: Boolean = true, isCacheEnable: Boolean = true): Intent {
            val intent = Intent(context, BaseWebActivity::class.java)
            intent.putExtra("indexUrl", indexUrl)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("isShowLoading", isShowLoading)
            intent.putExtra("isShowProgressBar", isShowProgressBar)
            intent.putExtra("isOpenLoadTimeout", isOpenLoadTimeout)
            intent.putExtra("isCacheEnable", isCacheEnable)
            return intent
        }


        /**
         * Uses buildIntent's defaults with no index URL.
         */
        fun newIntent(context: Context, url: String, title: String): Intent {
            return buildIntent(context, null, url, title)
        }

    }

}

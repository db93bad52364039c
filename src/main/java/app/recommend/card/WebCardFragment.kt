/*
 * Shows one browser entry's URL in an X5 WebView inside a card. initData reads the entry from the
 * arguments and creates the WebView once, adding it to rl_content. It then wires the back arrow
 * and calls onDataLoaded, which either loads the page or shows an error when offline. Callbacks
 * from MyX5WebViewClient and MyX5WebChromeClient drive the progress bar, the loading state and the
 * back arrow. File-chooser requests store a pending callback and open a chooser with request code
 * 10000, and onActivityResult routes the result back to that callback. onDestroyView releases the
 * WebView.
 */
package app.recommend.card

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.channel.presenter.ChannelPresenter
import app.channel.presenter.ChannelView
import app.ext.FileChooserHelper
import app.ext.WebViewConfigKt.applyX5Config
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.widget.webview.MyX5WebChromeClient
import com.ralnevex.widget.webview.MyX5WebViewClient
import com.ralnevex.widget.webview.ScrollWebView
import com.ralnevex.widget.webview.X5WebChromeClientCallBack
import com.ralnevex.widget.webview.X5WebViewClientCallBack
import com.tencent.smtt.sdk.WebView
import kotterknife.bindView

class WebCardFragment : BaseJaneCardFragment<ChannelPresenter>(), ChannelView, X5WebViewClientCallBack, X5WebChromeClientCallBack {

    private val mRlContent by bindView<RelativeLayout>(R.id.rl_content)
    private val mProgressBar by bindView<ProgressBar>(R.id.progress_bar)
    private val mIvMapBack by bindView<View>(R.id.iv_back)
    /**
     * Created once by initWebView and set back to null by releaseWebView, so a recreated view gets
     * a fresh WebView.
     */
    private var webView: WebView? = null
    private var url: String? = null
    private var anim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    /**
     * Pending chooser callbacks: one for the single-Uri path and one for the array path. Each is
     * cleared once a value has been delivered to it.
     */
    private var fileCallback: ValueCallback<Uri>? = null
    private var fileCallbackArray: ValueCallback<Array<Uri>>? = null

    companion object factory {
        /**
         * Stores the browser entry under the key that initData reads. No other arguments are set.
         */
        fun create(data: ReplaceData.Browsers) = WebCardFragment().apply {
            val bundle = Bundle()
            bundle.putParcelable("key_data", data)
            arguments = bundle
        }
    }

    override fun initData() {
        // Without the parcelable argument, no WebView is created and nothing is loaded.
        val data = arguments?.getParcelable<ReplaceData.Browsers>("key_data") ?: return
        url = data.url
        initWebView()
        mIvMapBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // After going back, the arrow is re-evaluated so that it hides once the history
                // runs out.
                webView?.goBack()
                updateBackButton()
            }
        })
        onDataLoaded()
    }

    override fun onDataLoaded() {
        webView?.let {
            // The network check runs before loading. With no network the WebView is hidden, the
            // error view is shown, and the clients are never attached.
            if(!NetWorkUtils.isAvailable(context)){
                it.visibility = View.GONE
                showError()
            }else{
                // The clients are attached before loadUrl so that the callbacks for this load
                // reach this fragment.
                it.webViewClient = MyX5WebViewClient(this)
                it.webChromeClient = MyX5WebChromeClient(this, it)
                it.loadUrl(url)
            }
        }
    }


    private fun updateBackButton(){
        // Visible only while the WebView has history. A missing WebView counts as having none.
        mIvMapBack?.isVisible = webView?.canGoBack() ?: false
    }

    override fun getVaryView(): View? {
        return mRlContent
    }

    private fun initWebView() {
        // Prevents a second WebView from being added when initData runs again on the same view.
        if (webView != null) {
            return
        }
        val view = ScrollWebView(context)
        applyX5Config(view, true)
        // Fills rl_content, the same view that getVaryView returns.
        mRlContent?.addView(view,
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView = view
    }


    override fun createPresenter(): ChannelPresenter {
        return ChannelPresenter(this)
    }

    override fun webStartActivity(intent: Intent) {
        startActivity(intent)
    }

    override val webActivity: FragmentActivity?
        get() = activity



    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If both clipData and dataString are present, the dataString result replaces the clip
        // list. For example, a three-item clip with no dataString gives three Uris, and a cancel
        // gives null, which is still delivered.
        var results: Array<Uri>? = null
        if (requestCode == 10000) {
            // Returns without touching anything when no array callback is pending.
            if (fileCallbackArray == null) return
            if (resultCode == Activity.RESULT_OK && data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                if ( clipData != null ) {
                    results = Array(clipData.itemCount) { i ->
                        clipData.getItemAt(i).uri
                    }
                }
                if (dataString != null)
                    results = arrayOf(Uri.parse(dataString))
            }
            fileCallbackArray?.onReceiveValue(results)
            fileCallbackArray = null
        }
    }


    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        fileCallbackArray = filePathCallback
        // Both chooser paths share request code 10000, which onActivityResult matches to route the
        // result.
        FileChooserHelper.openChooser(this, 10000)
    }

    override fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        fileCallback = valueCallback
        FileChooserHelper.openChooser(this, 10000)
    }

    override fun showNetworkError(isWhiteBg: Boolean, text: String?) {
        // The qualified super selects the base fragment's implementation among the supertypes that
        // declare this method.
        super<BaseJaneCardFragment>.showNetworkError(isWhiteBg, text)
        mProgressBar?.isVisible = false
    }

    override fun onCloseWindow(window: WebView) {
        close()
    }

    override fun onReceivedTitle(title: String?) {

    }

    override fun onPageStarted() {
        // Seeds the bar with the WebView's current progress only when the bar was hidden, so a
        // repeated start during a load does not reset it.
        val isVisible = mProgressBar?.isVisible ?: false
        if (!isVisible) {
            mProgressBar?.progress = webView?.progress ?: 0
            mProgressBar?.isVisible = true
        }
    }

    override fun onProgressChanged(newProgress: Int) {
        // Progress updates are ignored while the bar is hidden.
        if (mProgressBar?.isVisible == true) {
            mProgressBar?.progress = newProgress
        }
    }

    override fun onPageFinished(mWebView: WebView?, url: String) {
        if (mWebView == null) {
            return
        }
        // Finish handling runs only at progress 100 or exactly 10. Any other lower value returns
        // and leaves the loading state showing.
        if (mWebView.progress < 100
                && mWebView.progress != 10) {
            return
        }
        // Any exception thrown while hiding the loading state or the bar is printed and swallowed.
        try {
            hideLoading()
            mProgressBar?.isVisible = false
            updateBackButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceivedError() {
        showError()
        mProgressBar?.isVisible = false
    }

    /**
     * Reports the activity as the context, and that is what NetWorkUtils and ScrollWebView
     * receive.
     */
    override fun getContext() = activity


    override fun getContainerLayoutId() = R.layout.fragment_recommend_result_card

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker) = maker.ringPalette.ringApps

    override fun getHeaderAnim() = anim

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10000 -> {
                // Returns when no chooser request is pending. Otherwise the array callback takes
                // priority over the single one.
                if ( fileCallback == null && fileCallbackArray == null ) return
                // A cancelled or empty result becomes null, which is still passed on so that the
                // pending single callback gets an answer.
                val resultUri = if ( data == null || resultCode != Activity.RESULT_OK ) null else data.data
                if ( fileCallbackArray != null ) {
                    handleFileResult(requestCode, resultCode, data)
                }
                else if ( fileCallback != null ) {
                    fileCallback?.onReceiveValue(resultUri)
                    fileCallback = null
                }
            }
        }
    }

    private fun releaseWebView(){
        webView?.let {  view ->
            val parent = view.parent as? ViewGroup
            // The WebView is detached from its parent before it is cleared. JavaScript is then
            // disabled and about:blank replaces the page before destroy.
            parent?.removeView(view)
            view.clearFormData()
            view.clearHistory()
            view.clearMatches()
            view.settings.javaScriptEnabled = false
            view.loadUrl("about:blank")
            view.destroy()
            webView = null
        }
    }

    override fun hideLoading() {
        super<BaseJaneCardFragment>.hideLoading()
        mProgressBar?.isVisible = false
    }

    override fun clearViewCache() {

    }

    override fun onViewReady() {
    }

    override fun onPause() {
        super.onPause()
        // The WebView is paused and resumed together with the fragment.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onDestroyView() {
        // The WebView is released before the base class tears down the view.
        releaseWebView()
        super.onDestroyView()
        clearViewCache()
    }



}

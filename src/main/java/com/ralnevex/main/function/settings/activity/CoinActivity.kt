/*
 * Hosts a coin web page whose URL comes from shared preferences, or from the presenter when none
 * is stored; the presenter delivers it through showMessage. Page scripts reach the activity
 * through CoinJsBridge, registered as "lotteryActivityObj", to forward requests to the presenter,
 * open the more menu or start a share. Results go back to the page as javascript: calls: presenter
 * results through ActivityHandler.nativeCallback and share outcomes through
 * ActivityHandler.shareClickCallback. The title-bar share button is restyled as a "more" button
 * that opens a popup with payment-details and WeChat-withdrawal entries. EventBus events reload
 * the page or ask for account info again.
 */
package com.ralnevex.main.function.settings.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.ralnevex.common.base.activity.BaseWebActivity
import com.ralnevex.common.base.entity.BaseEntity
import app.ext.LogExtKt.logDebug
import app.media.ShareHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.event.SkinExchangeSuccessEvent
import com.ralnevex.main.function.settings.event.UpdateMoneyEvent
import app.presenter.settings.ActivityPresenter as CoinPresenter
import app.ui.callback.AccountCallback
import app.jsbridge.JsBridge
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import app.stats.upload.StatsUploader
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPConfigUtils
import com.ralnevex.widget.popwindow.Solve7PopupWindow
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson
import com.tencent.smtt.sdk.WebView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoinActivity : BaseWebActivity(), AccountCallback {

    override fun createPresenter(): CoinPresenter? {
        return CoinPresenter(this)
    }

    /**
     * Null title or image become empty strings, so getShareContent never sets null values; the web
     * view is handed to the share helper only when both the helper and the web view exist.
     */
    private fun shareWebPage(title: String?, imageUrl: String?, desc: String?, isGetCache: Boolean) {
        this@CoinActivity.imageUrl = imageUrl ?: ""
        this@CoinActivity.titleText = title ?: ""
        shareHelper?.run {
            this@CoinActivity.webView?.let { shareWebView(it) }
        }
    }

    /**
     * The popup currently built by showMoreMenu, or null when none exists yet.
     */
    private var moreWindow: PopupWindow? = null

    /**
     * Any existing popup is dismissed and dropped first, so moreWindow is always null at the check
     * below and a fresh menu is built and shown on every call instead of being toggled.
     */
    fun showMoreMenu() {
        moreWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            moreWindow = null
        }
        if (moreWindow == null) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.pop_coins_more, null, false)
            val detailLayout = contentView.findViewById<LinearLayout>(R.id.ll_coins_detail)
            val withDrawLayout = contentView.findViewById<LinearLayout>(R.id.ll_coins_wx)
            // Each entry checks the network first and shows a toast instead of navigating when
            // offline; the popup is dismissed in both cases.
            detailLayout.setOnClickListener {
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg()
                } else {
                    StatsUploader.report(100111)
                    startActivity(Intent(this@CoinActivity, PaymentDetailsActivity::class.java))
                }
                moreWindow?.run {
                    dismiss()
                }
            }
            withDrawLayout.setOnClickListener {
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg()
                } else {
                    StatsUploader.report(100112)
                    startActivity(Intent(this@CoinActivity, WeChatExtractActivity::class.java))
                }
                moreWindow?.run {
                    dismiss()
                }
            }
            // The popup is sized to its content and created focusable (fourth argument true), with
            // an empty background drawable set.
            moreWindow = Solve7PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true).apply {
                isTouchable = true // 设置是否能够点击
                setBackgroundDrawable(BitmapDrawable())
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            }
            moreWindow?.run {
                // The popup is anchored below the title-bar share button, which initData turns
                // into the "more" button.
                this.showAsDropDown(mIbTitleBarShare)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The default is an empty string, so when nothing is stored the presenter's
        // loadActivityConfig is asked for the URL, and showMessage later sets it and loads the
        // page.
        val configUrl = SPConfigUtils.getString("sp_activity_config_coin_url", "")
        url = configUrl
        if (url.isEmpty()) {
            (presenter as CoinPresenter).loadActivityConfig()
        }
        mLlBackLeft?.run {
            visibility = View.VISIBLE
        }
        mTvTitle?.run {
            setTextColor(ContextCompat.getColor(this@CoinActivity, R.color.br_color_323232))
        }
        mIbTitleBarShare?.run {
            this.isVisible = true
        }
        mIbTitleBarShare?.run {
            setImageResource(R.mipmap.icon_coins_more)
        }
        mIbTitleBarShare?.run {
            background = null
        }
        mIbTitleBarShare?.run {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // Back steps through the web history first and finishes the activity only when the web
        // view is null or cannot go back.
        mLlBackLeft?.run {
            setOnClickListener {
                if (this@CoinActivity.webView != null && this@CoinActivity.webView!!.canGoBack()) {
                    goBack();
                } else {
                    finish()
                }
            }
        }
        mIbTitleBarShare?.run {
            setOnClickListener {
                StatsUploader.report(100110)
                showMoreMenu()
            }
        }
        // The base class initData runs only after url and the title bar have been set up above.
        super.initData(savedInstanceState)
    }

    /**
     * Receives the URL from the presenter, stores it and loads it.
     */
    override fun showMessage(url: String) {
        this@CoinActivity.url = url
        loadUrl()
    }

    @SuppressLint("AddJavascriptInterface")
    override fun initView() {
        super.initView()
        // Bridge methods that touch the UI post their work through CommonUtil.runOnUIThread
        // instead of running it directly.
        val webView = this.webView
        webView?.run {
            addJavascriptInterface(CoinJsBridge(this@CoinActivity, this), "lotteryActivityObj")
        }
    }

    /**
     * The activity is reached through activityRef.get(), and each bridge method does nothing when
     * the reference or the activity is gone.
     */
    class CoinJsBridge(activity: CoinActivity, webView: WebView) : JsBridge(activity, webView) {
        /**
         * 调用Activity接口
         * @param method
         * @param param  参数
         */
        @JavascriptInterface
        override fun activityRequest(method: String, param: String) {
            // method and param are passed to callMethod unchanged, and only when the presenter is
            // a CoinPresenter.
            activityRef?.run {
                val activity = this.get()
                activity?.run {
                    this.presenter?.run {
                        if (this is CoinPresenter) {
                            this.callMethod(method, param)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun openUserAccountModel() {
            activityRef?.run {
                val activity = this.get()
                activity?.run {
                    if (this is CoinActivity) {
                        // The popup is built and shown on the UI thread because showMoreMenu
                        // creates views.
                        CommonUtil.runOnUIThread { this.showMoreMenu() }
                    }
                }
            }
        }

        /**
         * 分享
         */
        @JavascriptInterface
        override fun share(title: String, imageUrl: String, desc: String) {
            activityRef?.run {
                val activity = this.get()
                activity?.run {
                    if (this is CoinActivity) {
                        CommonUtil.runOnUIThread { this.shareWebPage(title, imageUrl, desc, false) }
                    }
                }
            }
        }

        /**
         * 兑换皮肤
         */
        @JavascriptInterface
        fun exchangeSkin(skinId: Long) {
            // Only logs a "not supported" string; no exchange is requested and the page gets no
            // callback.
            logDebug(this, MainApplication.getApplication().getString(R.string.skin_not_support), "gsDebug")
        }

    }

    /**
     * 获取分享内容对象
     */
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        // When offline a toast is shown and null is returned, so no share content is built.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }
        // The same imageUrl is used as both the thumb image and thumbUrl; desc is not placed in
        // the share content.
        val shareEntity = ShareParamWebPage()
        shareEntity.title = titleText
        shareEntity.setThumb(ShareImage(imageUrl))
        shareEntity.thumbUrl = imageUrl
        return shareEntity
    }

    override fun onShareComplete(helper: ShareHelper, platform: SocializeMedia?, code: Int) {
        super.onShareComplete(helper, platform, code)
        val webView = this.webView
        webView?.run {
            // A code of 200 reports '0' to the page, and any other code reports '1'.
            if (code == 200) {
                webView.loadUrl("javascript: ActivityHandler.shareClickCallback('0')")
            } else {
                webView.loadUrl("javascript: ActivityHandler.shareClickCallback('1')")
            }
        }
    }

    /**
     * 处理用户操作成功后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkinExchangeSuccess(event: SkinExchangeSuccessEvent) {
        // The whole page is reloaded so it shows the state after the exchange.
        reload()
    }

    override fun handleResult(response: BaseEntity<Any>, method: String) {
        webView?.run {
            // Example: method "m" gives {"method":"m","result":{...}} serialised by Gson and
            // passed inside single quotes to nativeCallback.
            val resultMap = HashMap<String, Any>()
            resultMap["method"] = method
            resultMap["result"] = response
            val json = Gson().toJson(resultMap)
            Logger.t("OperateActivity").i(json)
            this.loadUrl("javascript: ActivityHandler.nativeCallback('$json')")
        }
    }


    /**
     * On UpdateMoneyEvent the account-info method is requested through the same callMethod path
     * that the bridge's activityRequest uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMoney(event: UpdateMoneyEvent) {
        (presenter as CoinPresenter).callMethod("com.lejane.act.handler.user.account.info", "")
    }

    companion object {
        /**
         * The intent always carries the isShowProgressBar extra set to true.
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, CoinActivity::class.java)
            intent.putExtra("isShowProgressBar", true)
            return intent
        }
    }
}

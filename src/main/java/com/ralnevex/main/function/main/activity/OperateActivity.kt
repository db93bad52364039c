/*
 * Shows a web page in a BaseWebActivity and registers a JavaScript bridge named
 * "lotteryActivityObj" on it. Through the bridge the page asks for data requests, sharing,
 * redirects and closing, and the activity answers by loading "javascript:" URLs back into the
 * WebView. Launch intents from the companion object carry the URL, the title-bar flag, an optional
 * ShareInfo, the back-to-main flag and a message uuid; initData reads them before it calls
 * super.initData. Share state lives in mutable fields written by applyShareParams, which then
 * hands the WebView to shareHelper. getShareContent turns those fields into a share param, and
 * onShareComplete reads them again to choose which page callbacks to call.
 */
package com.ralnevex.main.function.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.activity.BaseWebActivity
import com.ralnevex.common.base.entity.BaseEntity
import app.ext.UrlUtilKt.appendUid
import app.media.ShareHelper
import com.ralnevex.dao.MessageEntityDao
import app.dao.Services
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity
import app.data.entity.ChannelShareEntity
import app.data.entity.H5CloseEntity as H5Close
import app.data.entity.H5RedirectEntity as H5Redirect
import com.ralnevex.main.function.main.entity.PengStateData
import app.data.entity.ShareParamEntity
import com.ralnevex.main.function.main.event.H5BackToMainEvent
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.function.main.event.PengingStateEvent
import app.main.card.presenter.WebRequestPresenter
import app.ui.view.EntityView
import app.jsbridge.JsBridge as BaseJsBridge
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import app.stats.upload.StatsUploader
import com.ralnevex.step.util.StepFormatter
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.sdk.WebView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Besides being a web activity, it implements EntityView, so results from WebRequestPresenter come
 * back through showEntity and are forwarded to the page.
 */
class OperateActivity : BaseWebActivity(), EntityView {

    /**
     * Pending share payload. applyShareParams writes these fields together, so each call replaces
     * all of them and resets any it is not given to null or false.
     */
    private var shareTitle: String? = null
    private var shareDesc: String? = null
    private var shareBitmap: Bitmap? = null
    private var shareImageUrl: String? = null

    /**
     * 标记是发送图片还是url
     */
    private var shareWithBitmap = false

    /**
     * 是否展示标题栏
     */
    private var showTitleBar = false

    /**
     * 分享内容信息
     */
    data class ShareInfo(
            val shareStatus: Int,
            val shareTitle: String?,
            val shareContent: String?,
            val shareIcon: String?,
            val shareUrl: String? = null) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the int status and then four strings in a fixed order. createFromParcel must read
         * them back in exactly this order, because a Parcel stores no field names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(shareStatus)
            parcel.writeString(shareTitle)
            parcel.writeString(shareContent)
            parcel.writeString(shareIcon)
            parcel.writeString(shareUrl)
        }

        /**
         * Rebuilds a ShareInfo from the Parcel in the order writeToParcel used. A null string
         * written with writeString comes back as null.
         */
        class ShareInfoCreator : Parcelable.Creator<ShareInfo> {
            override fun createFromParcel(parcel: Parcel): ShareInfo {
                return ShareInfo(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<ShareInfo?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShareInfo> = ShareInfoCreator()
        }
    }

    /**
     * 是否分享网页
     */
    private var isShareWeb = true

    /**
     * 分享的信息
     */
    private var shareInfo: ShareInfo? = null

    private val hasToolbar: Boolean = true

    /**
     * Target link for web-page shares. When it is null, getShareContent and onShareComplete fall
     * back to shareImageUrl.
     */
    private var shareWebUrl: String? = null

    /**
     * Reads every launch extra and applies the title bar, share button and URL before the base
     * class initialises.
     */
    override fun initData(savedInstanceState: Bundle?) {

        val intent = intent

        // Only intents from buildIntent carry a uuid, so other launches skip marking a message as
        // read. A missing message_time becomes 0.
        val uuid: String = intent.getStringExtra("uuid") ?: ""
        val messageTime: Long = intent.getLongExtra("message_time", 0)

        if (!TextUtils.isEmpty(uuid)) {
            markMessageReadAsync(uuid, messageTime)
        }

        // The title starts blank; hideLoading later fills it from the page title.
        mTvTitle?.setText("")

        mLlBackLeft?.visibility = View.VISIBLE

        // Defaults to true, so intents that do not set this extra (createProgressIntent,
        // buildIntent) still show the title bar.
        showTitleBar = intent.getBooleanExtra("key_show_title_bar", true)

        shareInfo = intent.getParcelableExtra("key_share_info")

        intent.getStringExtra("url")?.let {
            if (it.isNotEmpty()) {
                url = it
                if (!url.contains("uid=")) {
                    url = appendUid(url, UserManager.getUser().membId)
                }
            }
        }

        // Must run after shareInfo is read from the intent so that the title-bar share button
        // matches it.
        refreshShareButton()

        // The stats report is sent only when the launcher supplied a non-empty source.
        val source = intent.getStringExtra("source") ?: ""
        if (!TextUtils.isEmpty(source)) {
            val map: HashMap<String, Any> = HashMap()
            map["source"] = source
            StatsUploader.reportWithExtra(100053, map)
        }

        mRlTitleBar?.isVisible = showTitleBar


        // Runs last, so anything the base class does with url or the title bar sees the
        // uid-appended URL and the settings made above.
        super.initData(savedInstanceState)
    }

    /**
     * Turns off zoom and exposes JsBridge to page scripts under the name "lotteryActivityObj". If
     * webView is null, neither happens.
     */
    override fun initView() {
        super.initView()
        val wv = webView
        wv?.let {
            it.settings.setSupportZoom(false)
            it.addJavascriptInterface(JsBridge(this, it), "lotteryActivityObj")
        }
        // The title-bar back button first walks back through web history and leaves only when
        // there is none. With no WebView the click does nothing.
        mLlBackLeft?.setOnClickListener {
            val wv = webView
            wv?.let {
                if (it.canGoBack()) {
                    goBack()
                } else {
                    backToMain()
                }
            }
        }
    }

    private fun closePage() {
        finish()
    }

    /**
     * Opens MainActivity with the interaction flag and then finishes this page. The id extra is
     * added only when activityId is non-null.
     */
    private fun goMainWithInteraction(activityId: Long?) {
        val intent = Intent(this@OperateActivity, MainActivity::class.java)
        intent.putExtra("go_to_main_with_interaction", true)
        activityId?.let {
            intent.putExtra("go_to_main_with_interaction_id", it)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Dropping shareInfo makes refreshShareButton hide the title-bar share button.
     */
    private fun clearShareInfo() {
        shareInfo = null
        refreshShareButton()
    }

    private fun isBackGoMain(): Boolean {
        return intent.getBooleanExtra("back_go_main", false)
    }

    /**
     * The status is always 1 and the strings are non-null here, so refreshShareButton will show
     * the button.
     */
    private fun updateShareInfo(title: String, imageUrl: String, desc: String, shareWebUrl: String) {
        shareInfo = ShareInfo(1, title, desc, imageUrl, shareWebUrl)
        refreshShareButton()
    }

    /**
     * All parameters have defaults, so a caller that passes only some of them clears the rest. For
     * example, shareImage sets only withBitmap and shareBitmap, which leaves title, description,
     * image URL and web URL null and isShareWeb true. If shareHelper or webView is null, the
     * fields are stored but no share starts.
     */
    private fun applyShareParams(title: String? = null, imageUrl: String? = null, desc: String? = null, withBitmap: Boolean = false, webUrl: String? = null, shareBitmap: Bitmap? = null, isShareWeb: Boolean = true) {
        this.shareTitle = title
        this.shareImageUrl = imageUrl
        this.shareDesc = desc
        this.shareWithBitmap = withBitmap
        this.shareBitmap = shareBitmap
        this.shareWebUrl = webUrl
        this.isShareWeb = isShareWeb
        val wb = shareHelper
        wb?.let { helper ->
            val wv = webView
            wv?.let {
                helper.shareWebView(it)
            }
        }
    }

    /**
     * The button is shown only when shareStatus is 1 and both title and content are non-null. For
     * example, ShareInfo(0, "t", "c", null) hides it.
     */
    private fun refreshShareButton() {
        val info = shareInfo
        if (info != null && info.shareStatus == 1 && info.shareTitle != null && info.shareContent != null) {
            mIbTitleBarShare?.isVisible = true
            mIbTitleBarShare?.setImageResource(R.mipmap.icon_coins_more)
            mIbTitleBarShare?.background = null
            mIbTitleBarShare?.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The listener captures the ShareInfo present at this call. A later updateShareInfo
            // re-runs this method and replaces the listener.
            mIbTitleBarShare?.setOnClickListener { _ ->
                StatsUploader.reportWithExtra(100127, mapOf("title" to info.shareTitle))
                // A null or empty shareUrl falls back to the raw "url" launch extra, which has no
                // uid appended, unlike the loaded url.
                val targetUrl = if (info.shareUrl.isNullOrEmpty()) intent.getStringExtra("url")
                        ?: "" else info.shareUrl
                // isShareWeb = false sends the result to the Callback.setMenuShare* callbacks in
                // onShareComplete.
                applyShareParams(info.shareTitle, info.shareIcon, info.shareContent, webUrl = targetUrl, isShareWeb = false)
            }
        } else {
            mIbTitleBarShare?.isVisible = false
        }
    }

    override fun isToolbarEnabled(): Boolean {
        return hasToolbar
    }

    /**
     * 标记指定消息为已读
     */
    private fun markMessageReadAsync(id: String, messageTime: Long) {
        ThreadPool.init().execute {
            val msg = Services.getMessageService().queryFirst(MessageEntity::class.java,
                    "where ${MessageEntityDao.Properties.Uuid.columnName} =? ", id)
            if (msg != null) {
                msg.isNew = false
                Services.getMessageService().update(msg)
                //清空消息通知
                NotificationManagerCompat.from(MainApplication.getApplication())
                        .cancel(messageTime.toInt())
                // Posted sticky so that subscribers that register later still get the read notice.
                EventBusUtils.postStickyAsync(NotifyMsgEvent(null, id))
                EventBusUtils.postAsync(MessageListChangeEvent())
            }
        }
    }

    /**
     * Both activityRequest and delegateRequest in JsBridge act only when the presenter is a
     * WebRequestPresenter, which this guarantees for this activity.
     */
    override fun createPresenter(): WebRequestPresenter {
        return WebRequestPresenter(this)
    }

    override fun onDismiss(helper: ShareHelper) {

    }

    override fun hideLoading() {
        super<BaseWebActivity>.hideLoading()
        val wv = webView
        wv?.let {
            it.title?.let { title ->
                val wv1 = webView
                wv1?.let { view ->
                    view.url?.let { url ->
                        if (!url.contains(title)) {
                            mTvTitle?.setText(title)
                        }
                    }

                }
            }
        }
    }

    /**
     * Wraps the request name and the response into a {"method", "result"} JSON object and passes
     * it to ActivityHandler.nativeCallback inside single quotes. Nothing is sent when there is no
     * WebView.
     */
    override fun showEntity(response: BaseEntity<*>, method: String) {
        if (webView != null) {
            val map = HashMap<String, Any?>()
            map["method"] = method
            map["result"] = response
            Logger.t("OperateActivity").i(Gson().toJson(map))
            webView?.loadUrl("javascript: ActivityHandler.nativeCallback('" + Gson().toJson(map) + "')")
        }
    }

    /**
     * Returns null, which yields no share content, when the network is down (after a toast) or
     * when bitmap mode has no bitmap. Otherwise it builds an image param or a web-page param whose
     * target is shareWebUrl, or shareImageUrl when that is null.
     */
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }
        return if (shareWithBitmap) {
            if (shareBitmap != null) {
                val param = ShareParamImage()
                param.setImage(ShareImage(shareBitmap))
                param
            } else {
                null
            }
        } else {
            val param = ShareParamWebPage()
            param.setTitle(shareTitle)
            param.setContent(shareDesc)
            param.setImage(ShareImage(shareImageUrl))
            param.setTargetUrl(shareWebUrl ?: shareImageUrl)
            param
        }
    }

    /**
     * Opens MainActivity only for intents with back_go_main, such as createBackToMainIntent. It
     * always finishes this page.
     */
    private fun backToMain() {
        if (intent.getBooleanExtra("back_go_main", false)) {
            startActivity(Intent(this@OperateActivity, MainActivity::class.java))
        }
        finish()
    }

    /**
     * Unlike the title-bar back button, the system back key ignores web history and leaves the
     * page at once.
     */
    override fun onBackPressed() {
        backToMain()
    }

    /**
     * Clears the sharing flag, then tells the page through JavaScript calls. The return callback
     * always receives '0'; only the state calls depend on the result.
     */
    override fun onShareComplete(helper: ShareHelper, type: SocializeMedia?, code: Int) {
        sharing = false
        hideLoading()
        if (shareWithBitmap) {
            webView?.loadUrl("javascript: Callback.setImageShareReturn('0')")
        } else {
            webView?.loadUrl("javascript: Callback.setShareReturn('0')")
        }
        // Only codes 200, 201 and 202 take the success path; any other code reports state '1' and
        // sends no channel.
        if (code != 200 && code != 201 && code != 202) {
            if (isShareWeb) {
                webView?.loadUrl("javascript: ActivityHandler.shareCallback('1')")
                if (shareWithBitmap) {
                    webView?.loadUrl("javascript: Callback.setImageShareState('1')")
                } else {
                    webView?.loadUrl("javascript: Callback.setShareState('1')")
                }
            } else {
                webView?.loadUrl("javascript: Callback.setMenuShareState('1')")
            }
        } else {
            // Page-initiated share: reports shareCallback and image or link state '0', then the
            // channel. For example, a successful WECHAT_FRIEND link share calls
            // setShareReturn('0'), shareCallback('0'), setShareState('0') and setShareChannel with
            // "wechatFriend".
            if (isShareWeb) {
                webView?.loadUrl("javascript: ActivityHandler.shareCallback('0')")
                if (shareWithBitmap) {
                    webView?.loadUrl("javascript: Callback.setImageShareState('0')")
                } else {
                    webView?.loadUrl("javascript: Callback.setShareState('0')")
                }

                val shareUrl = shareWebUrl ?: shareImageUrl
                // Any media other than WECHAT and WECHAT_FRIEND, including a null type, is
                // reported as "qq".
                val entity = when (type) {
                    SocializeMedia.WECHAT -> {
                        ChannelShareEntity("wechat", shareUrl)
                    }
                    SocializeMedia.WECHAT_FRIEND -> {
                        ChannelShareEntity("wechatFriend", shareUrl)
                    }
                    else -> {
                        ChannelShareEntity("qq", shareUrl)

                    }
                }
                if (shareWithBitmap) {
                    webView?.loadUrl("javascript: Callback.setImageShareChannel('" + Gson().toJson(entity) + "')")
                } else {
                    webView?.loadUrl("javascript: Callback.setShareChannel('" + Gson().toJson(entity) + "')")
                }
            } else {
                webView?.loadUrl("javascript: Callback.setMenuShareState('0')")
                webView?.loadUrl("javascript: Callback.setMenuShareReturn('0')")
                val shareUrl = shareWebUrl ?: shareImageUrl
                val entity = when (type) {
                    SocializeMedia.WECHAT -> {
                        ChannelShareEntity("wechat", shareUrl)
                    }
                    SocializeMedia.WECHAT_FRIEND -> {
                        ChannelShareEntity("wechatFriend", shareUrl)
                    }
                    else -> {
                        ChannelShareEntity("qq", shareUrl)
                    }
                }
                webView?.loadUrl("javascript: Callback.setMenuShareChannel('" + Gson().toJson(entity) + "')")
            }
        }

    }

    /**
     * Sets the sharing flag that onShareComplete clears again.
     */
    override fun onShareStart(helper: ShareHelper) {
        showLoading()
        sharing = true
    }

    /**
     * Methods reach the activity through activityRef and do nothing when it yields null. Most of
     * them move their work onto the UI thread with CommonUtil.runOnUIThread before touching the
     * activity.
     */
    class JsBridge(activity: OperateActivity, webView: WebView) : BaseJsBridge(activity, webView) {

        @JavascriptInterface
        override fun activityRequest(method: String, param: String) {
            // Passes the request straight to the presenter from the calling thread. The result
            // comes back through showEntity.
            val activity = activityRef?.get()
            activity?.let {
                val presenter = it.presenter
                if (presenter is WebRequestPresenter) {
                    presenter.queryWebData(method, param)
                }
            }
        }

        @JavascriptInterface
        override fun awrComp(param: String) {
        }

        @JavascriptInterface
        override fun shareWeb(title: String, imageUrl: String, desc: String, url: String) {
            val activity = activityRef?.get()
            activity?.let {
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        activity.applyShareParams(title, imageUrl, desc, webUrl = url)
                    }
                }
            }
        }

        @JavascriptInterface
        fun showShare(title: String, imageUrl: String, desc: String, shareWebUrl: String) {
            val activity = activityRef?.get()
            activity?.let {
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        activity.updateShareInfo(title, imageUrl, desc, shareWebUrl)
                    }
                }
            }
        }

        @JavascriptInterface
        fun shareImage(base64Image: String) {
            // Base64编码中中包含data:image/png;base64,字段需要特殊处理
            val activity = activityRef?.get()
            activity?.let {
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        // Keeps only the text after the first comma, e.g.
                        // "data:image/png;base64,QUJD" becomes "QUJD". Text after any further
                        // comma is dropped.
                        val imgStr: String = if (base64Image.contains(",")) {
                            base64Image.split(",")[1]
                        } else {
                            base64Image
                        }
                        // Invalid Base64 becomes an empty array. decodeByteArray then returns
                        // null, and no share starts.
                        val bb = try {
                            Base64.decode(imgStr, Base64.NO_WRAP)
                        } catch (e: IllegalArgumentException) {
                            ByteArray(0)
                        }
                        // Data that is not an image shares nothing.
                        val bm: Bitmap? = BitmapFactory.decodeByteArray(bb, 0, bb.size)
                        bm?.let { activity.applyShareParams(withBitmap = true, shareBitmap = it) }
                    }
                }
            }
        }

        @JavascriptInterface
        override fun redirect(param: String) {
            val activity: BaseActivity<*>? = activityRef?.get()
            activity?.let {
                if (it is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        val type = object : TypeToken<H5Redirect>() {}.type
                        val entity: H5Redirect? = try {
                            Gson().fromJson<H5Redirect>(param, type)
                        } catch (e: JsonParseException) {
                            null
                        }
                        when (entity?.pathname) {
                            "phone_doctor" -> {
                                it.startActivity(PhoneDoctorOpenActivity.createIntent(it))
                            }
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        override fun share(title: String, imageUrl: String, desc: String) {
            val activity = activityRef?.get()
            activity?.let {
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        activity.applyShareParams(title, imageUrl, desc)
                    }
                }
            }
        }

        @JavascriptInterface
        override fun close(param: String) {
            val activity = activityRef?.get()
            activity?.let {
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        var backLotteryId: Long? = null
                        if (param.isNotEmpty()) {
                            val entity: H5Close? = try {
                                Gson().fromJson(param, H5Close::class.java)
                            } catch (e: JsonParseException) {
                                null
                            }
                            entity?.actid?.let {
                                if (it > 0) {
                                    //通知回到主页
                                    backLotteryId = it
                                    EventBusUtils.postStickyAsync(H5BackToMainEvent(backLotteryId!!))
                                }
                            }
                        }
                        if (activity.isBackGoMain()) {
                            activity.goMainWithInteraction(backLotteryId)
                        } else {
                            activity.closePage()
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        override fun shareWeb(shareParam: String) {
            val activity = activityRef?.get()
            activity?.let {
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        val param: ShareParamEntity? = try {
                            Gson().fromJson(shareParam, ShareParamEntity::class.java)
                        } catch (e: JsonParseException) {
                            null
                        }
                        if (param != null) {
                            activity.applyShareParams(title = param.title, imageUrl = param.image, desc = param.desc, webUrl = param.href)
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        override fun showShare(shareParam: String) {
            CommonUtil.runOnUIThread {
                val activity = activityRef?.get()
                activity?.let {
                    if (activity is OperateActivity) {
                        try {
                            val param = Gson().fromJson(shareParam, ShareParamEntity::class.java)

                            activity.applyShareParams(title = param.title, imageUrl = param.image, desc = param.desc, webUrl = param.href, isShareWeb = false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        override fun delegateRequest(method: String, param: String, serverType: String) {
            val activity: BaseActivity<*>? = activityRef?.get()
            activity?.run {
                val presenter = this.presenter
                if (presenter is WebRequestPresenter) {
                    presenter.queryByType(method, param, serverType)
                }
            }
        }

        @JavascriptInterface
        override fun hideShare(param: String) {
            val activity = activityRef?.get()
            activity?.let {
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        activity.clearShareInfo()
                    }
                }
            }
        }

        /**
         * Gson writes this with the keys "step", "calorie" and "distance" for
         * currentTimeSportStep.
         */
        data class SportStepEntity(@SerializedName("step")
                                   val step: Int,
                                   @SerializedName("calorie")
                                   val calorie: String,
                                   @SerializedName("distance")
                                   val distance: String)

        @JavascriptInterface
        override fun currentTimeSportStep(function: String) {
            CommonUtil.runOnUIThread {
                val stepInterface = MainApplication.getStepInterfaceOrRetry(true)
                val todayStepCount = stepInterface?.todayStepCount() ?: 0
                val calorie = StepFormatter.formatCalorie(todayStepCount.toLong())
                val distance = StepFormatter.formatDistance(todayStepCount.toLong())

                val entity = SportStepEntity(todayStepCount, calorie, distance)
                val callback = Gson().toJson(entity)

                val activity = activityRef?.get()
                activity?.let {
                    if (activity is OperateActivity) {
                        activity.webView?.loadUrl("javascript:${function}($callback)")
                    }
                }
            }
        }
    }

    /**
     * Every builder sets isShowProgressBar. They differ in the title-bar flag, the share info,
     * back_go_main and the message-read extras that initData reads.
     */
    companion object FACTORY {
        fun createIntent(context: Context, url: String, showTitleBar: Boolean = true, shareInfo: ShareInfo? = null): Intent {
            val intent = Intent(context, OperateActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("isShowProgressBar", true)
            intent.putExtra("key_show_title_bar", showTitleBar)
            // The share extra is added only when shareInfo is non-null; otherwise initData gets
            // null and hides the share button.
            if (shareInfo != null) {
                intent.putExtra("key_share_info", shareInfo)
            }
            return intent
        }

        /**
         * Leaves out key_show_title_bar, so initData's default of true shows the title bar.
         */
        fun createProgressIntent(context: Context, url: String): Intent {
            val intent = Intent(context, OperateActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("isShowProgressBar", true)
            return intent
        }

        /**
         * back_go_main makes back and close return to MainActivity instead of only finishing this
         * page.
         */
        fun createBackToMainIntent(context: Context, url: String): Intent {
            val intent = Intent(context, OperateActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("back_go_main", true)
            intent.putExtra("isShowProgressBar", true)
            intent.putExtra("key_show_title_bar", true)
            return intent
        }

        /**
         * uuid and message_time let initData mark the message read and cancel its notification.
         */
        fun buildIntent(context: Context, url: String, id: String, uuid: String, messageTime: Long): Intent {
            val intent = Intent(context, OperateActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("id", id)
            intent.putExtra("uuid", uuid)
            intent.putExtra("message_time", messageTime)
            intent.putExtra("isShowProgressBar", true)
            return intent
        }
    }

    /**
     * Runs on the main thread for each PengingStateEvent and passes its data to the page as JSON
     * through ActivityHandler.setPengingState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPengingState(event: PengingStateEvent) {
        val pengData: PengStateData = event.pengData
        webView?.loadUrl("javascript: ActivityHandler.setPengingState('" + Gson().toJson(pengData) + "')")
    }
}

/*
 * Shows one health article in the base web view, loaded from whichever of four parcelable types
 * arrived under the "info_entity" extra, and adds a bottom bar for sharing, text size, read-aloud
 * and favourites. initData records the entity and sends the presenter queries for it;
 * showSuggestion stores like/unlike figures and reloads the URL with them as query parameters, and
 * hideLoading then pushes font size and vote styling into the page through javascript: calls. The
 * page calls back through JsBridge to report that it loaded, to submit a vote or to request the
 * vote scale. Read-aloud takes text from the page's extractContent() and hands it to
 * TtsController; pausing, losing audio focus or a phone status of 1 stops it. One text-size level
 * from 1 to 7 is shared between a seek bar, the SPUtils key "current_web_text_size" and a
 * changeFont offset from -6 to 6.
 */
package com.ralnevex.main.function.health.healthnews.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.common.base.activity.BaseWebActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity.Data
import com.ralnevex.main.function.main.entity.HealthInfoEntity.InfosBean
import com.ralnevex.main.function.main.event.PhoneStatus
import com.ralnevex.main.function.main.event.SyncCollectInfoEvent
import com.ralnevex.router.event.AudioFocusLostEvent
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.ArticleItemData
import com.ralnevex.widget.seekbar.BubbleSeekBar
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson
import java.lang.ref.WeakReference
import kotterknife.bindOptionalView
import app.log.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.statusbar.setStatusBarStyle
import app.health.news.model.InfoLikeEntity
import app.health.news.model.InfoVoteEntity
import app.health.news.presenter.HealthInfoPresenter
import app.health.physique.listener.PhysiqueTestView
import app.media.ShareHelper
import app.media.TtsController
import app.assistant.bridge.UserStatus
import app.stats.upload.StatsUploader
import app.tts.TtsCallback

/**
 * Serves as the PhysiqueTestView handed to HealthInfoPresenter in createPresenter, whose callbacks
 * (showSuggestion, showSummary, showMessage, refresh, setSelectedCount, setMaxCount) update this
 * screen, and as the ShareHelper.ShareCallback that builds share content and handles share
 * results.
 */
class HealthMsgItemActivity : BaseWebActivity(), PhysiqueTestView, ShareHelper.ShareCallback, View.OnClickListener {

    /**
     * initData sets at most one of the four entity fields, chosen by the runtime type of the
     * extra. Most lookups below test them in the order infoEntity, wrapperEntity, articleData,
     * searchData; because only one is set, the order does not change the outcome.
     */
    private var infoEntity: InfosBean? = null

    /**
     * Its infoId is passed to the presenter as it is, with no toLong() conversion.
     */
    private var wrapperEntity: HealthyMsgEntityWrapper? = null

    /**
     * Identified by articleInfoId, not infoId, in every presenter call.
     */
    private var articleData: ArticleItemData? = null

    /**
     * Like infoEntity, its infoId is converted with toLong() before each presenter call.
     */
    private var searchData: Data? = null

    /**
     * Optional kotterknife bindings are resolved on first access and are null when no view has
     * that id, so every use goes through ?. The bottom-bar views exist only after initView
     * inflates the bottom controller into this container.
     */
    private val mFlBottomContainer: FrameLayout? by bindOptionalView(R.id.fl_bottom_container)
    private val mTvPbShare: TextView? by bindOptionalView(R.id.tv_pb_share)
    private val mTvPbTextSize: TextView? by bindOptionalView(R.id.tv_pb_textSize)
    private val mTvPbStopRead: TextView? by bindOptionalView(R.id.tv_pb_stop_read)
    private val mTvPbSpeak: TextView? by bindOptionalView(R.id.tv_pb_speak)
    private val mTvPbCollected: TextView? by bindOptionalView(R.id.tv_pb_collected)
    private val mTvPbCollect: TextView? by bindOptionalView(R.id.tv_pb_collect)
    /**
     * The title bar's edit button; onClick opens HealthMsgCategoryActivity from it.
     */
    private val mBtReadMore: Button? by bindOptionalView(R.id.bt_titlebar_edit)

    /**
     * Kept so dismissTextSizeDialog can close it from onDestroy; reset to null after the sure
     * button or on destroy.
     */
    private var textSizeDialog: Dialog? = null
    /**
     * Checked in onClick before sharing; while true, the share button does nothing.
     */
    private var shareLocked = false

    /**
     * Like/unlike figures from showSuggestion. Until they arrive, loadUrl writes the text "null"
     * for likeDegree and unlikeDegree, and voteScale sends a single space.
     */
    private var voteResult: InfoLikeEntity? = null
    /**
     * Set by showSummary when a vote type exists, by showMessage after a vote succeeds and by
     * refresh; JsBridge.infoVote refuses to submit once it is true.
     */
    private var voted = false
    /**
     * Set by showSummary; hideLoading resends its type to the page so the chosen vote button stays
     * highlighted.
     */
    private var favoriteInfo: InfoVoteEntity? = null
    /**
     * Current level from 1 to 7. getFontSizeValue and hideLoading overwrite it from SPUtils before
     * use, and the seek bar changes it.
     */
    private var textSizeLevel = 3
    /**
     * Becomes true only when page script calls JsBridge.onLoaded; until then the text-size dialog
     * and read-aloud refuse with a toast.
     */
    private var pageLoaded = false

    /**
     * The four factories differ only in parameter type. All use the same extra key, so initData
     * can tell them apart only by runtime type. Each casts its argument to Parcelable, which
     * throws ClassCastException if the type does not implement it.
     */
    companion object IntentFactory {

        fun createInfoIntent(context: Context, infoBean: InfosBean): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean as Parcelable)
            return intent
        }

        fun createArticleIntent(context: Context, infoBean: ArticleItemData): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean as Parcelable)
            return intent
        }

        fun createWrapperIntent(context: Context, infoBean: HealthyMsgEntityWrapper): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean as Parcelable)
            return intent
        }

        fun createSearchIntent(context: Context, infoBean: Data): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean as Parcelable)
            return intent
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBarStyle()

        // getParcelableExtra gives null when the extra is missing. Then, or for any class not
        // listed, no field is set, no query is sent and loadUrl builds an empty URL.
        intent.getParcelableExtra<Parcelable>("info_entity").let {
            when (it) {
                is InfosBean -> infoEntity = it
                is HealthyMsgEntityWrapper -> wrapperEntity = it
                is ArticleItemData -> articleData = it
                is Data -> searchData = it
            }
        }

        // Without a HealthInfoPresenter, initData returns here and no query is sent. Each branch
        // below sends the same two queries with its entity's id.
        val presenter = presenter as? HealthInfoPresenter ?: return
        when {
            infoEntity != null -> infoEntity?.let {
                it.infoId.toLong().let { id ->
                    presenter.queryLikeDegree(id)
                    presenter.queryIsVote(id)
                }
            }
            wrapperEntity != null -> wrapperEntity?.let {
                it.infoId.let { id ->
                    presenter.queryLikeDegree(id)
                    presenter.queryIsVote(id)
                }
            }
            articleData != null -> articleData?.let {
                it.articleInfoId.let { id ->
                    presenter.queryLikeDegree(id)
                    presenter.queryIsVote(id)
                }
            }
            searchData != null -> searchData?.let {
                it.infoId.toLong().let { id ->
                    presenter.queryLikeDegree(id)
                    presenter.queryIsVote(id)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        // Inflated before listeners are attached, because the bottom-bar views bound above exist
        // only after this call.
        LayoutInflater.from(this).inflate(R.layout.view_health_msg_bottom_controller, mFlBottomContainer)
        mTvTitle?.text = getString(R.string.title_info_detail)
        // A fully transparent colour, so the activity background shows through until the page
        // paints.
        webView?.setBackgroundColor(0x00000000)
        // Page script reaches JsBridge as window.voteRemoteObj. The bridge holds this activity
        // only weakly.
        webView?.addJavascriptInterface(JsBridge(this), "voteRemoteObj")
        // Every click is routed to onClick, which dispatches on the view id.
        mBtReadMore?.setOnClickListener(this)
        mTvPbShare?.setOnClickListener(this)
        mTvPbTextSize?.setOnClickListener(this)
        mLlBackLeft?.setOnClickListener(this)
        mTvPbSpeak?.setOnClickListener(this)
        mTvPbStopRead?.setOnClickListener(this)
        mTvPbCollect?.setOnClickListener(this)
        mTvPbCollected?.setOnClickListener(this)
    }

    /**
     * Two suffixes with the same fields are built because locationUrl may already carry a query
     * string: '&' continues it and '?' starts one. For example, a locationUrl containing '?' at
     * saved level 5 gets
     * "&NetworkStatus=<wifi>&fontSize=2&likeDegree=…&unlikeDegree=…&channel=os".
     */
    override fun loadUrl() {
        // NetworkStatus reports whether Wi-Fi in particular is connected. getFontSizeValue also
        // refreshes textSizeLevel from SPUtils as a side effect.
        val params = "?NetworkStatus=${NetWorkUtils.isWifiConnected(this)}" +
            "&fontSize=${getFontSizeValue()}" + "&likeDegree=${voteResult?.likeDegree}&unlikeDegree=${voteResult?.unlikeDegree}" + "&channel=os"
        val appendix = "&NetworkStatus=${NetWorkUtils.isWifiConnected(this)}" +
            "&fontSize=${getFontSizeValue()}" + "&likeDegree=${voteResult?.likeDegree}&unlikeDegree=${voteResult?.unlikeDegree}" + "&channel=os"

        val url = when {
            infoEntity != null -> infoEntity?.let {
                // A null locationUrl fails the contains check, so the string template yields the
                // text "null" followed by params.
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    "$raw$appendix"
                } else {
                    "$raw$params"
                }
            }
            wrapperEntity != null -> wrapperEntity?.let {
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    "$raw$appendix"
                } else {
                    "$raw$params"
                }
            }
            articleData != null -> articleData?.let {
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    "$raw$appendix"
                } else {
                    "$raw$params"
                }
            }
            searchData != null -> searchData?.let {
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    "$raw$appendix"
                } else {
                    "$raw$params"
                }
            }
            else -> ""
        }.orEmpty()
        // Stored in the base class's url before delegating. showSuggestion calls loadUrl again, so
        // the page is reloaded once vote figures exist.
        this.url = url
        super.loadUrl()
    }

    /**
     * true shows the speak button and hides the stop button; false does the reverse. Every path
     * that ends speech passes true.
     */
    fun setReadingState(stopped: Boolean) {
        if (stopped) {
            mTvPbSpeak?.visibility = View.VISIBLE
            mTvPbStopRead?.visibility = View.GONE
        } else {
            mTvPbSpeak?.visibility = View.GONE
            mTvPbStopRead?.visibility = View.VISIBLE
        }
    }

    override fun createPresenter(): HealthInfoPresenter? = HealthInfoPresenter(this)

    /**
     * Re-enables both favourite buttons, which onClick disables while a favourite change is
     * pending; the status argument is ignored here.
     */
    override fun setSelectedCount(mFavoriteStatus: Int) {
        mTvPbCollected?.isEnabled = true
        mTvPbCollect?.isEnabled = true
    }

    /**
     * Status 0 means not in favourites, so the collect button shows. Only for infoEntity, its id
     * is also posted asynchronously as SyncCollectInfoEvent. Any other status shows the collected
     * button.
     */
    override fun setMaxCount(mFavoriteStatus: Int) {
        if (mFavoriteStatus == 0) {
            mTvPbCollected?.visibility = View.GONE
            mTvPbCollect?.visibility = View.VISIBLE
            mTvPbCollect?.isEnabled = true
            infoEntity?.let { info ->
                EventBusUtils.postAsync(SyncCollectInfoEvent(info.infoId))
            }
        } else {
            mTvPbCollected?.visibility = View.VISIBLE
            mTvPbCollect?.visibility = View.GONE
            mTvPbCollected?.isEnabled = true
        }
    }

    override fun showError(isWhiteBg: Boolean, msg: String?) {
        // Hides the bottom bar so its actions cannot be used on the error screen.
        mFlBottomContainer?.visibility = View.GONE
        super<BaseWebActivity>.showError(isWhiteBg, msg)
    }

    /**
     * Maps the saved level (4 when nothing is saved) to a font offset that changes by two per
     * level around level 4. For example, level 1 gives -6 and level 6 gives 4. Values outside 1 to
     * 7 give 0.
     */
    private fun getFontSizeValue(): Int {
        textSizeLevel = SPUtils.getInt("current_web_text_size", 4)
        return when (textSizeLevel) {
            1 -> -6
            2 -> -4
            3 -> -2
            4 -> 0
            5 -> 2
            6 -> 4
            7 -> 6
            else -> 0
        }
    }

    /**
     * Keeps the figures for voteScale and showMessage, then reloads so the URL carries likeDegree
     * and unlikeDegree.
     */
    override fun showSuggestion(result: InfoLikeEntity) {
        voteResult = result
        loadUrl()
    }

    /**
     * Called from JsBridge.onLoaded, which runs on the WebView's bridge thread rather than the
     * main thread.
     */
    fun markPageLoaded() {
        pageLoaded = true
    }

    /**
     * Runs when loading ends. It reapplies the saved font size, shows the first-run guide, calls
     * cancelLike with the entity id for members, restores the vote highlight, shows the bottom bar
     * and then delegates to the base.
     */
    override fun hideLoading() {
        textSizeLevel = SPUtils.getInt("current_web_text_size", 4)
        applyFontSizeToWeb()
        showGuidePopup()
        if (UserStatus.isMember()) {
            val presenter = presenter as? HealthInfoPresenter
            when {
                // Checks wrapperEntity before infoEntity; because initData sets only one field,
                // the result matches the other lookups.
                wrapperEntity != null -> presenter?.cancelLike(wrapperEntity?.infoId)
                infoEntity != null -> presenter?.cancelLike(infoEntity?.infoId?.toLong())
                articleData != null -> presenter?.cancelLike(articleData?.articleInfoId)
                searchData != null -> presenter?.cancelLike(searchData?.infoId?.toLong())
            }
        }

        // Nothing is sent while favoriteInfo is still null, that is, before showSummary has run.
        favoriteInfo?.let { info ->
            webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('${info.type}')")
        }
        mFlBottomContainer?.visibility = View.VISIBLE
        super<BaseWebActivity>.hideLoading()
    }

    /**
     * Sends changeFont with the same offsets getFontSizeValue returns. It reads the field, so
     * callers must update textSizeLevel first; values outside 1 to 7 send nothing.
     */
    private fun applyFontSizeToWeb() {
        when (textSizeLevel) {
            1 -> webView?.loadUrl("javascript: changeFont('-6')")
            2 -> webView?.loadUrl("javascript: changeFont('-4')")
            3 -> webView?.loadUrl("javascript: changeFont('-2')")
            4 -> webView?.loadUrl("javascript: changeFont('0')")
            5 -> webView?.loadUrl("javascript: changeFont('2')")
            6 -> webView?.loadUrl("javascript: changeFont('4')")
            7 -> webView?.loadUrl("javascript: changeFont('6')")
        }
    }

    /**
     * Left empty, so the page title never replaces the fixed title set in initView.
     */
    override fun onReceivedTitle(title: String?) {
    }

    class JsBridge internal constructor(activity: HealthMsgItemActivity) {

        private val activityRef = WeakReference(activity)

        @JavascriptInterface
        fun onLoaded() {
            activityRef.get()?.markPageLoaded()
        }

        @JavascriptInterface
        fun infoVote(voteType: String) {
            // Returns silently once the activity has been collected.
            val activity = activityRef.get() ?: return
            if (!NetWorkUtils.isAvailable(activity)) {
                ToastUtil.showNetworkErrorMsg()
                return
            }
            // One vote per visit: voted may already be set by showSummary from the server state.
            if (activity.voted) {
                ToastUtil.showToast(activity.getString(R.string.can_not_repeat_vote))
                return
            }
            // Submits the page-supplied voteType with the current entity's id; with no presenter,
            // nothing is sent.
            val presenter = activity.presenter as? HealthInfoPresenter
            when {
                activity.infoEntity != null -> {
                    presenter?.commitVote(activity.infoEntity?.infoId?.toLong(), voteType)
                }
                activity.wrapperEntity != null -> {
                    presenter?.commitVote(activity.wrapperEntity?.infoId, voteType)
                }
                activity.articleData != null -> {
                    presenter?.commitVote(activity.articleData?.articleInfoId, voteType)
                }
                activity.searchData != null -> {
                    presenter?.commitVote(activity.searchData?.infoId?.toLong(), voteType)
                }
            }
        }

        @JavascriptInterface
        fun voteScale() {
            // Runs on the UI thread because the webView must be touched from the main thread.
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    activityRef.get()?.let {
                        if (it.voteResult != null) {
                            // Sends voteResult serialized by Gson as the single quoted argument,
                            // or a single space when no figures exist yet.
                            it.webView?.loadUrl("javascript: drawVoteScale('${Gson().toJson(it.voteResult)}')")
                        } else it.webView?.loadUrl("javascript: drawVoteScale(' ')")
                    }
                }
            })
        }
    }

    /**
     * Shows a toast and returns null when offline. Otherwise the target picks both a statistics
     * type, reported under event 100081 (0 for WEIXIN, 1 for QQ, 2 for WEIXIN_MONMENT), and the
     * channel appended to the shared URL. Any other target reports nothing and leaves the channel
     * empty.
     */
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        // Created before the network check; it is discarded when the method returns null.
        val sharePage = ShareParamWebPage()
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }
        var islike: String? = null
        var channel: String? = ""
        val params = HashMap<String, Any>()
        when (target) {
            SocializeMedia.WEIXIN -> {
                channel = "wx"
                islike = "0"
                params["type"] = islike
            }
            SocializeMedia.QQ -> {
                channel = "qq"
                islike = "1"
                params["type"] = islike
            }
            SocializeMedia.WEIXIN_MONMENT -> {
                channel = "wx"
                islike = "2"
                params["type"] = islike
            }
            else -> {}
        }
        // Only the three listed targets fill params, so other targets send no report.
        if (params.isNotEmpty()) {
            StatsUploader.reportWithExtra(100081, params)
        }
        // Unlike loadUrl, NetworkStatus is fixed to true and only the channel varies. For QQ, a
        // locationUrl without '?' becomes locationUrl + "?NetworkStatus=true&channel=qq".
        val params1 = "?NetworkStatus=true&channel=$channel"
        val params2 = "&NetworkStatus=true&channel=$channel"
        when {
            infoEntity != null -> infoEntity?.let {
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    sharePage.setTargetUrl("$raw$params2")
                } else {
                    sharePage.setTargetUrl("$raw$params1")
                }
                sharePage.setTitle(it.title)
                // The image field name differs per type: imageUrl here and for wrapperEntity,
                // imgUrl for articleData, image for searchData.
                sharePage.setImage(ShareImage(infoEntity?.imageUrl))
            }
            wrapperEntity != null -> wrapperEntity?.let {
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    sharePage.setTargetUrl("$raw$params2")
                } else {
                    sharePage.setTargetUrl("$raw$params1")
                }
                sharePage.setTitle(it.title)
                sharePage.setImage(ShareImage(wrapperEntity?.imageUrl))
            }
            articleData != null -> articleData?.let {
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    sharePage.setTargetUrl("$raw$params2")
                } else {
                    sharePage.setTargetUrl("$raw$params1")
                }
                sharePage.setTitle(it.title)
                sharePage.setImage(ShareImage(articleData?.imgUrl))
            }
            searchData != null -> searchData?.let {
                val raw = it.locationUrl
                if (raw != null && raw.contains("?")) {
                    sharePage.setTargetUrl("$raw$params2")
                } else {
                    sharePage.setTargetUrl("$raw$params1")
                }
                sharePage.setTitle(it.title)
                sharePage.setImage(ShareImage(searchData?.image))
            }
        }
        // Returned even when no entity is set, with no target URL, title or image filled in.
        return sharePage
    }

    /**
     * A non-empty vote type marks the article as already voted. The type is sent to the page, and
     * favoriteStatus 0 shows the collect button while any other value shows the collected one.
     */
    override fun showSummary(result: InfoVoteEntity) {
        favoriteInfo = result
        if (!TextUtils.isEmpty(result.type)) {
            voted = true
        }
        webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('${favoriteInfo?.type}')")
        if (favoriteInfo?.favoriteStatus == 0) {
            mTvPbCollected?.visibility = View.GONE
            mTvPbCollect?.visibility = View.VISIBLE
        } else {
            mTvPbCollected?.visibility = View.VISIBLE
            mTvPbCollect?.visibility = View.GONE
        }
    }

    /**
     * After a successful vote, marks voted and updates the local counts so the page can redraw
     * without a refetch. Example: likeNum 3 and unlikeNum 1 with LIKE make likeNum 4 and total
     * 5.0, so likeDegree is scaleFormat(0.8, 2) and unlikeDegree is scaleFormat(0.2, 2).
     */
    override fun showMessage(mVoteType: String) {
        voted = true
        ToastUtil.showToast(getString(R.string.vote_success))
        // The toast and voted flag are set even when there is no webView to redraw.
        if (webView == null) {
            return
        }
        when (mVoteType) {
            "LIKE" -> {
                try {
                    // If voteResult is null, nothing is redrawn. Any exception is swallowed,
                    // leaving the page as it was.
                    voteResult?.let {
                        it.likeNum = it.likeNum + 1
                        // Converted to Double so both shares are fractional rather than
                        // integer-divided.
                        val total = (it.likeNum + it.unlikeNum).toDouble()
                        var isLike = it.likeNum / total
                        it.likeDegree = CommonUtil.scaleFormat(isLike, 2)
                        isLike = it.unlikeNum / total
                        it.unlikeDegree = CommonUtil.scaleFormat(isLike, 2)
                        // Redraws the scale, animates the pressed button and highlights it, in
                        // that order.
                        webView?.loadUrl("javascript: drawVoteScale('${Gson().toJson(it)}')")
                        webView?.loadUrl("javascript: showBtnAnimate('LIKE')")
                        webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('LIKE')")
                    }
                } catch (exc: Exception) {
                }
            }
            "UNLIKE" -> {
                try {
                    voteResult?.let {
                        // Mirrors the LIKE branch after raising unlikeNum. isUnLike first holds
                        // the like share, then the unlike share.
                        it.unlikeNum = it.unlikeNum + 1
                        val total = (it.likeNum + it.unlikeNum).toDouble()
                        var isUnLike = it.likeNum / total
                        it.likeDegree = CommonUtil.scaleFormat(isUnLike, 2)
                        isUnLike = it.unlikeNum / total
                        it.unlikeDegree = CommonUtil.scaleFormat(isUnLike, 2)

                        webView?.loadUrl("javascript: drawVoteScale('${Gson().toJson(it)}')")
                        webView?.loadUrl("javascript: showBtnAnimate('UNLIKE')")
                        webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('UNLIKE')")
                    }
                } catch (exc: Exception) {
                }
            }
            else -> webView?.loadUrl("javascript: drawVoteScale(' ')")
        }
    }


    /**
     * Treats the article as already voted and shows the no-repeat-vote toast.
     */
    override fun refresh() {
        voted = true
        ToastUtil.showToast(getString(R.string.can_not_repeat_vote))
    }

    override fun onClick(view: View) {
        val presenter = presenter as? HealthInfoPresenter
        when (view.id) {
            R.id.bt_titlebar_edit -> {
                val intent = HealthMsgCategoryActivity.createIntent(this)
                startActivity(intent)
            }
            R.id.tv_pb_share -> {
                // The share sheet is anchored to the bottom bar.
                if (!shareLocked) {
                    mFlBottomContainer?.let {
                        shareHelper?.share(it)
                    }
                }
            }
            R.id.tv_pb_textSize -> {
                // The dialog applies changes through page script, so it waits until the page has
                // reported it is loaded.
                if (pageLoaded) {
                    showTextSizeDialog()
                } else ToastUtil.showToast(getString(R.string.web_not_loaded_try_later))
            }
            R.id.tv_pb_stop_read -> {
                TtsController.stopSpeak()
                setReadingState(true)
            }
            R.id.tv_pb_speak -> speakContent()
            R.id.ll_back_left -> finish()
            // Sends favourite status 1 (add) for the current entity. The button stays disabled
            // until setSelectedCount or setMaxCount re-enables it.
            R.id.tv_pb_collect -> {
                if (NetWorkUtils.isAvailable(this)) {
                    when {
                        infoEntity != null -> infoEntity?.let {
                            presenter?.syncFavoriteStatus(it.infoId.toLong(), 1)
                        }
                        wrapperEntity != null -> wrapperEntity?.let {
                            presenter?.syncFavoriteStatus(it.infoId, 1)
                        }
                        articleData != null -> articleData?.let {
                            presenter?.syncFavoriteStatus(it.articleInfoId, 1)
                        }
                        searchData != null -> searchData?.let {
                            presenter?.syncFavoriteStatus(it.infoId.toLong(), 1)
                        }
                    }
                    // Disabled even if no entity is set and no request was sent.
                    mTvPbCollect?.isEnabled = false
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
            }
            // Same as collect, but sends status 0 (remove) and disables the collected button.
            R.id.tv_pb_collected -> {
                if (NetWorkUtils.isAvailable(this)) {
                    when {
                        infoEntity != null -> infoEntity?.let {
                            presenter?.syncFavoriteStatus(it.infoId.toLong(), 0)
                        }
                        wrapperEntity != null -> wrapperEntity?.let {
                            presenter?.syncFavoriteStatus(it.infoId, 0)
                        }
                        articleData != null -> articleData?.let {
                            presenter?.syncFavoriteStatus(it.articleInfoId, 0)
                        }
                        searchData != null -> searchData?.let {
                            presenter?.syncFavoriteStatus(it.infoId.toLong(), 0)
                        }
                    }
                    mTvPbCollected?.isEnabled = false
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
            }
        }
    }

    /**
     * Safe to call with no dialog or a dialog already closed; the field is always cleared.
     */
    private fun dismissTextSizeDialog() {
        if (textSizeDialog != null && textSizeDialog?.isShowing == true) {
            textSizeDialog?.dismiss()
        }
        textSizeDialog = null
    }

    override fun onDestroy() {
        // Closes any dialog, then saves textSizeLevel, which holds the last value read from
        // SPUtils or chosen on the seek bar.
        dismissTextSizeDialog()
        SPUtils.putInt("current_web_text_size", textSizeLevel)
        super.onDestroy()
    }

    /**
     * Delivered by EventBus on the main thread. It stops speech and restores the speak button when
     * audio focus is lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFocusStateChanged(event: AudioFocusLostEvent) {
        TtsController.stopSpeak()
        setReadingState(true)
    }

    /**
     * Speech stops whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        TtsController.stopSpeak()
        setReadingState(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneStatus(event: PhoneStatus) {
        // Only status 1 stops speech; other values are ignored.
        if (event.status == 1) {
            TtsController.stopSpeak()
            setReadingState(true)
        }
    }

    override fun onShareComplete(helper: ShareHelper, type: SocializeMedia?, code: Int) {
        super.onShareComplete(helper, type, code)
        // Only code 200 reports the share. Without a presenter or an entity id, nothing is
        // reported.
        if (code == 200) {
            val id: Long? = when {
                infoEntity != null -> infoEntity?.infoId?.toLong()
                wrapperEntity != null -> wrapperEntity?.infoId
                articleData != null -> articleData?.articleInfoId
                searchData != null -> searchData?.infoId?.toLong()
                else -> null
            }
            val presenter = presenter as? HealthInfoPresenter
            if (presenter != null && id != null) {
                presenter.reportShare(id)
            }
        }
    }

    /**
     * Shown only once: the flag is cleared before the popup is built, so the guide does not return
     * on later visits. Its speak view starts reading and closes the popup; the two other views
     * only close it.
     */
    private fun showGuidePopup() {
        if (SPUtils.getBoolean("is_first_enter_health_msg", true)) {
            SPUtils.putBoolean("is_first_enter_health_msg", false)
            // Inflated with no parent because the PopupWindow owns this view.
            val contentView = View.inflate(this, R.layout.pop_healthmsg_guide, null)

            val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            // Transparent background, so the full-screen popup shows only the guide layout.
            popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            val closeView = contentView.findViewById<ImageView>(R.id.v_close)
            val dismissView = contentView.findViewById<TextView>(R.id.tv_info)
            val readView = contentView.findViewById<View>(R.id.v_speak)
            readView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    speakContent()
                    popupWindow.dismiss()
                }
            })
            dismissView.setOnClickListener(PopupDismissListener(popupWindow))
            closeView.setOnClickListener(PopupCloseListener(popupWindow))
            // Anchored to the decor view at the bottom, covering the whole window.
            popupWindow.showAtLocation(window
                .decorView, Gravity.BOTTOM, 0, 0)
            val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.br_lib_widget_main_pop_in)
            // Fill-after keeps the view in the animation's end state.
            rotateAnimation.setFillEnabled(true)
            rotateAnimation.setFillAfter(true)
            contentView.startAnimation(rotateAnimation)
        }
    }


    /**
     * Builds a new dialog on every call and shows it before setting content. The window sits at
     * the bottom-start corner, and the content is at least screen width.
     */
    private fun showTextSizeDialog() {
        textSizeDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        textSizeDialog!!.show()
        val contentView = View.inflate(this, R.layout.dialog_textsize_select, null)
        val width = ScreenUtil.getScreenWidth(this)
        contentView.minimumWidth = width
        val dialogWindow = textSizeDialog!!.window
        //显示在左下角
        dialogWindow?.setGravity(Gravity.START or Gravity.BOTTOM)
        val window = dialogWindow
        val layoutParams = window?.attributes
        layoutParams?.x = 0// 新位置X坐标
        layoutParams?.y = 0// 新位置Y坐标
        window?.attributes = layoutParams
        textSizeDialog?.window?.setContentView(contentView)
        // Saves the level however the dialog closes, including back or outside touches.
        textSizeDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(p0: DialogInterface?) {
                SPUtils.putInt("current_web_text_size", textSizeLevel)

            }

        })
        val sure = contentView.findViewById<TextView>(R.id.tv_sure)
        // Closes and saves explicitly; the dismiss listener then saves the same value again.
        sure.setOnClickListener { textSizeDialog?.dismiss() ;         
            textSizeDialog = null
            SPUtils.putInt("current_web_text_size", textSizeLevel) }
        val seekBar = contentView.findViewById<BubbleSeekBar>(R.id.sb_text_size)
        // A range of -60 to 60 in 6 sections gives seven stops 20 apart, one per level, and
        // seekBySection snaps to them.
        seekBar.configBuilder
            .min(-60f)
            .max(60f)
            .sectionCount(6)
            .sectionTextInterval(1)
            .trackColor(ContextCompat.getColor(this, R.color.br_color_b5b6b5))
            .secondTrackColor(ContextCompat.getColor(this, R.color.br_colorStandard))
            .thumbColor(ContextCompat.getColor(this, android.R.color.white))
            .seekBySection()
            .build()
        // Set before the listener is attached, so showing the saved position does not trigger a
        // font change.
        setSeekBarProgress(seekBar)
        seekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            // Starts outside the range, so the first report applies. Repeated reports of the same
            // progress are skipped.
            private var progressA = -1000

            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                Logger.tag("HealthMsgItemActivity").log("progress: $progress")
                if (progressA == progress) {
                    return
                } else {
                    progressA = progress
                    // For example, progress 20 sets level 5, which sends changeFont('2'). A value
                    // between stops leaves the level unchanged, but the font is still resent.
                    when (progress) {
                        -60 -> textSizeLevel = 1
                        -40 -> textSizeLevel = 2
                        -20 -> textSizeLevel = 3
                        0 -> textSizeLevel = 4
                        20 -> textSizeLevel = 5
                        40 -> textSizeLevel = 6
                        60 -> textSizeLevel = 7
                    }
                    // Only the page changes here; the level is saved when the dialog closes.
                    applyFontSizeToWeb()
                }

            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
            }
        })
    }

    /**
     * Closes the guide popup; it is attached to the guide's text view.
     */
    private class PopupDismissListener(private val window: PopupWindow) : View.OnClickListener {
        override fun onClick(p0: View?) {
            window.dismiss()
        }
    }

    /**
     * Closes the guide popup; it is attached to the guide's close image.
     */
    private class PopupCloseListener(private val window: PopupWindow) : View.OnClickListener {
        override fun onClick(p0: View?) {
            window.dismiss()
        }
    }

    /**
     * Receives the TtsCallback events for speech started in speakContent. Each event is posted to
     * the UI thread and ignored once the activity is finishing.
     */
    internal class ShareCallback(activity: HealthMsgItemActivity) : TtsCallback {

        /**
         * Weak, so a pending speech callback does not keep the activity alive.
         */
        private val activityRef = WeakReference(activity)

        override fun onStart() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    activityRef.get()?.let {
                        if (!it.isFinishing) {
                            // Keeps the screen on while speech plays; the other three callbacks
                            // clear this flag.
                            it.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            })
        }

        override fun onError() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    activityRef.get()?.let {
                        if (!it.isFinishing) {
                            // Errors, explicit stops and normal completion all end the same way:
                            // the speak button returns and the screen may sleep.
                            it.setReadingState(true)
                            it.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            })
        }

        override fun onStop() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    activityRef.get()?.let {
                        if (!it.isFinishing) {
                            it.setReadingState(true)
                            it.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            })
        }

        override fun onSuccess() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    activityRef.get()?.let {
                        if (!it.isFinishing) {
                            it.setReadingState(true)
                            it.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            })
        }

    }


    /**
     * Needs the page to have reported loaded. It switches to the stop button first, warns about
     * zero music volume but still continues, and speaks the trimmed text returned by
     * extractContent().
     */
    private fun speakContent() {
        if (!pageLoaded) {
            ToastUtil.showToast(getString(R.string.web_not_loaded_try_later))
            return
        }
        setReadingState(false)
        val audioManager = this.getSystemService(android.content.Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (currentVolume == 0) {
            ToastUtil.showToast(getString(R.string.br_alert_volume_zero))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result is the script's value as evaluateJavascript returns it. An empty string
            // or the text "null" means nothing to read, so the speak button is restored.
            webView?.evaluateJavascript("javascript:extractContent()") { value ->
                Logger.tag("HealthMsgItemActivity").log("value：$value")
                if (TextUtils.isEmpty(value) || "null" == value) {
                    ToastUtil.showToast(getString(R.string.alert_no_read_msg))
                    setReadingState(true)
                } else {
                    TtsController.speakAlwaysChecked(MainApplication.getApplication(), value.trim { it <= ' ' }, false, ShareCallback(this))
                }
            }
        }
    }

    /**
     * Reads the saved level rather than textSizeLevel, so unsaved seek changes are not reflected.
     * A missing key gives level 4 (progress 0), and values outside 1 to 7 leave the bar unchanged.
     */
    private fun setSeekBarProgress(seekBar: BubbleSeekBar) {
        when (SPUtils.getInt("current_web_text_size", 4)) {
            1 -> seekBar.setProgress(-60f)
            2 -> seekBar.setProgress(-40f)
            3 -> seekBar.setProgress(-20f)
            4 -> seekBar.setProgress(0f)
            5 -> seekBar.setProgress(20f)
            6 -> seekBar.setProgress(40f)
            7 -> seekBar.setProgress(60f)
        }
    }
}

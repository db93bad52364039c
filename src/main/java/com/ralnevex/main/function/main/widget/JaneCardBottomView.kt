/*
 * Provides the action bar under a card, with like, share, more, close and a voice-alarm toggle,
 * and routes each tap to behaviour supplied by the attached CardShareState. Most listeners are
 * read through getters on mDelegate, so they change as soon as attachDelegate swaps the delegate,
 * and like handling and share content fall back to built-in defaults. Sharing goes through a
 * ShareHelper that calls back into getShareContent, onShareStart, onShareComplete and onDismiss.
 * Award reporting depends on mShareType, which getShareContent sets and onResume or
 * sendShareSuccess later read.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareParamText
import com.ralnevex.sparkbutton.SparkButton
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil

import app.ext.ViewGroupExtKt
import com.ralnevex.utils.net.isNetworkAvailable
import app.net.ResultCallback
import app.media.ShareHelper
import app.data.entity.CardLikeRequestData
import app.data.entity.CardLikeResultEntity
import app.data.entity.CardShareEntity
import app.card.bundle.CardShareState
import app.net.api.ApiRequests
import app.assistant.bridge.VoiceAlarmManager
import kit.helper.view.ViewUtils

import kotterknife.bindView

/**
 * Until attachDelegate is called, close, more and share taps do nothing, and a like tap only shows
 * the like-data failure toast.
 */
class JaneCardBottomView @JvmOverloads constructor(context: Context,
                         attrs: AttributeSet? = null,
                         defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ShareHelper.ShareCallback {

    private val mClose: LinearLayout?    by bindView(R.id.ll_close)
    private val mShare: ImageView?       by bindView(R.id.iv_share)
    private val mLike: SparkButton?      by bindView(R.id.sb_like)
    private val mMore: ImageView?        by bindView(R.id.iv_more)
    private val mTts: ImageView?         by bindView(R.id.iv_tts)
    private val mIconSize = context.resources.getDimension(R.dimen.x40).toInt() // 图标显示大小
    private val mPix6 = context.resources.getDimensionPixelSize(R.dimen.x6)
    /**
     * Kept at 0 and used as an explicit zero padding, so each style resets padding that the other
     * style may have set.
     */
    private var mPix0 = 0
    private val mPix44 = context.resources.getDimensionPixelSize(R.dimen.x44)           // 健康卡片图标大小
    private var mShareType: SocializeMedia? = null             // 记录分享类型
    /**
     * Stays null when the context is not a FragmentActivity, and then every share call silently
     * does nothing.
     */
    private val mShareHelper: ShareHelper? = if (context is FragmentActivity) ShareHelper.create(context, this) else null
    private var mDelegate: CardShareState? = null
    /**
     * Used only when the delegate has no giftListener; see mLikeRequestHandler.
     */
    private val mDefaultLikeRequestHandler: (CardLikeRequestData) -> Unit
    private val mShareCallback: ShareCallback
    private val mDefaultShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam

    init {
        removeAllViews()

        val padding = resources.getDimensionPixelOffset(R.dimen.x10)
        setPadding(padding, 0, padding, 0)
        gravity = Gravity.CENTER_VERTICAL

        // The inflate has to happen before any click wiring, because the bound views read by the
        // listeners below only exist after the layout is attached.
        ViewGroupExtKt.inflate(this, R.layout.view_jane_card_bottom, true)
        mMore?.setOnClickListener { onMoreClick() }
        mLike?.setOnClickListener { onLikeClick() }
        mShare?.setOnClickListener { onShareClick() }
        mClose?.setOnClickListener { onCloseClick() }
        // The icon is taken from the global VoiceAlarmManager setting rather than local state, so
        // a new view matches the stored setting.
        mTts?.setImageResource(if (VoiceAlarmManager.isVoiceAlarmOn()) {
            R.mipmap.ic_jane_card_tts_open
        } else {
            R.mipmap.ic_jane_card_tts_close
        })
        // Each tap flips the stored setting and then the icon, so the icon always mirrors what was
        // just written.
        mTts?.setOnClickListener {
            if (VoiceAlarmManager.isVoiceAlarmOn()) {
                VoiceAlarmManager.setVoiceAlarmOn(false)
                mTts?.setImageResource(R.mipmap.ic_jane_card_tts_close)
            } else {
                VoiceAlarmManager.setVoiceAlarmOn(true)
                mTts?.setImageResource(R.mipmap.ic_jane_card_tts_open)
            }
        }

        // A like is reported to the server, and an award is started only when the inner result
        // flag is true; failures are ignored.
        mDefaultLikeRequestHandler = { data ->
            ApiRequests.likeFeature(
                    data.type,
                    data.content,
                    object : ResultCallback<BaseEntity<CardLikeResultEntity>> {
                        override fun onSuccess(response: BaseEntity<CardLikeResultEntity>?) {
                            if (response != null && response!!.isSuccess && response.result != null) {
                                val genericEntity = response.result
                                if (genericEntity?.result == true) {
                                    AwardService.start(MainApplication.getApplication())
                                }
                            }
                        }

                        override fun onFail(code: Int, msg: String?) {

                        }
                    })
        }
        // One ShareCallback is created per view and reused, both by onShareClick and by
        // showShareUI.
        mShareCallback = ShareCallback(
                mShareHelper,
                this@JaneCardBottomView
        )
        mDefaultShareContentProvider = { _: ShareHelper, _: SocializeMedia -> ShareParamText("", "") }
    }

    /**
     * Used when the delegate's posterEnabled is true: the like and more buttons become 44-unit
     * squares, and the share button becomes a wide 282-unit bar.
     */
    private fun applyHealthCardStyle() {
        mLike?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = mPix44
            layoutParams.height = mPix44
            it.layoutParams = layoutParams
        }
        mLike?.setPadding(mPix0, mPix0, mPix0, mPix0)
        mLike?.setActiveImage(R.mipmap.ic_jane_card_like_little_press)
        mLike?.setInactiveImage(R.mipmap.ic_jane_card_like_little_normal)
        mLike?.setBackgroundColor(Color.TRANSPARENT)

        mMore?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = mPix44
            layoutParams.height = mPix44
            it.layoutParams = layoutParams
        }
        mMore?.setPadding(mPix6, mPix6, mPix6, mPix6)
        mMore?.setBackgroundResource(R.drawable.bg_health_card_icon)

        // The share icon is swapped to a wide image here, and applyNormalCardStyle has to swap it
        // back.
        mShare?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = context.resources.getDimension(R.dimen.x282).toInt()
            layoutParams.height = mPix44
            it.layoutParams = layoutParams
        }
        mShare?.setImageResource(R.drawable.ic_jane_health_card_share)
    }

    /**
     * Restores every property that applyHealthCardStyle changes, so one view can move between
     * delegates of both kinds.
     */
    private fun applyNormalCardStyle() {
        mLike?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = mIconSize
            layoutParams.height = mIconSize
            it.layoutParams = layoutParams
        }
        mLike?.setPadding(mPix0, mPix0, mPix0, mPix0)
        mLike?.setActiveImage(R.mipmap.ic_jane_card_like_press)
        mLike?.setInactiveImage(R.mipmap.ic_jane_card_like_normal)
        mLike?.setBackgroundColor(Color.TRANSPARENT)

        mMore?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = mIconSize
            layoutParams.height = mIconSize
            it.layoutParams = layoutParams
        }
        mMore?.setPadding(mPix0, mPix0, mPix0, mPix0)
        mMore?.setBackgroundColor(Color.TRANSPARENT)

        mShare?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = mIconSize
            layoutParams.height = mIconSize
            it.layoutParams = layoutParams
        }
        mShare?.setImageResource(R.drawable.ic_jane_card_share)
    }

    private fun onCloseClick() {
        mCloseClickListener?.invoke()
    }

    /**
     * The checks run in order: no like-data provider (which is also the case with no delegate)
     * gives a toast, then no network gives a toast, then the like state is checked.
     */
    private fun onLikeClick() {
        if (mLikeDataProvideListener == null) {
            ToastUtil.showCustomToast(R.string.jane_card_bottom_like_data_fail)
            return
        }

        if (!isNetworkAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }

        // If the status is loaded and already liked, only a hint is shown. Otherwise the button
        // animates and is checked.
        mDelegate?.let { shareState ->
            if (shareState.statusLoaded && shareState.liked) {
                ToastUtil.showCustomToast(R.string.likeclick_hint)
            } else {
                mLike?.playAnimation()
                mLike?.setChecked(true)
                // Liked is true but the status is not loaded yet, so the request is not sent again
                // and only the visual state is updated.
                if (shareState.liked) {
                    return@let
                }
                shareState.liked = true
                // The like flag is set before the request is sent, so a second tap while the
                // request is in flight takes the early-return path.
                val data = mLikeDataProvideListener!!.invoke()
                mLikeRequestHandler.invoke(data)
            }
        }
    }

    private fun onMoreClick() {
        mMoreClickListener?.invoke()
    }

    private fun onShareClick() {
        // A delegate listener receives the ShareCallback and decides whether to call handleShare.
        // Without one, the share panel opens directly.
        mShareClickListener?.invoke(mShareCallback) ?: mShareCallback.handleShare()
    }

    /**
     * Reports a share for the delegate's currentGift. An award is started only for status 1 while
     * mShareType is QQ.
     */
    private fun sendShareSuccess() {
        val likeData = mShareTypeData
        if (likeData != null && NetWorkUtils.isAvailable(context)) {
            ApiRequests.shareCard(likeData.type, object : ResultCallback<BaseEntity<CardShareEntity>> {
                override fun onSuccess(response: BaseEntity<CardShareEntity>?) {
                    if (response != null && response!!.isSuccess && response.result != null) {
                        val genericEntity = response.result
                        // 分享统计逻辑: 状态返回 && QQ的时候才加次数
                        if (genericEntity?.status == 1 && mShareType == SocializeMedia.QQ) {
                            AwardService.start(MainApplication.getApplication())
                        }
                    }
                }

                override fun onFail(code: Int, msg: String?) {

                }
            })
        }
    }

    fun attachDelegate(delegate: CardShareState) {
        // Attaching the same delegate twice is a no-op, so attachView is not repeated.
        if (mDelegate == delegate) {
            return
        }

        // 兼容：同一卡片
        if (mDelegate != null && mDelegate!!.shareText?.equals(delegate.shareText) == true) {
            // When the new delegate carries equal shareText, it inherits the old delegate's loaded
            // and liked flags.
            delegate.statusLoaded = mDelegate!!.statusLoaded
            delegate.liked = mDelegate!!.liked
        }
        // This runs while mDelegate is still the previous delegate. The new delegate's liked state
        // is applied further down, after the swap.
        refreshLikeStatus()

        // 释放
        mDelegate?.detachView()

        // 配置显示
        mDelegate = delegate
        this.config(
                delegate.shareEnabled,
                delegate.likeEnabled,
                delegate.downloadEnabled,
                delegate.reportEnabled
        )

        // Exactly one style is applied each time, which resets whatever the previous delegate's
        // style had set.
        if (delegate.posterEnabled) {
            applyHealthCardStyle()
        } else {
            applyNormalCardStyle()
        }
        // 显示状态
        mLike?.setChecked(delegate.liked)
        // The delegate is told about this view only after the style and the checked state are set.
        delegate.attachView(this)
    }

    /**
     * Share is visible only when both showShare and canShare are true, while like and more each
     * follow a single flag.
     */
    fun config(canLike: Boolean = false, canShare: Boolean = false, hasMore: Boolean = false, showShare: Boolean = false) {
        mLike?.let { ViewUtils.setVisible(it, canLike) }
        mShare?.let { ViewUtils.setVisible(it, showShare && canShare) }
        mMore?.let { ViewUtils.setVisible(it, hasMore) }
    }

    /**
     * The ShareHelper calls this when a target is picked. The target is recorded here for onResume
     * and onShareComplete.
     */
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        mShareType = target
        // WeChat shares are reported at pick time rather than on completion. sendShareSuccess
        // still awards only for QQ, so the WeChat award comes later in onResume.
        if (target == SocializeMedia.WEIXIN || target == SocializeMedia.WEIXIN_MONMENT) {
            sendShareSuccess()
        }
        return mShareContentProvider(helper, target)
    }

    override fun onDismiss(helper: ShareHelper) {
        mShareDismissListener?.shareDismiss()
    }

    /**
     * This should be called from the host's onResume. After a WeChat or Moments share it clears
     * mShareType, so at most one award is started per share, and it starts the award only when the
     * WeChat app is reported installed.
     */
    fun onResume() {
        // 微信分享返回页面时上报奖励
        if (mShareType != null) {
            when (mShareType) {
                SocializeMedia.WEIXIN, SocializeMedia.WEIXIN_MONMENT -> {
                    mShareType = null
                    if ((MainApplication.mainClient?.wxApi)?.isWXAppInstalled == true) {
                        AwardService.start(MainApplication.getApplication())
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * The completion code is forwarded first. A QQ share with code 200 is then reported so that
     * sendShareSuccess can award it.
     */
    override fun onShareComplete(helper: ShareHelper, type: SocializeMedia?, code: Int) {
        mShareCompleteListener?.shareComplete(code)
        if (code == 200 && mShareType != null && mShareType == SocializeMedia.QQ) {
            sendShareSuccess()
        }
    }

    override fun onShareStart(helper: ShareHelper) {
        mShareStartListener?.invoke()
    }

    fun onVoiceAlarmStatusChanged(isOpen: Boolean) {
        if (isOpen) {
            mTts?.setImageResource(R.mipmap.ic_jane_card_tts_open)
        } else {
            mTts?.setImageResource(R.mipmap.ic_jane_card_tts_close)
        }
    }

    /**
     * The button stays unchecked until the delegate's status has loaded, whatever its liked flag
     * says.
     */
    fun refreshLikeStatus() {
        if (mDelegate?.statusLoaded == true) {
            val liked: Boolean = mDelegate?.liked ?: false
            mLike?.setChecked(liked)
        } else {
            mLike?.setChecked(false)
        }
    }

    /**
     * Releases the ShareHelper created at construction.
     */
    fun reset() {
        mShareHelper?.release()
    }

    fun setShareVisible(isVisible: Boolean) {
        mShare?.let { ViewUtils.setVisible(it, isVisible) }
    }

    /**
     * Opens the share panel directly, skipping any delegate shareCallbackListener.
     */
    fun showShareUI() {
        mShareCallback.handleShare()
    }

    interface ShareCompleteListener {
        fun shareComplete(code: Int)
    }

    /**
     * Bundles the helper with this view as the anchor, so a delegate can trigger the share later
     * through handleShare.
     */
    class ShareCallback(private val mShareHelper: ShareHelper?,
                        private val mAnchor: JaneCardBottomView) {

        fun handleShare() {
            mShareHelper?.share(mAnchor)
        }
    }

    interface ShareDismissListener {
        fun shareDismiss()
    }

    /**
     * This getter and the ones below read mDelegate on every access, so they always follow the
     * currently attached delegate.
     */
    private val mLikeRequestHandler: (CardLikeRequestData) -> Unit
        get() = mDelegate?.giftListener ?: mDefaultLikeRequestHandler


    private val mMoreClickListener: (() -> Unit)?
        get() = mDelegate?.onDismissAction

    private val mCloseClickListener: (() -> Unit)?
        get() = mDelegate?.onSecondaryAction

    private val mLikeDataProvideListener: (() -> CardLikeRequestData)?
        get() = mDelegate?.giftProvider

    private val mShareClickListener: ((ShareCallback?) -> Unit)?
        get() = mDelegate?.shareCallbackListener


    private val mShareDismissListener: ShareDismissListener?
        get() = mDelegate?.shareDismissListener


    private val mShareCompleteListener: ShareCompleteListener?
        get() = mDelegate?.shareCompleteListener

    private val mShareStartListener: (() -> Unit)?
        get() = mDelegate?.onPrimaryAction

    /**
     * Falls back to mDefaultShareContentProvider when the delegate supplies no shareParamFactory.
     */
    private val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam?
        get() = mDelegate?.shareParamFactory ?: mDefaultShareContentProvider

    /**
     * When this is null, or there is no network, sendShareSuccess reports nothing.
     */
    private val mShareTypeData: CardLikeRequestData?
        get() = mDelegate?.currentGift

}

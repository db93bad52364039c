/*
 * Runs the home screen of the voice assistant: a chat list of spoken and typed sentences, a
 * message line that swaps with a bubble strip, two rotating action strips, coin and operation
 * entries, and several one-off hints. The presenter does the work and calls back through the
 * HomeView overrides, which update views or open other screens. Views come from lazy bindView
 * lookups, and the chat adapter is only created in a runnable that onActivityCreated posts, so any
 * list-touching callback needs that post to have run. Visibility of the message, bubble, coins and
 * bottom entry is derived from a few shared fields and recomputed by the refresh methods. Hide,
 * show, pause and resume drive the presenter's visibility flag and the action loop.
 */
package com.ralnevex.main.function.main.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseWebActivity
import app.base.dialog.BaseMvpFragment
import app.base.common.ext.addEndListener
import com.ralnevex.utils.net.isNetworkAvailable
import app.media.AudioPlayer
import app.media.DialogFactory
import app.media.TtsController
import app.dao.DaoUtils
import com.ralnevex.entity.DLEntity
import app.image.ImageLoader
import com.airbnb.lottie.LottieAnimationView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.base.helper.CoinHelper
import app.assistant.bridge.ConfigCache as ConfigHelper
import app.assistant.bridge.UserStatus
import app.assistant.bridge.VoiceAlarmManager
import app.assistant.bridge.VoiceSdkMessenger
import com.ralnevex.main.function.aicards.busInfo.activity.BusInfoMapActivity
import com.ralnevex.main.function.aicards.navigation.activity.RouteCalculateActivity
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.greenCross.activity.GreenCrossActivity
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity
import com.ralnevex.main.function.health.search.activity.VideoSearchActivity
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.activity.OperateActivity
import app.main.adapter.VoiceChatAdapter as VoiceAdapter
import app.main.action.item.ActionItemHolder as ActionMainViewHolder
import app.main.action.item.ActionItemHolder as ActionViewHolder
import app.data.entity.AdvertisingEntity
import com.ralnevex.main.function.main.entity.LaunchState
import app.data.entity.OperateEntity
import app.data.entity.VoiceEntity
import com.ralnevex.main.function.main.event.ActionLoopEvent
import com.ralnevex.main.function.main.event.CoinAwardEvent
import com.ralnevex.main.function.main.event.DismissVipServiceHintEvent
import com.ralnevex.main.function.main.event.MarqueeUpdateEvent
import com.ralnevex.main.function.main.event.RefreshBeEvent
import com.ralnevex.main.function.main.event.SendNlpFromNotificationEvent
import com.ralnevex.main.function.main.helper.MainActionHelper
import app.main.card.presenter.MainCardPresenter
import app.card.bundle.CardArguments
import app.card.bundle.GuideHelper
import app.card.bundle.JaneAnimHelper
import app.card.bundle.JaneTextPool
import app.card.bundle.TextEllipsizer
import app.card.bundle.VipServiceCache
import app.ui.view.HomeView
import com.ralnevex.main.function.main.widget.BrImageSpan
import com.ralnevex.main.function.main.widget.BubbleView
import com.ralnevex.main.function.main.widget.CardCoinsView as CoinsView
import com.ralnevex.main.function.main.widget.GoodsMarqueeView
import com.ralnevex.main.function.main.widget.MainFrameLayout
import com.ralnevex.main.function.main.widget.MainQuestionView
import com.ralnevex.main.function.main.widget.PhoneDoctorActivateView
import com.ralnevex.main.function.message.activity.MessageActivity
import com.ralnevex.main.function.settings.activity.CoinActivity
import com.ralnevex.main.function.settings.activity.SettingActivity
import com.ralnevex.main.function.settings.activity.XTIdentifyActivity
import app.model.ActivateEntity
import app.model.BubbleEntity
import app.model.OrgEntity
import app.speech.SdkConfig
import app.stats.upload.StatsUploader
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import com.ralnevex.widget.viewswitcher.AutoLayoutView
import kotterknife.bindView
import kotlinx.android.synthetic.main.fragment_main.*
import kotlin.math.abs
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面fragment
 */
class MainFragment : BaseMvpFragment<MainCardPresenter>(), HomeView, View.OnClickListener {

    /**
     * Factory used by the host; the fragment has no arguments, so it simply calls the constructor.
     */
    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }

        /**
         * Layout modes for the on-screen elements; the only check in this fragment is
         * refreshActionLayout, which shows the main action strip in SHOW_ALL alone.
         */
        enum class ElementsStatus {
            SHOW_ALL,//显示所有
            HIDE_ALL,
            HIDE_BOTTOM//底部按钮栏 隐藏
        }
    }

    /**
     * Each bindView property looks up its view on first access and yields null when the layout
     * lacks that id, which is why every use goes through "?.".
     */
    val mBottomVoice: FrameLayout?  by bindView(R.id.bottom_voice)
    val mBottomKeyboard : LinearLayout?  by bindView(R.id.bottom_keyboard)
    val mTouchInterceptor: View?  by bindView(R.id.touchInterceptor)
    val mIvShowKeyboard: ImageView?  by bindView(R.id.iv_show_keyboard)
    val mIvShowVoice: ImageView?  by bindView(R.id.iv_show_voice)
    val mTvSend: TextView?  by bindView(R.id.tv_send)
    val mEditText: EditText?  by bindView(R.id.editText)
    val mRecyclerView: RecyclerView?  by bindView(R.id.rv_list)
    val mIvTts: ImageView?  by bindView(R.id.iv_tts)
    val mQuestionView: MainQuestionView?  by bindView(R.id.question_view)
    val mLavMascot: LottieAnimationView?  by bindView(R.id.lav_mascot)
    val mCoinsView: CoinsView?  by bindView(R.id.coinsView)
    val mBubble: BubbleView?  by bindView(R.id.bubble)
    private val mElements: RelativeLayout?  by bindView(R.id.element_container)
    private val mRlMessage: RelativeLayout?   by bindView(R.id.rl_message)
    val mTvMessage: TextView?  by bindView(R.id.tv_message)
    private val mLavMessage: LottieAnimationView?  by bindView(R.id.lav_message)
    private val mTvVoiceMessage: TextView?  by bindView(R.id.tv_voice_message)
    private val mRootViews: RelativeLayout?  by bindView(R.id.root_view)
    val mPelmeTraView: FrameLayout?  by bindView(R.id.fl_pelmetra)
    val mMainFrameLayout: MainFrameLayout?  by bindView(R.id.mfl_view)
    val mGoodsMarqueeView: GoodsMarqueeView?  by bindView(R.id.goodsMarqueeView)
    private val mActionLayout: AutoLayoutView?  by bindView(R.id.alv_action)
    private val mActionMainLayout: AutoLayoutView?  by bindView(R.id.alv_main_action)
    /**
     * Binds the same rv_list view as mRecyclerView; showNotice uses this name only to scroll to
     * the newest entry.
     */
    private val mRvVoiceList: RecyclerView?  by bindView(R.id.rv_list)
    val mIvSetting: ImageView?  by bindView(R.id.iv_setting)
    val mIvNotify: ImageView?  by bindView(R.id.iv_notify)
    val mIvHelp: ImageView?  by bindView(R.id.iv_help)
    val mIvHideBottom: ImageView?  by bindView(R.id.iv_hide_bottom_view)
    val mIvShowBottom: ImageView?  by bindView(R.id.iv_show_bottom_view)
    private val mIvOrgLogo: ImageView?  by bindView(R.id.iv_org_logo)
    /**
     * A notNull delegate: reading it before the posted block in onActivityCreated assigns it
     * throws IllegalStateException, so showNotice and clearList depend on that block having run.
     */
    var mAdapter by Delegates.notNull<VoiceAdapter>()
    /** The activity's voice button, as MainFragmentSetupRunnable looks it up. */
    var mIvVoice: View? = null
    /**
     * Pixel width handed to TextEllipsizer, so message text is cut to fit this width rather than
     * the view's measured width.
     */
    private val mMessageLength by lazy { resources.getDimensionPixelOffset(R.dimen.x500) }
    /**
     * Built once on first access; if the mascot view is missing at that moment, lazy stores the
     * null and every later animation call becomes a no-op.
     */
    val mMainJaneAnimHelper: JaneAnimHelper? by lazy { mLavMascot?.let { JaneAnimHelper(it) } }
    val audioPlayer: AudioPlayer by lazy { AudioPlayer.getInstance() }
    private var mPopupView: View? = null
    private var mPhoneDoctorActivateView: PhoneDoctorActivateView? = null
    private var mOperateEntity: AdvertisingEntity? = null
    /**
     * The last message text and its action flag, kept by showMessage so refreshMessageText can lay
     * the same text out again.
     */
    private var mMessageSequence: CharSequence? = null
    private var mMessageIsAction: Boolean? = null
    /**
     * Coins are shown only when this flag and message visibility are both true; see
     * refreshCoinsVisibility.
     */
    private var mCoinsEnabled = false

    /**
     * Observers are registered at construction with the fragment itself as lifecycle owner, so
     * they receive values only while that lifecycle is active and are removed when it is
     * destroyed.
     */
    init {
        VoiceAlarmManager.INSTANCE.voiceAlarmState.observe(this, Observer<Boolean> {
            updateTtsIcon(it)
        })
        UserManager.getUser().mObservableActInfo.observe(this, Observer<ActivateEntity> { activateInfo ->
            if (activateInfo != null) {
                ImageLoader.load(context, activateInfo.orgLogo, mIvOrgLogo)
                activateInfo.orgCode?.let {
                    SdkConfig.setOrgCode(it)
                }
                // After the org code is handed to the speech config, message 11018 is sent to the
                // voice SDK with no payload; the service list from the same activation info then
                // decides whether the phone-doctor hint appears.
                VoiceSdkMessenger.sendMessageWithData(11018, null)
                showPhoneDoctorActivate(activateInfo.serviceList)
            }
        })
    }

    /**
     * Declared after the init block; property initializers and init blocks run in source order,
     * but the observers only read views, not this field.
     */
    private var mElementsStatus = ElementsStatus.SHOW_ALL


    override fun createPresenter(): MainCardPresenter {
        return MainCardPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }


    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // View.post delays adapter creation and listener wiring until the frame layout is attached
        // and laid out, and runs the block on the main thread.
        mMainFrameLayout?.post {
            // The first lambda lets the adapter read the presenter's pending sentence time on each
            // bind; the second handles a tap on a list row.
            mAdapter = VoiceAdapter({ presenter?.pendingTime }, { position ->
                // A tap on a finished entry asks it again, unless a sentence is pending.
                val item = mAdapter.getItem(position)
                // Status 0 is what showNotice stores for a finished entry, so in-progress rows
                // (status 1) cannot be replayed, and nothing is replayed while
                // presenter.pendingTime is non-null.
                if (ClickUtil.isClick() && item != null && item.status == 0 && presenter?.pendingTime == null) {
                    presenter?.beginTimedAnswer(item.time, item.content)
                }
            })
            mRecyclerView?.adapter = mAdapter
            mIvTts?.setOnClickListener(this)
            mIvSetting?.setOnClickListener(this)
            mTvMessage?.setOnClickListener(this)
            mIvNotify?.setOnClickListener(this)
            mIvHelp?.setOnClickListener(this)
            mPelmeTraView?.setOnClickListener(this)
            mIvHideBottom?.setOnClickListener(this)
            mIvShowBottom?.setOnClickListener(this)
            mLavMascot?.setOnClickListener(this)
        }
        // The rest of the set-up (list layout, keyboard input, question tags, bubbles, coins,
        // the first-run guide) runs after the block above.
        mMainFrameLayout?.post(MainFragmentSetupRunnable(this))
    }

    /**
     * Hides the activity's voice button, plays the greeting that matches the speaker gender, and
     * anchors the guide on the help icon; the voice button comes back and the download hint runs
     * only in the guide's dismiss callback.
     */
    fun showJaneGuideView() {
        (activity as? MainActivity).let {
            it?.setVoiceVisibility(false)
        }
        if (!UserManager.getUser().isMaleSpeaker) {  //说话人是否是男性
            AudioPlayer.getInstance().playAssetAsync("login_guide_female.mp3")
        } else {
            AudioPlayer.getInstance().playAssetAsync("login_guide_male.mp3")
        }
        // If the activity or the help icon is null, no guide is shown and the voice button stays
        // hidden.
        activity?.let { activity ->
            mIvHelp?.let { view ->
                GuideHelper.showGuide(activity, view) {
                    (activity as? MainActivity)?.setVoiceVisibility(true)
                    JaneGuideDismissLambda(activity, this@MainFragment).invoke()
                    showDownloadHint()
                }
            }
        }
    }

    /**
     * Shows a full-screen prompt for the service with id 2 only when every guard passes: not
     * launched from outside, the guide animation flag already false, service 8 in the activated
     * list, service 2 cached with status 0 or less, no reminder in the last three days, and the
     * user not activated.
     */
    private fun showPhoneDoctorActivate(serviceList: ArrayList<Int>?) {
        if (getLaunchState().isStartedFromOutside) {
            return
        }
        if (SPUtils.getBoolean("sp_show_guide_animation", true)) {
            return
        }
        // Runs before the service checks, so once the guide is done any call that reaches here
        // marks the hint as not shown, even when one of the checks below then returns.
        SPUtils.putBoolean("sp_vipservice_hint_show", false)
        if (serviceList == null || !serviceList.contains(8)) {
            return
        }

        // A missing service or any positive status ends here, so only a cached service with status
        // zero or below can show the prompt.
        val service = VipServiceCache.INSTANCE.findServiceById(2)
        if (service == null || service.status > 0) {
            return
        }
        // Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; a reminder stored one day ago
        // gives about 86,400,000, which is below that and returns. abs() also makes a clock set
        // back inside the window count as recent.
        val now = System.currentTimeMillis()
        val latest = SPUtils.getLong("sp_phonedoctor_activate_remind_time", 0L)
        // 三天内只提醒一次
        if (abs(now - latest) < 3 * 24 * 60 * 60 * 1000L) {
            return
        }
        val activeInfo = UserManager.getUser().activateInfo
        if (null != activeInfo && activeInfo.isActivated()) {
            return
        }
        val context = context ?: return
        // Both -1 values are MATCH_PARENT, so the prompt covers the whole root layout.
        val layoutParams = ViewGroup.LayoutParams(-1, -1)
        mPhoneDoctorActivateView = PhoneDoctorActivateView(context)
        service.data?.let {
            it.tip?.let {
                mPhoneDoctorActivateView?.setContent(it)
            }
        }
        mPhoneDoctorActivateView?.setButtonClickListener(object :
            PhoneDoctorActivateView.ButtonClickListener {
            override fun onClick(buttonId: Int) {
                // Button 101 only closes the prompt, 102 opens the service through the presenter
                // and then closes it; any other id is ignored.
                when (buttonId) {
                    101 -> removeVipServiceHint()
                    102 -> {
                        presenter?.openPhoneDoctor()
                        removeVipServiceHint()
                    }
                }
            }
        })
        (activity as? MainActivity).let {
            it?.setVoiceVisibilityIfAllowed(false)
        }
        mRootViews?.addView(mPhoneDoctorActivateView, layoutParams)
        SPUtils.putBoolean("sp_vipservice_hint_show", true)
        // The reminder time is stored only when the prompt is actually added, so the three-day
        // window counts from the last display.
        SPUtils.putLong("sp_phonedoctor_activate_remind_time", System.currentTimeMillis())
    }

    /**
     * Offers to resume downloads that have not finished; with no unfinished downloads, a launch
     * from outside or no context, nothing is shown.
     */
    fun showDownloadHint() {
        if (getLaunchState().isStartedFromOutside) {
            return
        }
        val list = DaoUtils.getDownloadAppManager().getUnfinishedList()
        if (!list.isNullOrEmpty()) {
            val context = context
                ?: return
            // Title and the third text are empty strings; cancel button and back-cancel both call
            // cancelDownloads, so dismissing the dialog either way drops the pending downloads.
            DialogFactory.instance.createTipConfirmDialog(
                context,
                "",
                getString(R.string.downloadapp_main_hint),
                "",
                getString(R.string.br_cancel),
                getString(R.string.goon),
                View.OnClickListener {
                    // Resuming needs the activity; if the fragment has been detached, the click
                    // returns without resuming or cancelling.
                    presenter?.resumeDownloads(
                        activity
                            ?: return@OnClickListener, list
                    )
                },
                View.OnClickListener { presenter?.cancelDownloads() },
                DialogInterface.OnCancelListener { presenter?.cancelDownloads() },
                null
            )
        }
    }

    /**
     * Once the view is ready the presenter loads the operation list, the knowledge entry and the
     * coin award, in that order.
     */
    override fun onViewReady() {
        super.onViewReady()
        presenter?.run {

            loadOperateList()

            loadKnowledgeGuarded(false, true)

            requestAward()
        }
    }

    /**
     * Safe to call repeatedly: only the first call after a prompt was added restores the voice
     * button, removes the view and clears the shown flag.
     */
    private fun removeVipServiceHint() {
        if (mPhoneDoctorActivateView != null) {
            (activity as? MainActivity).let {
                it?.setVoiceVisibilityIfAllowed(true)
            }
            mRootViews?.removeView(mPhoneDoctorActivateView)
            mPhoneDoctorActivateView = null
            SPUtils.putBoolean("sp_vipservice_hint_show", false)
        }
    }

    /**
     * Clears the question tags and shows three fresh texts; each pick passes the earlier picks to
     * pickRandomText, so the three can differ.
     */
    override fun showLoading() {
        mQuestionView?.removeQuestionsContainerViews()
        val pool = JaneTextPool.instance
        val first = pool.pickRandomText()
        val second = pool.pickRandomText(first)
        val third = pool.pickRandomText(first, second)
        mQuestionView?.showData(first, second, third)
    }


    override fun showNetworkError() {
        (activity as? MainActivity)?.cancelVoiceAction()
    }

    /**
     * Despite the name, this only swaps the notify icon between the unread and the plain version.
     */
    override fun setLoadingVisible(hasUnreadMessage: Boolean) {
        if (hasUnreadMessage) {
            iv_notify.setImageResource(R.mipmap.ic_notify_new)
        } else {
            iv_notify.setImageResource(R.mipmap.ic_notify)
        }
    }


    /**
     * Leaves the current dialog and opens XTIdentifyActivity; the hard cast needs the host to be
     * MainActivity, or it throws ClassCastException.
     */
    override fun hideEmptyView() {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null && !mainActivity.isNetworkAvailable()) {
            ToastUtil.showNetworkErrorMsg()
        }
        dismissDialog()
        startActivity(
            XTIdentifyActivity.createIntent(activity as MainActivity)
        )
    }


    override fun showEmptyView() {
        dismissDialog()
        val context = context ?: return
        startActivity(UserInformationActivity.createIntent(context))
        StatsUploader.report(100012)

    }

    override fun openHealthNews() {
        dismissDialog()
        startActivity(
            HealthMsgCategoryActivity.createIntent(context)
        )
    }

    /**
     * With coins enabled, opens the coin center; otherwise the answer is shown in the
     * voice-message line and spoken through TTS, the same pattern showContent and hideContent use.
     */
    override fun openCoinCenter() {
        if (!(activity as MainActivity).isNetworkAvailable()) {
            ToastUtil.showNetworkErrorMsg()
        }
        if (CoinHelper.getInstance().isEnabled) {
            dismissDialog()
            startActivity(CoinActivity.newIntent(activity as MainActivity))
        } else {
            // Showing the message layout but hiding tv_message leaves only the plain voice-message
            // text visible.
            setMessageVisible(true)
            mTvMessage?.isVisible = false
            mTvVoiceMessage?.text = getString(R.string.speak_no_health_card)
            TtsController.speakWithVolumeCheck(
                MainApplication.getApplication(),
                getString(R.string.speak_no_health_card)
            )
        }
    }

    override fun searchVideo(name: String) {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null && !mainActivity.isNetworkAvailable()) {
            ToastUtil.showNetworkErrorMsg()
        }
        dismissDialog()
        VideoSearchActivity.startWithKeywords(activity as MainActivity, name)
    }

    override fun openGreenCross() {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null && !mainActivity.isNetworkAvailable()) {
            ToastUtil.showNetworkErrorMsg()
        }
        dismissDialog()
        GreenCrossActivity.start(activity as MainActivity)
    }

    /**
     * Switches the input back to voice by clicking the show-voice icon, sends the text as a
     * finished sentence, then clears the typed input.
     */
    override fun showTitle(text: String) {
        mIvShowVoice?.callOnClick()
        sendTextMessage(text)
        mEditText?.setText("")
    }

    override fun updateUi() {
        dismissDialog()
        activity?.let {
            val url = ConfigHelper.getDiseaseUrl()
            startActivity(
                BaseWebActivity.newIntent(
                    it, url, getString(R.string.healthdiagnosis_diagnosis)
                )
            )
        }
    }

    /**
     * The main strip's tag records whether records exist, and refreshActionLayout reads it; the
     * helper gets a mutable copy of the list for its loop.
     */
    override fun showRecords(list: List<OperateEntity>?) {
        if (!list.isNullOrEmpty()) {
            mActionLayout?.isVisible = true
            mActionMainLayout?.tag = true
            refreshActionLayout()
            MainActionHelper.setDataList(list.toMutableList())
        } else {
            mActionLayout?.isVisible = false
            mActionMainLayout?.tag = false
            refreshActionLayout()
        }
    }

    /**
     * Keeps the chat list in step with a streaming answer: entries are keyed by time, status 1
     * means still arriving and 0 means done. For example, with last entry (100, status 1), a call
     * (200, "hi", false) removes that entry and appends (200, "hi", 1); a later (200, "hi there",
     * true) rewrites it in place to status 0.
     */
    override fun showNotice(time: Long, content: String, isDone: Boolean) {
        // A finished sentence with empty text removes its entry, but only when it is the last row
        // and its time matches.
        if (isDone && content.isEmpty()) {
            // 最后一条信息内容为空，直接删除该条数据
            if (mAdapter.itemCount > 0) {
                val lastIndex = mAdapter.itemCount - 1
                val lastItem = mAdapter.getItem(lastIndex)
                if (lastItem != null && lastItem.time == time) {
                    mAdapter.notifyItemRemoved(lastIndex)
                    mAdapter.data.remove(lastItem)
                }
            }
        } else {
            // Same time as the last row means an update of that row; the send animation plays only
            // once the text is final.
            if (!mAdapter.isEmpty && mAdapter.getItem(mAdapter.itemCount - 1).time == time) {
                mAdapter.getItem(mAdapter.itemCount - 1).let {
                    it.content = content
                    it.status = if (isDone) 0 else 1
                }
                if (isDone) {
                    mMainJaneAnimHelper?.playSendServer()
                }
                mAdapter.notifyItemChanged(mAdapter.itemCount - 1)
            } else {
                // A different time starts a new row; if the previous last row is still in progress
                // it is removed first, so at most one unfinished row sits at the end.
                val lastIndex = mAdapter.itemCount - 1
                if (lastIndex >= 0) {
                    val lastItem = mAdapter.getItem(lastIndex)
                    if (null != lastItem) {
                        if (lastItem.time != time && lastItem.status == 1) {
                            mAdapter.notifyItemRemoved(lastIndex)
                            mAdapter.data.remove(lastItem)
                        }
                    }
                }
                // Inserting at itemCount appends; with an empty list that is position 0.
                mAdapter.insert(
                    VoiceEntity(
                        time,
                        content,
                        if (isDone) 0 else 1
                    ), mAdapter.itemCount
                )
                if (isDone) {
                    mMainJaneAnimHelper?.playSendServer()
                }
                // Scrolling is posted so it runs after the insert has reached the RecyclerView.
                mRvVoiceList?.post{
                    mRvVoiceList?.scrollToPosition(mAdapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * Shows either a tappable message (isMessage true) or a plain spoken line; null or empty text
     * clears both and returns the mascot to idle.
     */
    override fun showMessage(
        stats: Int,
        isMessage: Boolean,
        message: CharSequence?,
        isAction: Boolean
    ) {
        if (message.isNullOrEmpty()) {
            mMainJaneAnimHelper?.playIdle(false)
            setMessageVisible(false)
            mTvMessage?.isVisible = false
            mTvVoiceMessage?.text = null
        } else {
            // The text and action flag are kept so refreshMessageText can redraw the same message
            // later.
            if (isMessage) {
                mMessageIsAction = isAction
                mMessageSequence = message
                setMessageVisible(true)
                mTvMessage?.isVisible = true
                mTvVoiceMessage?.text = null

                mTvMessage?.let {
                    val ellipsize = TextEllipsizer.instance.ellipsizeText(
                        mMessageLength,
                        it.paint,
                        message,
                        isAction
                    )
                    // An action message gets " -" appended, and the final "-" is replaced on
                    // screen by the arrow image, since the span covers only the last character.
                    if (isAction) {
                        ellipsize.append(" -")
                        val drawable = skin.support.content.res.SkinCompatResources.getDrawable(it.context, R.mipmap.ic_main_message_arrow)
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        ellipsize.setSpan(
                            BrImageSpan(drawable),
                            ellipsize.length - 1,
                            ellipsize.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    it.text = ellipsize
                }
                // The mascot goes idle only when no sentence is pending; otherwise the animation
                // for the running sentence is left alone.
                if (presenter?.pendingTime == null) {
                    mMainJaneAnimHelper?.playIdle(false)
                }
            } else {
                (activity as? MainActivity)?.restoreState()
                // Stats 0 to 3 pick greeting, click, no-talk and semantic-failure animations; any
                // other value leaves the mascot as it is.
                setMessageVisible(true)
                mTvMessage?.isVisible = false
                mTvVoiceMessage?.text = message
                when (stats) {
                    0 -> mMainJaneAnimHelper?.playGreeting()
                    1 -> mMainJaneAnimHelper?.playClick()
                    2 -> mMainJaneAnimHelper?.playNoTalk()
                    3 -> mMainJaneAnimHelper?.playSemanticFailure()
                }
            }
        }
    }

    /**
     * Lays the stored message out again with the same ellipsize and arrow steps as showMessage;
     * mMessageIsAction == true treats an unset flag as false.
     */
    fun refreshMessageText() {
        val message = mTvMessage ?: return
        val sequence = mMessageSequence
        // Only redraws while the message view is visible and a message has been stored.
        if (sequence != null && message.visibility == View.VISIBLE) {
            val ellipsize = TextEllipsizer.instance.ellipsizeText(
                mMessageLength,
                message.paint,
                sequence,
                mMessageIsAction == true
            )
            if (mMessageIsAction == true) {
                ellipsize.append(" -")
                val drawable = skin.support.content.res.SkinCompatResources.getDrawable(message.context, R.mipmap.ic_main_message_arrow)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                ellipsize.setSpan(
                    BrImageSpan(drawable),
                    ellipsize.length - 1,
                    ellipsize.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            message.text = ellipsize
        }
    }

    /**
     * The recommendation is shown 300 ms later on the activity captured now, and only when the
     * host is MainActivity.
     */
    override fun showRecommendation(recommendation: QuestionRecommendData.QuestionRecommendEntity) {
        val activity = activity
        if (activity != null && activity is MainActivity) {
            CommonUtil.postDelayed({ activity.showQuestionRecommend(recommendation) }, 300L)
        }
    }


    /**
     * Only tells the adapter that everything changed; the adapter's data is not emptied here.
     */
    override fun clearList() {
        mAdapter.notifyDataSetChanged()
    }

    override fun showLocation(locationData: BusInfoMapActivity.LocationData) {
        activity?.let {
            BusInfoMapActivity.startLocation(it, locationData)
        }
    }

    /**
     * Does nothing while the fragment is hidden; otherwise hides the soft keyboard and drops focus
     * from the input.
     */
    fun hideKeyboardIfNeeded(activity: FragmentActivity?) {
        if (isHidden) {
            return
        }
        if (activity != null) {
            KeyboardUtil.hideSoftInput(activity)
        }
        mEditText?.clearFocus()
    }

    /**
     * Forwards to the presenter, which builds and speaks the card for this status.
     */
    fun sendStatusToChat(status: Int, message: String, tts: String) {
        presenter?.speakCard(status, message, tts)
    }

    /**
     * Feeds a TTS progress step to the presenter, which reports back through showNotice.
     */
    fun sendMessageToChat(createTime: Long, content: String, isDone: Boolean) {
        presenter?.onTtsProgress(createTime, content, isDone)
    }

    /**
     * The presenter's sentenceTime marks the sentence now being recognized; the mascot switches to
     * its recognition animation.
     */
    fun updateTimeDisplay(time: Long) {
        presenter?.sentenceTime = time
        mMainJaneAnimHelper?.playSpeechRecognition()
    }

    /**
     * 停止 相关动画
     */
    fun stopJaneAnim() {
        // Plays the same speech-recognition animation that updateTimeDisplay starts.
        mMainJaneAnimHelper?.playSpeechRecognition()
    }

    fun pauseJaneAnim() {
        mMainJaneAnimHelper?.doNothing()
    }

    fun resumeJaneAnim() {
        mMainJaneAnimHelper?.playSpeechRecognitionCancel()
    }

    /**
     * Switches between the message layout and the bubble strip, which are always set to opposite
     * visibility. With a Lottie background and a real change, both are hidden, the background
     * plays, and its end listener applies the final state.
     */
    override fun setMessageVisible(visible: Boolean) {
        val messageBg = mLavMessage
        if (messageBg == null) {
            setMessageLayoutVisible(visible)
            mBubble?.isVisible = !visible
        } else if (isMessageVisible() != visible) {
            setMessageLayoutVisible(false)
            mBubble?.isVisible = false
            messageBg.visibility = View.VISIBLE
            // Removing older listeners first stops an earlier, unfinished transition from applying
            // its own end state afterwards.
            messageBg.removeAllAnimatorListeners()
            messageBg.addEndListener {
                setMessageLayoutVisible(visible)
                mBubble?.isVisible = !visible
                messageBg.visibility = View.GONE
            }
            // 根据显示或隐藏调整动画播放方向
            val speed = messageBg.speed
            // Showing makes the speed negative and hiding makes it positive, so the same clip
            // plays backwards to show and forwards to hide; with speed 1.0, a show sets -1.0 and
            // the next hide sets 1.0 again.
            if (visible && speed > 0 || !visible && speed < 0) {
                messageBg.speed = -speed
            }
            messageBg.playAnimation()
        } else {
            setMessageLayoutVisible(visible)
            mBubble?.isVisible = !visible
        }
        // While the transition runs the message layout is hidden, so coins stay hidden until the
        // end listener calls setMessageLayoutVisible.
        refreshCoinsVisibility()
    }

    /**
     * A missing message layout counts as not visible.
     */
    fun isMessageVisible(): Boolean {
        return mRlMessage.run { this != null && this.visibility == View.VISIBLE }
    }

    /**
     * Every change of the message layout recomputes coin visibility, since coins show only
     * together with the message.
     */
    private fun setMessageLayoutVisible(visible: Boolean) {
        mRlMessage?.isVisible = visible
        refreshCoinsVisibility()
    }

    fun setOperateEntity(entity: AdvertisingEntity?) {
        mOperateEntity = entity
        refreshCoinsVisibility()
    }

    /**
     * Reads the external launch flag and target id from MainActivity; any other host gives a state
     * with no outside launch and a null id.
     */
    override fun getLaunchState(): LaunchState {
        return if (activity is MainActivity) {
            LaunchState(
                (activity as MainActivity).isGoToMainWithInteraction(),
                (activity as MainActivity).getGoToInteractionId()
            )
        } else {
            LaunchState(false, null)
        }
    }

    /**
     * Both AutoLayoutViews flip to their off-screen view; each such view creates its holder once,
     * caches it in its tag and is rebound with the new entity on later turns.
     */
    fun showActionView(operateEntity: OperateEntity) {
        val nextView = mActionLayout?.nextView
        val actionHolder: ActionViewHolder
        // The tag doubles as the holder cache, so an untagged view is one that has never been
        // bound.
        if (nextView?.tag == null) {
            val context = context
            if (nextView == null) {
                return
            }
            actionHolder = ActionViewHolder(context, nextView)
            nextView.tag = actionHolder
        } else {
            actionHolder = nextView.tag as ActionViewHolder
        }
        actionHolder.bind(operateEntity)

        val mainNextView = mActionMainLayout?.nextView
        val actionMainHolder: ActionMainViewHolder
        if (mainNextView?.tag == null) {
            val context = context
            // If the main strip has no next view, this returns after the first strip's view is
            // bound, and neither strip flips.
            if (mainNextView == null) {
                return
            }
            actionMainHolder = ActionMainViewHolder(context, mainNextView)
            mainNextView.tag = actionMainHolder
        } else {
            actionMainHolder = mainNextView.tag as ActionMainViewHolder
        }
        actionMainHolder.bind(operateEntity)

        // Both strips flip only after both are bound, so they change in the same step.
        mActionMainLayout?.showNext()
        mActionLayout?.showNext()
    }

    /**
     * Here restoreState opens route calculation with the bundle rather than restoring fragment
     * state.
     */
    override fun restoreState(bundle: Bundle) {
        dismissDialog()
        val context = context ?: return
        RouteCalculateActivity.start(context, bundle)

    }

    /**
     * Closes any open dialog by letting MainActivity restore its state.
     */
    override fun dismissDialog() {
        (activity as? MainActivity).let {
            it?.restoreState()
        }
    }

    /**
     * Clears the presenter's pending recommendation before the activity shows the card from the
     * bundle.
     */
    override fun saveState(bundle: Bundle) {
        presenter?.clearRecommendPending()
        (activity as? MainActivity).let {
            it?.showCardFragment(bundle, true)
        }
    }

    /**
     * Non-null while a sentence is pending; the click handlers use this to ignore taps during a
     * sentence.
     */
    fun getPendingId(): Long? {
        return presenter?.pendingTime
    }

    override fun showContent() {
        setMessageVisible(true)
        mTvMessage?.isVisible = false
        mTvVoiceMessage?.text = getString(R.string.i_do_not_know)

        TtsController.speakWithVolumeCheck(
            MainApplication.getApplication(),
            getString(R.string.i_do_not_know)
        )
    }

    /**
     * With an operation entity of type 2 the knowledge card opens; with any other type, or with no
     * entity, the no-health-card answer is shown and spoken. The return exits hideContent itself,
     * not just the apply block.
     */
    override fun hideContent() {
        mOperateEntity?.apply {
            if (this.type == 2) {
                saveState(CardArguments.knowledgeBundle())
            } else {
                setMessageVisible(true)
                mTvMessage?.isVisible = false
                mTvVoiceMessage?.text = getString(R.string.speak_no_health_card)
                TtsController.speakWithVolumeCheck(
                    MainApplication.getApplication(),
                    getString(R.string.speak_no_health_card)
                )
            }
            return
        }
        setMessageVisible(true)
        mTvMessage?.isVisible = false
        mTvVoiceMessage?.text = getString(R.string.speak_no_health_card)
        TtsController.speakWithVolumeCheck(
            MainApplication.getApplication(),
            getString(R.string.speak_no_health_card)
        )
    }

    /**
     * Builds a call dialog for the organisation: the tip text is shown and spoken, the call row
     * dials only when a phone number exists, and both the call and close rows dismiss it.
     */
    override fun showGoodDetail(org: OrgEntity) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_org_call, null)
        val dialog = MDialog.Builder(context).setCustomContent(view).build()
        // Touches outside do not close the dialog; only the call or close row does.
        dialog.setCanceledOnTouchOutside(false)

        val tvTip = view.findViewById<TextView>(R.id.tv_tip)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val rlOrgCall = view.findViewById<RelativeLayout>(R.id.rl_org_call)
        val tvOrgCallNum = view.findViewById<TextView>(R.id.tv_org_call_num)
        val ivLogo = view.findViewById<ImageView>(R.id.iv_logo)
        val rlClose = view.findViewById<RelativeLayout>(R.id.rl_close)

        rlOrgCall.setOnClickListener {
            val phoneNum: String? = org.phone
            if (phoneNum != null) {
                presenter?.callPhone(phoneNum)
            }
            dialog.dismiss()
        }
        rlClose.setOnClickListener { dialog.dismiss() }
        dialog.setDismissListener { }
        ImageLoader.loadWithPlaceholder(
            org.panelLogo,
            R.mipmap.default_expert_list_head_round,
            R.mipmap.default_expert_list_head_round,
            ivLogo
        )

        tvTip.text = getString(R.string.dialog_org_call_tip, org.name, org.phone)
        tvName.text = getString(R.string.dialog_org_call_name, org.name)
        tvOrgCallNum.text = getString(R.string.dialog_org_call_num, org.phone)
        context?.let {
            TtsController.speakWithVolumeCheck(
                it,
                getString(R.string.dialog_org_call_tip, org.name, org.phone)
            )
        }

        val window = dialog.window
        window?.run { setWindowAnimations(R.style.bounce_dialog_style) }
        dialog.show()
    }


    /**
     * Every start in this fragment goes through the host activity with no options; once detached,
     * the intent is dropped.
     */
    override fun startActivity(intent: Intent) {
        activity?.startActivity(intent, null)
    }

    fun setPopupVisible(visible: Boolean) {
        mPopupView?.isVisible = visible
    }

    fun setHelpVisible(visible: Boolean) {
        mIvHelp?.isVisible = visible
    }

    fun setIvShowKeyboardVisible(visible: Boolean) {
        mIvShowKeyboard?.isVisible = visible
    }

    /**
     * A typed or sent question takes the current time as its sentence id and goes through the same
     * path as a finished voice sentence.
     */
    fun sendTextMessage(text: String) {
        val createTime = System.currentTimeMillis()
        updateTimeDisplay(createTime)
        sendMessageToChat(createTime, text, true)
    }

    /**
     * The main action strip is gone when showRecords marked it empty (tag false) or the mode is
     * not SHOW_ALL; a null tag, before any records arrive, still shows it in SHOW_ALL.
     */
    fun refreshActionLayout() {
        val actionView = mActionMainLayout ?: return
        actionView.isGone =
            mActionMainLayout?.tag == false || mElementsStatus != ElementsStatus.SHOW_ALL
    }

    /**
     * The bottom operation entry is shown only when an operation entity exists and the frame
     * layout is not showing its bottom view.
     */
    fun refreshBottomVisibility() {
        val pelmeTra = mPelmeTraView ?: return
        pelmeTra.isGone =
            mOperateEntity == null || mMainFrameLayout?.isShowBottomView == true
    }

    /**
     * Bubble taps need the network; each tap reports 100019 with its type, and type 6 also reports
     * 100124.
     */
    fun onBubbleItemClick(item: BubbleEntity) {
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        presenter?.onBubbleClick(item)
        StatsUploader.reportWithExtra(100019, mapOf("type" to item.bubbleType.toString()))
        if (item.bubbleType == 6) {
            StatsUploader.reportWithExtra(100124, mapOf("id" to "1", "source" to "2"))
        }
    }


    /**
     * The settings, notify, help, bottom-entry and message targets ignore taps while a sentence is
     * pending, so no new screen or request starts mid-sentence.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.lav_mascot -> {
                mMainJaneAnimHelper?.playIdle(false)
                refreshBubbleState()
            }
            R.id.iv_tts -> {
                // Flips the stored voice alarm state; the icon follows through the init observer
                // on voiceAlarmState.
                VoiceAlarmManager.setVoiceAlarmOn(!VoiceAlarmManager.isVoiceAlarmOn())
            }
            R.id.iv_setting -> {
                if (presenter?.pendingTime != null) {
                    return
                }
                StatsUploader.report(100014)
                val intent = Intent()
                intent.setClass(MainApplication.getApplication(), SettingActivity::class.java)
                startActivity(intent)
            }
            R.id.iv_notify -> {
                if (presenter?.pendingTime != null) {
                    return
                }
                val context = v.context
                // Active users go to messages; others are sent to fill in their information if
                // online, else see the network toast.
                if (UserStatus.isActiveUser()) {
                    MessageActivity.start(context)
                    StatsUploader.report(100015)
                } else if (NetWorkUtils.isAvailable(context)) {
                    startActivity(UserInformationActivity.createIntent(context))
                    StatsUploader.report(100012)
                } else {
                    // 提示网络错误
                    ToastUtil.showNetworkErrorMsg()
                }
            }
            R.id.iv_help -> {
                // The help tap is gated by ClickUtil, then the network, then the pending sentence,
                // before the empty card is requested.
                if (!ClickUtil.isClick()) return

                // 先判断网络
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    // 提示网络错误
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                if (presenter?.pendingTime != null) {
                    return
                }
                StatsUploader.report(100027)
                hideKeyboardIfNeeded(activity)
                presenter?.sendEmptyCard()
            }
            R.id.fl_pelmetra -> {
                if (presenter?.pendingTime != null) return

                if (!NetWorkUtils.isAvailable(v.context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }

                // Type 2 opens the knowledge card, type 1 with a non-empty URL opens it in
                // OperateActivity, and any other type only reports the tap; with no entity the
                // presenter loads knowledge again.
                val operateEntity = mOperateEntity
                if (operateEntity != null) {
                    if (operateEntity.type == 2) {
                        saveState(CardArguments.knowledgeBundle())
                    } else if (operateEntity.type == 1 && !TextUtils.isEmpty(operateEntity.url)) {
                        val ctx = context
                        val deviceUrl = operateEntity.url
                        if (ctx != null && deviceUrl != null) {
                            startActivity(OperateActivity.createIntent(ctx, deviceUrl))
                        }
                    }
                } else {
                    presenter?.loadKnowledgeGuarded(true)
                }
                StatsUploader.report(100094)
            }
            R.id.tv_message -> {
                if (presenter?.pendingTime != null) {
                    return
                }
                presenter?.openFeed(activity)
            }
            // Hiding the bottom view does not recompute the bottom entry; showing it does, through
            // refreshBottomVisibility.
            R.id.iv_hide_bottom_view -> {
                mMainFrameLayout?.hideBottomView()
                StatsUploader.reportWithExtra(100020, mapOf("type" to "0"))
            }
            R.id.iv_show_bottom_view -> {
                mMainFrameLayout?.showBottomView()
                refreshBottomVisibility()
                StatsUploader.reportWithExtra(100020, mapOf("type" to "1"))
            }
        }
    }

    /**
     * The count is shown only when coins are enabled and the count is known; otherwise 0 is shown
     * and coins are marked disabled.
     */
    fun refreshCoins() {
        val coins = CoinHelper.getInstance().coinCount
        val coinEnabled = CoinHelper.getInstance().isEnabled
        val emoEnabled = coinEnabled && null != coins
        if (coinEnabled && coins != null) {
            mCoinsView?.setNumber(coins)
        } else {
            mCoinsView?.setNumber(0)
        }
        setCoinsEnabled(emoEnabled)
    }

    /**
     * A mascot tap switches sides: with the bubble visible the message is shown, otherwise the
     * message is hidden and the bubble returns; the presenter then reschedules its reload.
     */
    fun refreshBubbleState() {
        setMessageVisible(mBubble?.visibility == View.VISIBLE)
        presenter?.rescheduleReload()
    }

    fun setCoinsEnabled(emoEnabled: Boolean) {
        mCoinsEnabled = emoEnabled
        refreshCoinsVisibility()
    }

    fun refreshCoinsVisibility() {
        mCoinsView?.isVisible = isMessageVisible() && mCoinsEnabled
    }

    private fun updateTtsIcon(enabled: Boolean) {
        mIvTts?.setImageResource(if (enabled) R.mipmap.ic_action_tts_open else R.mipmap.ic_action_tts_close)

    }

    /**
     * Keeps the operation entity that decides the bottom entry, the pelmetra tap and hideContent,
     * and updates the bottom entry right away.
     */
    override fun showDetailDialog(entity: AdvertisingEntity?) {
        setOperateEntity(entity)
        refreshBottomVisibility()
    }

    /**
     * Asks before starting a download; confirming passes the entity to the presenter, cancelling
     * does nothing.
     */
    override fun showDetail(entity: DLEntity) {
        val context = context
            ?: return
        val message = getString(R.string.downloadapp_net_hint)
        val confirmListener = View.OnClickListener { presenter?.startDownload(entity) }
        DialogFactory.instance.createTipConfirmDialog(
            context, null, message, null, getString(R.string.br_cancel), getString(R.string.goon),
            confirmListener, View.OnClickListener { }, null, null
        )
    }

    /**
     * The manual ON_RESUME and ON_PAUSE events move the fragment's own lifecycle with show and
     * hide, which LiveData observers bound to this fragment follow.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter?.setMainVisible(!hidden)
        if (!hidden) {
            (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            presenter?.refreshOnShow()
            mMainJaneAnimHelper?.resume()
            // When shown, question tags are refilled only if the container is empty, the action
            // loop is scheduled, and the phone-doctor prompt gets another chance.
            if (mQuestionView != null && mQuestionView!!.getQuestionsContainerCount() == 0) {
                showLoading()
            }
            MainActionHelper.scheduleNext()
            val activeInfo = UserManager.getUser().activateInfo
            showPhoneDoctorActivate(activeInfo?.serviceList)
        } else {
            (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            mMainJaneAnimHelper?.resetView()
            MainActionHelper.stopLoop()
        }
    }

    /**
     * Marks the main screen as not visible and stops the action loop.
     */
    override fun onPause() {
        super.onPause()
        presenter?.setMainVisible(false)
        // Showing the fragment through onHiddenChanged, or onResume while shown, schedules the
        // loop again.
        MainActionHelper.stopLoop()
    }

    /**
     * Work runs only while not hidden; the presenter refreshes only when MainActivity reports the
     * main screen visible.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            presenter?.setMainVisible(true)
            val activity = activity
            if (activity != null && activity is MainActivity && activity.isMainVisible()) {
                presenter?.refreshOnShow()
            }
            if (mQuestionView != null && mQuestionView!!.getQuestionsContainerCount() == 0) {
                showLoading()
            }
            MainActionHelper.scheduleNext()
            val items = ConfigHelper.getBubbleList()
            // The bubble list is replaced only when the config has more than five items, so six or
            // more.
            if (items.size > 5) {
                mBubble?.setItems(items)
            }
        }
    }

    /**
     * The mascot animation runs between onStart and onStop, and onStop resets its view.
     */
    override fun onStart() {
        super.onStart()
        mMainJaneAnimHelper?.resume()
    }

    override fun onStop() {
        super.onStop()
        mMainJaneAnimHelper?.resetView()
    }

    /**
     * Passes the refreshing state to the activity's voice icon when the host is MainActivity.
     */
    override fun setRefreshing(refreshing: Boolean) {
        (activity as? MainActivity).let {
            it?.updateVoiceIcon(refreshing)
        }
    }


    /**
     * EventBus delivers each subscriber below on the main thread, so view changes are safe from
     * any poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun dismissVipServiceHintView(event: DismissVipServiceHintEvent) {
        removeVipServiceHint()
    }

    /**
     * Each loop event flips both action strips to the given entity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun loopAction(event: ActionLoopEvent) {
        showActionView(event.operateEntity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshBe(event: RefreshBeEvent) {
        refreshCoins()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateMarquee(event: MarqueeUpdateEvent) {
        mGoodsMarqueeView?.updateMarquee()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateCoinAward(event: CoinAwardEvent) {
        refreshCoins()
    }

    /** A question a card sends (a tapped suggestion or filter, or one typed in the card screen). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun sendRecommendText(event: SendRecommendDetailText) {
        sendTextMessage(event.text)
    }

    /**
     * Sticky delivery hands over an event posted before this fragment registered; removing it
     * afterwards keeps the text from being sent again on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun sendNlpByNotification(event: SendNlpFromNotificationEvent) {
        sendTextMessage(event.target)
        EventBus.getDefault().removeStickyEvent(event)
    }

}

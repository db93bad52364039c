/*
 * Hosts the home screen as a stack of fragments inside fl_content. A MainFragment chat screen sits
 * at the bottom, and CardContainerFragment screens are added over it, each hiding the one below.
 * Overlay views are layered on top: a VoiceView recording panel, daily and instant reminder views,
 * and a question recommendation panel. Launch intents and onNewIntent are routed by their extras
 * to other activities or to a card screen, and the @Subscribe methods react to phone, location,
 * network, reminder and install events on the main thread. Shared flags (stateSaved,
 * transitioning, keepVisibility, voiceVisible, voiceHidden) are read by the fragment and overlay
 * helpers to decide what to pop, hide and show, and whether the mic icon mIvVoice is visible.
 */
package com.ralnevex.main.function.main.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.media.DialogFactory
import app.media.PermissionHelper
import app.media.TtsController
import app.ext.UrlUtilKt.appendQuery
import app.ext.UrlUtilKt.appendUid
import app.assistant.bridge.SkinManager
import app.assistant.bridge.UserStatus
import app.assistant.bridge.VoiceSdkMessenger
import app.card.bundle.CardArguments
import app.card.bundle.MarqueeManager
import app.jane.callback.OnBackPressedListener
import app.main.card.presenter.HomePresenter
import app.ui.view.ListView
import app.location.LocationReporter
import app.push.notify.MessageRouter
import app.permission.PermissionAction
import app.permission.PermissionManager
import app.core.player.PlayerContract
import app.kuwo.download.AppDownloadReporter
import app.tts2.TtsPlayer
import app.speech.client.RecognizerClient
import app.stats.upload.StatsUploader
import com.bumptech.glide.manager.SupportRequestManagerFragment as NonStackFragment
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.init.BrAppInitHelper
import com.ralnevex.common.helper.LocationHelper
import com.airbnb.lottie.LottieAnimationView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.event.StartScaleEvent
import com.ralnevex.main.function.aicards.downloadapp.event.InstallApkEvent
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.main.function.healthdata.activity.HealthDataActivity
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.event.DismissVipServiceHintEvent
import com.ralnevex.main.function.main.event.GoodsAwardEvent
import com.ralnevex.main.function.main.event.PhoneStateEvent
import com.ralnevex.main.function.main.event.StartDailyReminderEvent
import com.ralnevex.main.function.main.event.UMTagsEvent
import com.ralnevex.main.function.main.event.VoiceStopFilterEvent
import com.ralnevex.main.function.main.fragment.CardContainerFragment
import com.ralnevex.main.function.main.fragment.MainFragment
import com.ralnevex.main.function.main.helper.MainActionHelper
import com.ralnevex.main.function.main.helper.ViewStatusHelper
import com.ralnevex.main.function.main.service.RefreshStepCountService
import com.ralnevex.main.function.main.service.SyncConfigService
import com.ralnevex.main.function.main.service.SyncTaskService
import com.ralnevex.main.function.main.widget.DailyReminderView
import com.ralnevex.main.function.main.widget.KeyboardLayout
import com.ralnevex.main.function.main.widget.QuestionRecommendView
import com.ralnevex.main.function.main.widget.VoiceView
import com.ralnevex.main.function.upgrade.activity.AppUpgradeActivity
import com.ralnevex.main.function.upgrade.service.CheckUpdateService
import com.ralnevex.main.function.welcome.activity.GuideActivity
import com.ralnevex.main.function.welcome.activity.WelcomeActivity
import com.ralnevex.router.event.LocationChangeEvent
import com.ralnevex.router.event.NetworkConnEvent
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.ListUtils
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.device.GpsUtil
import com.ralnevex.utils.media.AudioFocusUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.voicelib.hardware.HScreenBrightness
import com.ralnevex.voicelib.utils.AppUtil
import com.ralnevex.widget.WaveView
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindView
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.annotation.Skinable as SkinEnabled
import skin.support.widget.SkinCompatSupportable as SkinApplicable

/**
 * @desc 首页容器
 */
@SkinEnabled
class MainActivity : BaseActivity<HomePresenter>(), ListView, CardContainerFragment.CardContainerListener, SkinApplicable, PlayerContract {
    /**
     * Resolved lazily by kotterknife on first access, so these views are only usable once the
     * layout returned by getLayoutId has been set.
     */
    private val mKeyboardLayout:KeyboardLayout by bindView(R.id.kl_root)
    private val mIvVoice by bindView<View>(R.id.iv_voice)
    private val mLavVoiceSendLoading:LottieAnimationView by bindView(R.id.lav_voice_send_loading)
    private val mFlContentDailyReminder by bindView<FrameLayout>(R.id.fl_content_daily_reminder)
    private val mFlContentQuestionRecommend by bindView<FrameLayout>(R.id.fl_content_question_recommend)

    /**
     * Set from the "go_to_main_with_interaction" extra. While true, onStartDailyReminderEvent
     * ignores every reminder event. The id falls back to -1 when its extra is absent.
     */
    private var goToMainWithInteraction = false
    private var goToMainInteractionId:Long? = null

    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private var lastBackPressTime = 0L
    /**
     * True only between onResume and onPause; warnOn4G shows nothing otherwise.
     */
    private var isForeground = false

    /**
     * Each overlay view is non-null exactly while it is attached; the null checks on these fields
     * decide what back presses and visibility updates act on.
     */
    private var voiceView: VoiceView? = null
    private var dailyReminderView:DailyReminderView? = null
    private var instantReminderView:DailyReminderView? = null
    private var questionRecommendView:QuestionRecommendView? = null
    /**
     * Set to true only when an instant (type 3) reminder is added, and cleared by
     * removeInstantReminder. While it is true, focus changes and location events do not queue the
     * check_daily_reminder task.
     */
    private var dailyReminderShowing = false
    /**
     * Set by the reminder views' show-voice callback. When true, navigating to another screen
     * removes both reminders, and setVoiceVisibilityIfAllowed applies changes even while a daily
     * reminder is up.
     */
    private var keepVisibility = false

    /**
     * True from onSaveInstanceState or onStop until the next onResume. While true, restoreState
     * does not pop the back stack, and onBackPressed skips fragment popping and goes straight to
     * exit handling.
     */
    private var stateSaved = false
    /**
     * True only during the 500 ms delay before onNewIntent shows a card screen; isMainVisible
     * reports false meanwhile.
     */
    private var transitioning = false
    /**
     * Set by onNewIntent for extras without a card code, and consumed once by the next onResume
     * through restoreState.
     */
    private var needsRefresh = false

    /**
     * Null until initData runs, so findMainFragment, getCurrentFragment, replaceFragment and
     * popBackStackIfNeeded do nothing before then.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * The first focus gain queues a longer task list that includes "action_retry"; later gains use
     * the shorter lists.
     */
    private var firstFocus = true
    /**
     * Upward finger travel in pixels, measured from touch-down, beyond which releasing cancels the
     * voice request.
     */
    private val mXjCheckMoveUp by lazy { resources.getDimensionPixelSize(R.dimen.x100) }

    private val iSportStepInterface by lazy { MainApplication.getStepInterfaceOrRetry(true) }
    /**
     * Set by updateVoiceIcon while the loading animation stands in for the mic;
     * setVoiceVisibility(true) then leaves mIvVoice hidden.
     */
    private var voiceVisible = false
    /**
     * Records the last visibility request, not the actual view state. MainFragment's popup is
     * shown exactly when this is true.
     */
    private var voiceHidden = false
    /**
     * Cleared by VoiceStopFilterEvent and reset in onResume; onStop only stops TTS while it is
     * true.
     */
    private var voiceActive = true

    companion object {

        /**
         * The "f" code selects the screen: onNewIntent shows a card screen for 17, 19, 31 and 32
         * and marks a refresh otherwise. The caller's bundle is merged into the same extras, so
         * onNewIntent can pass the whole extras bundle on as card arguments. NEW_TASK lets this be
         * started from a non-activity context.
         */
        fun createFragmentIntent(
            context: Context,
            fragment:Int,
            bundle: Bundle?) = WelcomeActivity.createIntentFor(context, MainActivity::class.java).apply {
             putExtra("f", fragment)
             bundle?.let {
                 putExtras(bundle)
             }
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        /**
         * When type is "action_open_web_view", url must be non-null, because both intent handlers
         * dereference it with !!.
         */
        fun createH5Intent(
            context: Context,
            type: String? = null,
            url: String? = null,
        ) = Intent(context, MainActivity::class.java).apply {
             putExtra("h5_open_native_type", type)
             putExtra("h5_url", url)
        }

        fun createLoginSuccessIntent(context: Context)=
            Intent(context, MainActivity::class.java).apply {
             putExtra("key_is_login_success", true)
        }

        fun createNlpIntent(
            context: Context,
            target: String,
            uuid: String
        ) = WelcomeActivity.createIntentFor(context, MainActivity::class.java).apply {
            putExtra("action_nlp", target)
            putExtra("key_uuid_main", uuid)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        fun createActivityIntent(
            context: Context,
            target: String,
            uuid: String
        ) = WelcomeActivity.createIntentFor(context, MainActivity::class.java).apply {
                putExtra("action_open_activity", target)
                putExtra("key_uuid_main", uuid)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        /**
         * NEW_TASK with CLEAR_TOP removes any activities above an existing MainActivity in its
         * task.
         */
        fun createClearTopIntent(context: Context)=
            WelcomeActivity.createIntentFor(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

        /**
         * Unlike the other builders, this starts MainActivity directly rather than through
         * WelcomeActivity.createIntentFor, and adds no extras.
         */
        fun start2(context: Context){
            Intent(context,MainActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(it)
            }
        }
    }

    /**
     * Made visible while a VoiceView is recording, and hidden by removeVoiceView; mVolumeCallBack
     * drives its level.
     */
    private val mBixbyMicView by bindView<WaveView>(R.id.bmv)

    /**
     * Callbacks are created lazily once and reused by every VoiceView that startVoiceInput builds.
     */
    private val mCloseCallBack by lazy {
        VoiceView.ICloseCallback { _ ->
            removeVoiceView()
        }
    }
    private val mCancelCallback by lazy {
        // Passes the cancelled message id to the chat with empty content and the finished flag
        // set, so the chat can close that entry.
        VoiceView.ICancelCallback { l ->
            findMainFragment()?.sendMessageToChat(l, "", true)
        }
    }
    /**
     * Each result is forwarded 200 ms later, and dropped if no MainFragment exists by then. On the
     * final result the view status is refreshed before the message is sent.
     */
    private val mContentCallBack by lazy {
        VoiceView.IContentCallback { id, content, isFinish ->
            CommonUtil.postDelayed({
                findMainFragment()?.let {
                    if (isFinish){
                        this.updateViewStatus()
                    }
                    it.sendMessageToChat(id, content, isFinish)
                }
            }, 200)
        }
    }
    private val mShowErrorCallback by lazy {
        // Errors whose content is null are not forwarded to the chat.
        VoiceView.IShowErrorCallback { status, title, content ->
            findMainFragment()?.let { main ->
                content?.let { content -> main.sendStatusToChat(status, title, content) }
            }
        }
    }
    private val mVolumeCallBack by lazy {
        VoiceView.IVolumeCallback {
            // Buckets the raw level into four bar heights: for example 150 gives 1, 350 gives 10,
            // 650 gives 20 and 900 gives 30.
            val volume = when {
                it < 200 -> 1
                it < 500 -> 10
                it < 800 -> 20
                else -> 30
            }
            mBixbyMicView?.setVolume(volume)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun phoneComing(event: PhoneStateEvent){
        // Only the ringing state silences both TTS players and releases audio focus; other call
        // states are ignored.
        if (event.status == android.telephony.TelephonyManager.CALL_STATE_RINGING) {
            TtsPlayer.stop()
            TtsController.stopSpeak()
            AudioFocusUtil.abandonAudioFocus()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startScale(event: StartScaleEvent) {
        // Opens a card screen built from a type-only bundle, pushed onto the back stack so that
        // back returns to the previous screen.
        showCardFragment(CardArguments.typeOnlyBundle(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showHealthGoods(event: GoodsAwardEvent) {
        HealthGoodsActivity.launch(this, event.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun voiceStopFilter(event: VoiceStopFilterEvent) {
        voiceActive = false
    }

    /**
     * showType 3 builds an instant reminder, and any other value builds the daily reminder. Each
     * branch first removes its existing view, so at most one of each kind is attached at a time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartDailyReminderEvent(event: StartDailyReminderEvent) {
        // While launched with an interaction target, reminder events are dropped entirely.
        if(goToMainWithInteraction){return}

        if (event.getShowType() == 3) {
            removeInstantReminder()
            dailyReminderShowing = true
            transitioning = false
            instantReminderView = DailyReminderView(this@MainActivity)
            instantReminderView?.setInstantMsgCloseCallback { type ->
                handleReminderAction(type)
            }
            instantReminderView?.setShowVoiceCallback { isVisibility: Boolean ->
                setKeepVisibility(isVisibility)
                setVoiceVisibility(isVisibility)
            }

            // An empty or null list resets the flags and drops the new view without attaching it,
            // and the mic is shown again.
            val data = event.list
            if (data != null && !data.isEmpty()) {
                // The third setData argument tells the instant view whether a daily reminder is
                // already on screen underneath it.
                if (dailyReminderView != null && event.list != null) {
                    instantReminderView?.setData(event.list, event.showType, true)
                } else if (event.list != null) {
                    instantReminderView?.setData(event.list, event.showType, false)
                }
                mFlContentDailyReminder?.addView(instantReminderView)
                StatsUploader.report(100168)
                // The mic is hidden while a reminder covers the content.
                setVoiceVisibility(false)
            } else {
                dailyReminderShowing = false
                instantReminderView = null
                setVoiceVisibility(true)
            }
        } else {
            removeDailyReminder()
            transitioning = false
            // Closing the daily reminder only removes it; unlike the instant reminder, no
            // follow-up task or report runs.
            dailyReminderView = DailyReminderView(this@MainActivity)
            dailyReminderView?.setCloseCallback {
                removeDailyReminder()
            }
            dailyReminderView?.setShowVoiceCallback { isVisibility: Boolean ->
                setKeepVisibility(isVisibility)
                setVoiceVisibility(isVisibility)
            }

            val list = event.list
            if (list != null && !list.isEmpty()) {
                dailyReminderView?.setData(event.list, event.showType, false)
                mFlContentDailyReminder?.addView(dailyReminderView)
                setVoiceVisibility(false)
            } else {
                dailyReminderView = null
                setVoiceVisibility(true)
            }
        }
    }

    /**
     * dailyReminderShowing is cleared even when no instant view exists. Stopping TTS and
     * recomputing the mic from the top fragment only happen when a view was actually removed.
     */
    private fun removeInstantReminder() {
        dailyReminderShowing = false
        if (instantReminderView != null) {
            mFlContentDailyReminder?.removeView(instantReminderView)
            instantReminderView = null
            TtsController.stopSpeak()
            refreshVoiceVisibility()
        }
    }

    /**
     * Stops TTS and recomputes the mic only when a daily view was actually removed.
     */
    private fun removeDailyReminder() {
        if (dailyReminderView != null) {
            mFlContentDailyReminder?.removeView(dailyReminderView)
            dailyReminderView = null
            TtsController.stopSpeak()
            refreshVoiceVisibility()
        }
    }

    /**
     * The instant reminder is always removed first. Type 0 re-queries the daily reminder and type
     * 1 only reports, and each does so only when no daily reminder is already shown; any other
     * type just closes.
     */
    private fun handleReminderAction(type: Int) {
        removeInstantReminder()
        if (type == 0 && dailyReminderView == null) {
            SyncTaskService.startTasks(this@MainActivity, "com.safety.act.function.main.service.action.check_daily_reminder")
            StatsUploader.report(100171)
        } else if (type == 1 && dailyReminderView == null) {
            StatsUploader.report(100169)
        }
    }

    override fun initView() {
        BrAppInitHelper.commonClient.release()
        PermissionHelper.requestStoragePermission(MainApplication.getApplication())
    }

    override fun getActivity(): Activity = this

    /**
     * The fragment manager is captured here because the lookup helpers depend on it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        fragmentManager = supportFragmentManager
        // MainFragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would leave two MainFragments in the list.
        if (savedInstanceState == null) {
            showFragment(MainFragment.newInstance(), false, "TAG_MAIN_FRAGMENT")
        }
        //注册按下该图标和松开的事件
        mIvVoice?.setOnTouchListener(object:View.OnTouchListener{
            // Per-gesture state kept across the events of one touch sequence.
            private var startY = 0f
            private var cancelled = false
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val main = findMainFragment()
                        // Returning false from ACTION_DOWN makes Android withhold the rest of this
                        // gesture, so nothing happens while a chat request is pending.
                        if (main?.getPendingId() != null) {
                            //正在请求数据中，忽略所有的按钮事件
                            return false
                        }
                        // When ClickUtil.isClick() fails, the down is still consumed, so the later
                        // move and up events arrive; with no voiceView they do nothing.
                        if (ClickUtil.isClick()){
                            TtsController.stopSpeak()
                            cancelled = false
                            startY = event.y
                            // With the permission granted, recording starts at once. Otherwise it
                            // starts from the grant callback, and a denial shows the
                            // record-permission toast.
                            if (PermissionManager.hasPermissions(this@MainActivity,Manifest.permission.RECORD_AUDIO)){
                                startVoiceInput()
                            }else{
                                PermissionManager.from(MainApplication.getApplication()).request().permission(Manifest.permission.RECORD_AUDIO).onGranted(PermissionAction<List<String>> { permissions -> startVoiceInput() }).onDenied(
                                    RecordPermissionDeniedCallback
                                ).start()

                            }
                            v.performClick()
                        }
                        return true
                    }
                    // Up after an upward swipe resumes the animation and discards the request;
                    // otherwise capture stops and the recognizer result arrives through
                    // mContentCallBack.
                    MotionEvent.ACTION_UP -> if (voiceView != null) {
                        if (cancelled) {
                            findMainFragment()?.resumeJaneAnim()
                            cancelVoiceAction()
                        } else {
                            voiceView?.stopCapture()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> if (voiceView != null) {
                        val y = event.y
                        val main: MainFragment? = findMainFragment()
                        // Worked case: touch-down at y=800 and a move to y=650 give 150 px of
                        // travel. If mXjCheckMoveUp resolves to 100 px, the release is armed to
                        // cancel; moving back down below the threshold disarms it.
                        if (startY - y > mXjCheckMoveUp) {
                            // 如果上移距离大于 mXjCheckMoveUp，认为想取消语音请求
                            cancelled = true
                            main?.pauseJaneAnim()
                            voiceView?.hintCancelTip(true)
                        } else {
                            cancelled = false

                            main?.stopJaneAnim()
                            voiceView?.hintCancelTip(false)
                        }
                    }
                }
                return true
            }
        })

        val intent = intent
        // An "f" extra on launch goes through onNewIntent, so the first delivery gets the same
        // membership check and card routing as a re-delivered intent.
        if (intent.hasExtra("f")) {
            onNewIntent(intent)
        }
        // The extra is removed before routing, so later checks of this same Intent object see the
        // message as handled.
        if (intent.hasExtra("message_start_flag")) {
            intent.removeExtra("message_start_flag")
            MessageRouter.routeMessage(this@MainActivity, this@MainActivity.intent)
        }
        if (intent.getBooleanExtra("go_to_main_with_interaction", false)) {
            intent.removeExtra("go_to_main_with_interaction")
            goToMainWithInteraction = true
            goToMainInteractionId = intent.getLongExtra("go_to_main_with_interaction_id", -1)
        }
        // "healthdata" sends users who are not active to the information form and active users to
        // the health data screen.
        when (intent.getStringExtra("h5_open_native_type")) {
            "healthdata" -> if (!UserStatus.isActiveUser()) {
                startActivity(UserInformationActivity.createIntent(this, 0))
            } else {
                startActivity(HealthDataActivity.getStartIntent(this@MainActivity))
            }
            "action_fill_in_health_data" -> startActivity(UserInformationActivity.createIntent(this, 0))
            "action_open_web_view" -> {
                // The member id is appended to the page URL, followed by the "ot=2" query, before
                // the page is opened in OperateActivity.
                val url = intent.getStringExtra("h5_url")
                val membId = UserManager.getUser().membId
                var newUrl = appendUid(url!!, membId)
                newUrl =
                    appendQuery(newUrl, "ot=2")
                startActivity(OperateActivity.createProgressIntent(this@MainActivity, newUrl))
            }
            else -> {}
        }

    }

    override fun applySkin() {
        // Called on skin changes so the chat message text is redrawn with the new skin.
        findMainFragment()?.refreshMessageText()
    }

    fun updateViewStatus() {
        // The question recommendation overlay takes priority. Otherwise a top MainFragment gives
        // MAIN_VIEW and any other top fragment gives CARD_VIEW. With no fragment the previous
        // status is left unchanged.
        val status: ViewStatusHelper.ViewStatus? = when {
            this.questionRecommendView != null -> ViewStatusHelper.ViewStatus.QUESTION_RECOMMEND_VIEW
            this.getCurrentFragment() != null -> {
                when (this.getCurrentFragment()) {
                    is MainFragment -> ViewStatusHelper.ViewStatus.MAIN_VIEW
                    else -> ViewStatusHelper.ViewStatus.CARD_VIEW
                }
            }
            else -> null
        }
        status?.let { ViewStatusHelper.setStatus(it) }
    }

    /**
     * Ignored while MainFragment has a pending request, and also when no MainFragment exists.
     */
    fun sendVoiceContent(content: String) {
        val mainFragment = findMainFragment()
        if (mainFragment != null) {
            if (mainFragment.getPendingId() != null) return
        }
        mainFragment?.let {
            this.updateViewStatus()
            TtsController.stopSpeak()
            it.sendTextMessage(content)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super@MainActivity.onNewIntent(intent)
        // Non-members are registered with mainClient and this activity finishes, so none of the
        // extras are acted on.
        if (!UserStatus.isMember()) {
            MainApplication.mainClient?.register(this@MainActivity)
            finish()
        } else {
            if (intent.getBooleanExtra("go_to_main_with_interaction", false)) {
                intent.removeExtra("go_to_main_with_interaction")
                goToMainWithInteraction = true
                goToMainInteractionId = intent.getLongExtra("go_to_main_with_interaction_id", -1)
            }
            when (intent.getStringExtra("h5_open_native_type")) {
                "healthdata" -> if (!UserStatus.isActiveUser()) {
                    startActivity(UserInformationActivity.createIntent(this@MainActivity, 0))
                } else {
                    startActivity(HealthDataActivity.getStartIntent(this@MainActivity))
                }
                "action_fill_in_health_data" -> startActivity(UserInformationActivity.createIntent(this@MainActivity, 0))
                "action_open_web_view" -> {
                    val url = intent.getStringExtra("h5_url")
                    val membId = UserManager.getUser().membId
                    var newUrl = appendUid(url!!, membId)
                    newUrl =
                        appendQuery(newUrl, "ot=2")
                    startActivity(OperateActivity.createProgressIntent(this@MainActivity, newUrl))
                }
                else -> {}
            }

            // getInt falls back to -1, so any extras bundle without a card code takes the else
            // branch and marks a refresh for the next onResume.
            if (intent.extras != null) {
                val b = intent.extras!!
                val fragment = b.getInt("f", -1)
                when (fragment) {
                    // These codes open a card screen after 500 ms, with the whole extras bundle as
                    // its arguments; transitioning makes isMainVisible false during the wait.
                    17,
                    19,
                    31,
                    32-> {
                        transitioning = true
                        CommonUtil.postDelayed({
                            showCardFragment(b, true)
                            transitioning = false
                        }, 500)
                    }
                    else -> {
                        needsRefresh = true
                    }
                }
            }
        }
    }


    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun getLayoutId(): Int {
        // The first-run flag is written before the guide starts, so the guide opens only once.
        // Both early branches return -1 instead of a layout id.
        if (SPUtils.getBoolean("app_first", true)) {
            SPUtils.putBoolean("app_first", false)
            startActivity(Intent(this, GuideActivity::class.java))
            StatsUploader.reportInBackground(100105,null)
            return -1
        } else if (!UserStatus.isMember()) {
            MainApplication.mainClient?.register(this@MainActivity)
            return -1
        }
        return R.layout.activity_main
    }

    override fun onStart() {
        super.onStart()
        // Any voice session left over from before the activity was stopped is cancelled on every
        // start.
        cancelVoiceAction()
        if (MainApplication.mainClient != null) {
            // Shares the member id with mainClient, or null for non-members.
            val userId = if (UserStatus.isMember()) UserManager.getUser().membId.toString() else null
            MainApplication.mainClient?.share(this, userId)
        }
        SkinManager.ensureDefaultSkin()
        CheckUpdateService.startCheck(this)
        SyncConfigService.startQueryAll(this)
        RefreshStepCountService.startUploadStepCount(this)
    }


    /**
     * Location is requested on both focus gain and focus loss. check_daily_reminder is left out of
     * the task list only on later gains while an instant reminder is showing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // 打开 APP 更新定位
            LocationHelper.requestLocation(applicationContext)

            if (firstFocus) {
                firstFocus = false
                SyncTaskService.startTasks(
                    this@MainActivity, "action_retry",
                    "com.safety.act.function.main.service.action.query_Article",
                    "com.safety.act.function.main.service.action.query_DynamicAnswers",
                    "com.safety.act.function.main.service.action.query_recommended_attention",
                    "com.safety.act.function.main.service.action.frist_professional_physique_test",
                    "com.safety.act.function.main.service.action.check_daily_reminder"
                )
            } else if (dailyReminderShowing) {
                SyncTaskService.startTasks(this@MainActivity,
                    "com.safety.act.function.main.service.action.query_Article",
                    "com.safety.act.function.main.service.action.query_DynamicAnswers",
                    "com.safety.act.function.main.service.action.query_recommended_attention",
                    "com.safety.act.function.main.service.action.frist_professional_physique_test")
            } else {
                SyncTaskService.startTasks(this@MainActivity,
                    "com.safety.act.function.main.service.action.query_Article",
                    "com.safety.act.function.main.service.action.query_DynamicAnswers",
                    "com.safety.act.function.main.service.action.query_recommended_attention",
                    "com.safety.act.function.main.service.action.frist_professional_physique_test",
                    "com.safety.act.function.main.service.action.check_daily_reminder")
            }
        } else {
            // 关闭 APP 更新定位
            LocationHelper.requestLocation(applicationContext)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onPause() {
        super.onPause()
        // Marquee scrolling is on only while the activity is resumed.
        MarqueeManager.instance.setMarqueeEnabled(false)
        isForeground = false
    }

    override fun onResume() {
        super.onResume()
        // Each prompt runs at most once per day, keyed by the stored yyyy-MM-dd date. The first
        // resume of a day handles the GPS prompt; a later resume the same day handles the
        // location-permission request.
        if (!TimeUtils.isSaveDateEqualCurrent("sp_location_failure_prompt")){
            SPUtils.putString("sp_location_failure_prompt",TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()))
            if(!GpsUtil.isOPen(this)){
                DialogFactory.instance.createTipConfirmDialog(this,null,getString(R.string.location_failure_prompt),getString(R.string.location_failure_prompt_gps),null,
                    getString(R.string.set_up),View.OnClickListener { GpsUtil.openGPS(this) }, null, null, null)
            }
        }else if (!TimeUtils.isSaveDateEqualCurrent("sp_location_failure_prompt_permission")){
            SPUtils.putString("sp_location_failure_prompt_permission",TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()))
            if (!PermissionManager.hasPermissions(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ){
                PermissionManager.from(MainApplication.getApplication()).request().permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).onDenied(LocationPermissionDeniedCallback).start()
            }
        }
        isForeground = true
        // Clearing stateSaved here re-enables back-stack popping in restoreState and
        // onBackPressed.
        stateSaved = false
        HScreenBrightness.setActivity(this@MainActivity)
        MarqueeManager.instance.setMarqueeEnabled(true)
        voiceActive = true

        // Consumes the refresh requested by onNewIntent exactly once.
        if (needsRefresh) {
            needsRefresh = false
            restoreState()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops fragment transactions that pop the back stack until the next onResume.
        stateSaved = true
        HScreenBrightness.setActivity(null)
        if (voiceActive) {
            TtsController.stopSpeak()
        }
    }

    override fun onDestroy() {
        // Tears down the voice overlay and dialogs, re-enables AppUpgradeActivity's 4G prompt and
        // stops DownloadAppService before the base teardown.
        this.removeVoiceView()
        this.releaseResources()
        AppUpgradeActivity.enable4gPrompt()
        stopService(Intent(this, DownloadAppService::class.java))
        super.onDestroy()
    }

    /**
     * popBackStackImmediate throws IllegalStateException after state is saved, so the pop is
     * skipped then. Reminders kept visible and the recommendation panel are still dismissed.
     */
    override fun restoreState() {
        if (!stateSaved) {
            popBackStackIfNeeded(true)
        }
        if (keepVisibility) {
            removeInstantReminder()
            removeDailyReminder()
        }
        dismissQuestionRecommend()
    }

    /**
     * A top card container that is already added receives the new bundle in place instead of
     * stacking another container. A top container that is not added falls back to restoreState and
     * a fresh container; any other top fragment gets a fresh container pushed.
     */
    fun showCardFragment(bundle: Bundle, isBack: Boolean) {
        val current = getCurrentFragment()
        if (current is CardContainerFragment) {
            if (keepVisibility) {
                removeInstantReminder()
                removeDailyReminder()
            }
            dismissQuestionRecommend()

            if(current.isAdded){
                CardArguments.prepareCardTransition(current, bundle)
            }else{
                restoreState()
                showFragment(CardContainerFragment.newInstance(bundle), isBack, null)
            }
        }
        else {
            showFragment(CardContainerFragment.newInstance(bundle), isBack, null)
        }
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isTranslucentStatus(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun sendQuestionToFragment(question: String) {
        // MainFragment is found by the tag given to it in initData.
        val fragment = supportFragmentManager.findFragmentByTag("TAG_MAIN_FRAGMENT")
        (fragment as? MainFragment)?.sendTextMessage(question)
    }

    /**
     * Any previous panel is dismissed first, so only one recommendation view is attached at a
     * time.
     */
    fun showQuestionRecommend(data: QuestionRecommendData.QuestionRecommendEntity) {
        dismissQuestionRecommend()

        questionRecommendView = QuestionRecommendView(this@MainActivity)
        mKeyboardLayout?.let {
            questionRecommendView?.setBlurView(it)
        }
        // Closing the panel also shows the given message in the chat.
        questionRecommendView?.setCloseCallback(object : QuestionRecommendView.ICloseCallback { override fun invoke(showMessage: String?) {
            this@MainActivity.dismissQuestionRecommend()
            val fragment = supportFragmentManager.findFragmentByTag("TAG_MAIN_FRAGMENT")
            (fragment as? MainFragment)?.showMessage(0,true,showMessage,false)
        }})
        questionRecommendView?.setNplCallback { this@MainActivity.sendQuestionToFragment(it) }
        // Replacement data is saved into MainFragment as a replace bundle instead of being shown
        // at once.
        questionRecommendView?.setReplaceJsonDataCallback(QuestionRecommendView.IReplaceJsonDataCallback { entity: ReplaceData.ReplaceJsonData ->
            val fragment = supportFragmentManager.findFragmentByTag("TAG_MAIN_FRAGMENT")
            (fragment as? MainFragment)?.saveState(CardArguments.replaceBundle(entity))
        } )

        questionRecommendView?.let {
            it.setData(data)
            mFlContentQuestionRecommend?.addView(it)
            it.showAnim()
        }
    }

    /**
     * The field is cleared at once so the state checks treat the panel as gone, while the view
     * itself is removed 300 ms later so the hide animation can play. The weak reference means the
     * delayed task does not keep the view alive.
     */
    private fun dismissQuestionRecommend() {
        questionRecommendView?.let {
            it.hideAnim()
            TtsController.stopSpeak()
            val ref = WeakReference<View>(questionRecommendView)
            questionRecommendView = null
            CommonUtil.postDelayed({
                val view = ref.get()
                if (view != null) {
                    mFlContentQuestionRecommend?.removeView(view)
                }
            }, 300)

            findMainFragment()
        }
    }

    /**
     * The checks run in order: record permission (requested without a callback, then return),
     * network, then recognizer binding. Only after all pass is the voice overlay built; with no
     * MainFragment nothing is shown.
     */
    private fun startVoiceInput() {
        if (!PermissionManager.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionManager.from(MainApplication.getApplication())
                .request()
                .permission(Manifest.permission.RECORD_AUDIO)
                .start()
            return
        }

        //判断网络是否可用
        if (!NetWorkUtils.isAvailable(applicationContext)) {
            // The error names the activated organisation's app, or the default assistant name when
            // no activation info exists.
            val networkError = getString(R.string.voice_hint3, UserManager.getUser().getActivateInfo()?.orgAppName ?:getString(R.string.ai_name))
            findMainFragment()?.sendStatusToChat(2, networkError, networkError)
            return
        }
        val sdk = RecognizerClient.getInstance()
        if (!sdk.ensureBound(applicationContext)) {
            ToastUtil.showCustomToast(R.string.voice_service_restart_tip)
            return
        }

        StatsUploader.report(100068)
        val nowTime = TimeUtils.getCurTimeMills()

        //初始化语音界面
        findMainFragment()?.let { main ->
            run {
                main.updateTimeDisplay(nowTime)
                // Any earlier VoiceView is removed first, so at most one is attached to the
                // keyboard layout.
                removeVoiceView()
                mIvVoice?.visibility = View.GONE
                val context = activity
                voiceView = VoiceView(
                    context, nowTime,
                    mCloseCallBack, mCancelCallback, mContentCallBack, mShowErrorCallback, mVolumeCallBack
                )

                mKeyboardLayout?.addView(voiceView)
                mBixbyMicView?.visibility = View.VISIBLE
                // The keyboard toggle and help are disabled while recording; removeVoiceView
                // re-enables them.
                setMainFragmentInputEnabled(false)
                setMainFragmentVisible(false)
            }
        }
    }

    fun cancelVoiceAction() {
        // Cancels the request and closes the panel; with no voiceView both calls are skipped.
        voiceView?.cancelAction()
        voiceView?.closeAction()
    }

    /**
     * No-op while finishing. Input and help are always re-enabled, but the mic is recomputed from
     * the top fragment only when a VoiceView existed.
     */
    private fun removeVoiceView() {
        if (isFinishing) return
        mBixbyMicView?.visibility = View.GONE
        setMainFragmentInputEnabled(true)
        setMainFragmentVisible(true)

        if (voiceView != null) {
            val current = getCurrentFragment()
            if (current != null) {
                when (current) {
                    is MainFragment -> setVoiceVisibilityIfAllowed(true)
                    is CardContainerFragment -> setVoiceVisibilityIfAllowed(current.isVoiceAllowed())
                    else -> setVoiceVisibilityIfAllowed(false)
                }
            }

            voiceView?.removeVoiceListener()
            mKeyboardLayout?.removeView(voiceView)
            voiceView = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Marks state as saved before the base class saves it, so back presses stop popping
        // fragments from this point on.
        stateSaved = true
        super.onSaveInstanceState(outState)
    }

    fun setMainFragmentInputEnabled(isVisible: Boolean) {
        findMainFragment()?.setIvShowKeyboardVisible(isVisible)
    }

    fun setMainFragmentVisible(isVisible: Boolean) {
        findMainFragment()?.setHelpVisible(isVisible)
    }

    /**
     * False while MainFragment is hidden under a card, absent, or waiting on a delayed card
     * transition.
     */
    fun isMainVisible() : Boolean{
        val main = findMainFragment()
        return main != null && !main.isHidden && !transitioning
    }

    /**
     * Worked case: with voiceVisible true (loading animation shown), a visible request keeps
     * mIvVoice gone but still sets voiceHidden to false. The MainFragment popup is shown exactly
     * when the mic is hidden.
     */
    fun setVoiceVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            if(!voiceVisible){
                mIvVoice?.visibility = View.VISIBLE
            }
        } else{
            mIvVoice?.visibility = View.GONE
        }
        voiceHidden = !isVisibility

        findMainFragment()?.setPopupVisible(voiceHidden)
    }

    fun isVoiceHidden() = voiceHidden

    /**
     * true swaps the mic for the loading animation, but only if the mic is currently visible.
     * false stops the animation and shows the mic unconditionally.
     */
    fun updateVoiceIcon(isVisibility: Boolean) {
        voiceVisible = isVisibility
        if(!isVisibility){
            mLavVoiceSendLoading?.visibility = View.GONE
            mLavVoiceSendLoading?.cancelAnimation()
            mIvVoice?.visibility = View.VISIBLE
        }else if(mIvVoice?.visibility == View.VISIBLE){
            mLavVoiceSendLoading?.visibility = View.VISIBLE
            mLavVoiceSendLoading?.playAnimation()
            mIvVoice?.visibility = View.GONE
        }
    }

    /**
     * A daily reminder on screen blocks mic changes unless keepVisibility was set by a reminder
     * callback.
     */
    fun setVoiceVisibilityIfAllowed(isVisibility: Boolean) {
        if (dailyReminderView == null || keepVisibility) {
            setVoiceVisibility(isVisibility)
        }
    }

    /**
     * Hidden only for a card container that disallows voice; with no fragment the mic is left
     * unchanged.
     */
    fun refreshVoiceVisibility() {
        val current = getCurrentFragment()
        if (current != null) {
            if (current is CardContainerFragment && !current.isVoiceAllowed()) {
                setVoiceVisibility(false)
            } else {
                setVoiceVisibility(true)
            }
        }
    }

    override fun showNoData() {
        // The expiry title includes the activated level name, which may be null.
        MDialog.Builder(this).setType(MDialog.DIALOGTYPE_ALERT)
            .setTitle(getString(R.string.your_card_expire, UserManager.getUser().getActivateInfo()?.levelName))
            .setMessage(getString(R.string.your_card_expire_tips))
            .setOKStr(getString(R.string.br_got_it)).build().show()
    }

    fun warnOn4G() {
        if (!isForeground) {
            return
        }

        // The toast needs a connection other than Wi-Fi, and the top running activity must belong
        // to this app's package.
        if (NetWorkUtils.isConnected(this@MainActivity) && !NetWorkUtils.isWifiConnected(this@MainActivity)) {
            val cn = AppUtil.getRunningActivity(this.applicationContext)
            if (cn == null || this@MainActivity.application.packageName != cn.packageName) return
            ToastUtil.showCustomToast(R.string.use_4g)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationChangeEvent(event: LocationChangeEvent) {
        // A non-null location re-queries the daily reminder unless an instant reminder is showing,
        // and is always reported.
        if (event.location != null && !dailyReminderShowing) {
            SyncTaskService.startTasks(
                this@MainActivity, "com.safety.act.function.main.service.action.check_daily_reminder"
            )
        }
        if (event.location != null) {
            LocationReporter.getInstance().reportLocation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Install-permission results are handed to the presenter.
        val appUpdateHelper = presenter
        appUpdateHelper?.onInstallPermissionResult(requestCode, resultCode, data)
    }

    /**
     * This returns the first MainFragment in add order, or null before initData sets
     * fragmentManager.
     */
    private fun findMainFragment(): MainFragment? {
        // The list is scanned by type rather than by tag, so the MainFragment is found even while
        // it is hidden under card screens.
        if (fragmentManager != null) {
            val fragments = fragmentManager!!.fragments
            if (!ListUtils.isEmpty(fragments)) {
                for (fragment in fragments) {
                    if (fragment is MainFragment) return fragment
                }
            }
        }
        return null
    }

    /**
     * Walks the added fragments from the newest back, skipping Glide's lifecycle-tracking
     * SupportRequestManagerFragment, which is never a screen. Example: [MainFragment, glide
     * fragment] gives MainFragment; [MainFragment, CardContainerFragment, glide fragment] gives
     * the card container.
     */
    fun getCurrentFragment(): Fragment? {
        if (fragmentManager != null) {
            val fragments = fragmentManager!!.fragments
            if (!ListUtils.isEmpty(fragments)) {
                var i = fragments.size - 1
                while (i >= 0) {
                    val fragment = fragments[i]
                    if (fragment != null && NonStackFragment::class.java.name != fragment.javaClass.name) return fragment
                    i--
                }
            }
        }
        return null
    }

    fun addView(view: View) {
        // Overlays are added filling the reminder container in both directions.
        mFlContentDailyReminder?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun removeView(view: View) {
        mFlContentDailyReminder?.removeView(view)
    }

    fun setKeepVisibility(t: Boolean) {
        keepVisibility = t
    }

    fun setKeyboardListener(listener: KeyboardLayout.KeyboardLayoutListener) {
        mKeyboardLayout?.keyboardListener = listener
    }

    fun hideReminderIfNeeded() {
        if (keepVisibility) {
            removeInstantReminder()
            removeDailyReminder()
        }
    }

    /**
     * When a back-stack entry was popped, the call retries after 300 ms, so the new screen is only
     * added once the stack is empty. Example: with two stacked cards, the steps are pop, wait,
     * pop, wait, then add.
     */
    private fun showFragment(fragment: Fragment, isBack: Boolean, tag: String?) {
        if (keepVisibility) {
            removeInstantReminder()
            removeDailyReminder()
        }
        dismissQuestionRecommend()

        if (popBackStackIfNeeded(true)) {
            CommonUtil.postDelayed({ this.showFragment(fragment, isBack, tag) }, 300)
        } else {
            replaceFragment(fragment, isBack, tag)
        }
        MainActionHelper.stopLoop()
    }

    /**
     * Despite its name, this adds the new fragment and hides the previous top one, so the hidden
     * fragment keeps its state. When isBack is set, popping the back stack reverses both steps.
     */
    private fun replaceFragment(fragment: Fragment, isBack: Boolean, tag: String?) {
        if (fragmentManager != null) {
            val fragments = fragmentManager!!.fragments
            val ts = fragmentManager!!.beginTransaction()
            if (tag == null) {
                ts.add(R.id.fl_content, fragment)
            } else {
                ts.add(R.id.fl_content, fragment, tag)
            }
            if (!ListUtils.isEmpty(fragments)) {
                // hide the current top fragment, skipping non-stack fragments
                var i = fragments.size - 1
                while (i >= 0) {
                    val temp = fragments[i]
                    if (temp != null && NonStackFragment::class.java.name != temp.javaClass.name) {
                        ts.hide(temp)
                        break
                    }
                    i--
                }
            }
            if (isBack) {
                ts.addToBackStack(null)
            }
            // commit is asynchronous, so the fragment list changes after this method returns.
            ts.commit()
        }
    }

    fun popBackStackIfNeeded(isForceBack: Boolean): Boolean {
        if (fragmentManager != null) {
            val fragments = fragmentManager!!.fragments
            var isBack = false
            // Unless forced, every OnBackPressedListener fragment is asked (none are skipped), and
            // any one consuming the press counts as handled.
            if (!isForceBack) {
                for (fragment in fragments) {
                    if (fragment is OnBackPressedListener && fragment.onBackPressed()) {
                        isBack = true
                    }
                }
            }
            if (!isBack) {
                // One back-stack entry is popped synchronously, so getCurrentFragment below
                // already sees the revealed fragment.
                if (fragmentManager!!.backStackEntryCount > 0) {
                    isBack = true
                    fragmentManager!!.popBackStackImmediate()
                }
            }
            if (isBack) {
                TtsController.stopSpeak()
                val current = getCurrentFragment()
                // The revealed fragment was hidden by replaceFragment, so it must be shown again.
                // A MainFragment gets the mic only while the vip service hint flag is unset.
                fragmentManager!!.beginTransaction().also {
                    if (current != null) {
                        when (current) {
                            is MainFragment -> setVoiceVisibilityIfAllowed(SPUtils.getBoolean("sp_vipservice_hint_show", false) == false)
                            is CardContainerFragment -> setVoiceVisibilityIfAllowed(current.isVoiceAllowed())
                            else -> setVoiceVisibilityIfAllowed(false)
                        }
                        it.show(current)
                    }
                }.commit()
            }
            // true means a fragment consumed the press or an entry was popped; showFragment uses
            // this to retry.
            return isBack
        }
        return false
    }

    fun releaseResources() {
        releaseDialogInstances()
    }

    override fun onBackPressed() {
        // Back closes overlays in priority order: reminders, then the recommendation panel, then
        // fragments. Only when nothing was popped, or state was saved, does exit handling run.
        if (dailyReminderView != null || instantReminderView != null) {
            removeInstantReminder()
            removeDailyReminder()
        } else if (questionRecommendView != null) {
            dismissQuestionRecommend()
        } else if (stateSaved || !popBackStackIfNeeded(false)) {
            // A showing vip service hint is dismissed through an async event instead of counting
            // toward exit.
            if (SPUtils.getBoolean("sp_vipservice_hint_show", false) == true) {
                EventBusUtils.postAsync(DismissVipServiceHintEvent())
                return
            }
            val currentTime = System.currentTimeMillis()
            // Double press to exit: a press at 10000 ms shows the toast, and one at 11500 ms
            // finishes. A second press at 12500 ms falls outside the window and only shows the
            // toast again.
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtil.showToast(getResources().getString(R.string.double_exit))
                lastBackPressTime = currentTime
            } else {
                finish()
            }
        }
    }

    override fun showNames(tags: List<String>?) {
        // Push tags are handed to mainClient's requestPermissions together with this activity.
        MainApplication.mainClient?.requestPermissions(this, tags)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun installApk(event: InstallApkEvent) {
        val appUpdateHelper = presenter
        appUpdateHelper?.installApk(event.apkFile)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePushTags(event: UMTagsEvent){
        showNames(event.tags)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetConnected(event: NetworkConnEvent) {
        // On a 4G or Wi-Fi connect, members get message 11051 posted to the voice service, and
        // download reports are flushed. warnOn4G runs on every network event regardless.
        if(event._m4GState == NetworkConnEvent._4GState._4G_CONNECT || event.mWifiState == NetworkConnEvent.WifiState.WIFI_CONNECT){
            if(UserStatus.isMember()){
                val msg: Message = Message.obtain(null, 11051)

                VoiceSdkMessenger.postToVoiceService(msg)
            }
            AppDownloadReporter.flushReports(this)
        }

        warnOn4G()
    }

    fun isGoToMainWithInteraction() = goToMainWithInteraction

    fun getGoToInteractionId() = goToMainInteractionId

}

/**
 * Stateless singletons, so each permission request can pass the same denial handler.
 */
private object RecordPermissionDeniedCallback : PermissionAction<List<String>> {
    override fun onAction(permissions: List<String>) {
        ToastUtil.showCustomToast(R.string.record_audio_permission_deny)
    }
}
private object LocationPermissionDeniedCallback : PermissionAction<List<String>> {
    override fun onAction(permissions: List<String>) {
        ToastUtil.showCustomToast(R.string.location_failure_prompt)
    }
}

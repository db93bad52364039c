/*
 * Runs the settings screen: it shows the user's avatar and name, coin count, version and update
 * badge, notification state and a step-count switch, and sends taps on its rows to other screens.
 * initView wires the views and listeners once. After that, EventBus subscribers on the main thread
 * repaint single parts when health data, the user, coins, update results or step state change. The
 * step switch shares the suppressSwitchEvent flag with every place that changes the switch in
 * code, so only a user toggle opens the confirm dialog. The dialog's dismiss listener then brings
 * the switch and the step services in line with what StepCountHelper has stored.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.model.ActivateEntity
import app.image.ImageLoader
import com.ralnevex.main.base.helper.CoinHelper
import app.assistant.bridge.ConfigCache as ConfigHelper
import app.assistant.bridge.StepCountHelper
import app.assistant.bridge.UserDataCleaner
import app.assistant.bridge.UserStatus
import health.event.HealthDataUpdateEvent
import health.event.UserUpdateEvent
import app.ui.callback.ProgressCallback
import app.presenter.settings.AppInfoPresenter
import app.card.bundle.BrowserLauncherKt.openUrlExternal
import app.card.bundle.BrowserLauncherKt.openWebPage
import app.location.LocationReporter
import app.stats.upload.StatsUploader
import app.media.DialogFactory
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.activity.BaseWebActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity
import com.ralnevex.main.function.health.expertdoctor.activity.VideoHistoryActivity
import com.ralnevex.main.function.health.healthnews.activity.HealthCollectActivity
import com.ralnevex.main.function.healthdata.activity.HealthDataActivity
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.OperateActivity
import com.ralnevex.main.function.main.event.RefreshBeEvent
import com.ralnevex.main.function.main.event.ShowFindNewVersionEvent
import com.ralnevex.main.function.main.event.StepShowUpdateEvent
import com.ralnevex.main.function.upgrade.service.CheckUpdateService
import com.ralnevex.router.event.LogoutEvent
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.app.NotificationUtils
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.scrollview.ReboundScrollView
import com.ralnevex.widget.switchbutton.SwitchButton
import com.ralnevex.widget.toast.ToastUtil
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import kotterknife.bindOptionalView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One click handler serves every row, and one checked-change handler serves the step switch.
 * Because the class implements ProgressCallback, it is passed to AppInfoPresenter, but its
 * onProgress body is empty.
 */
@skin.support.annotation.Skinable
class SettingActivity :
    BaseActivity<AppInfoPresenter>(),
    ProgressCallback,
    View.OnClickListener,
    SwitchButton.OnCheckedChangeListener {

    companion object {
        /**
         * Builds an explicit intent with no extras. Callers must start it themselves.
         */
        fun newIntent(context: Context): Intent {
            return Intent(
                context,
                SettingActivity::class.java
            )
        }

    }

    /**
     * Set to true just before code changes the switch's isChecked, so that onCheckedChanged
     * swallows the resulting callback. onCheckedChanged clears the flag when it consumes it.
     * syncStepSwitch also clears it right after its own change.
     */
    private var suppressSwitchEvent = false

    private var headUrl: String? = null            //用户头像

    private var userName: String? = null           //用户姓名

    /**
     * Read only by the application row's click. While it is null, that click does nothing after
     * the network check.
     */
    private var dialogUrl: String? = null

    /**
     * In the application row's click, 1 opens dialogUrl in an external browser. Any other value,
     * null included, opens it in the in-app web page.
     */
    private var dialogType: Int? = null

    /**
     * Divisor for the scroll ratio. onResume updates it once layout has run, so it is 0 until
     * then.
     */
    private var headerHeight: Int = 0               //正常状态下header的高度（实际高度调整）

    /**
     * True only from a manual update-check tap until the next updateVersionStatus, which uses it
     * to decide whether to show toasts.
     */
    private var checkingUpdate: Boolean = false     //是否正在进行版本检查

    /**
     * Returned as is by isTranslucentStatus.
     */
    private var translucentStatusBar: Boolean = false   //自定义背景底包沉浸式

    /**
     * The bindOptionalView delegates look up the id on first access and yield null when the layout
     * lacks it, so every use below goes through ?. calls.
     */
    private val mIvIcon by bindOptionalView<ImageView>(R.id.my_iv_icon)   //用户图像

    private val mTvName by bindOptionalView<TextView>(R.id.my_tv_name)   //    用户名字

    private val mSettingHead by bindOptionalView<RelativeLayout>(R.id.ll_setting_head)   //  设置头部

    private val mRlMyArchives by bindOptionalView<RelativeLayout>(R.id.rl_my_archives)   //    我的健康资料

    private val mLlMyPelmeTra by bindOptionalView<LinearLayout>(R.id.ll_setting_health_card)   //我的健康科普卡

    private val mRlMyAccount by bindOptionalView<LinearLayout>(R.id.tv_setting_account)   /*     我的账户*/

    private val mRlXTIdentify by bindOptionalView<RelativeLayout>(R.id.rl_xt_identify)

    /**
     * Filled in by the init observer with the organisation's app name, and only for members.
     */
    private val mTvXTIdentify by bindOptionalView<TextView>(R.id.tv_xt_identify)

    private val mActivation by bindOptionalView<RelativeLayout>(R.id.rl_my_activation)  //      我的激活会员

    private val mLlHealthBe by bindOptionalView<LinearLayout>(R.id.ll_setting_be)  //    健康币

    /**
     * Its checked-change listener is this activity. Code that sets isChecked must raise
     * suppressSwitchEvent first, or the confirm dialog opens.
     */
    private val mSbSwitchSteprecord by bindOptionalView<SwitchButton>(R.id.sb_switch_steprecord)  /*         我的手机计步设置*/

    private val mRlMyphoneStepSetting by bindOptionalView<RelativeLayout>(R.id.rl_myphone_stepsetting)

    private val mRlMyFeedBack by bindOptionalView<RelativeLayout>(R.id.rl_my_feed_back)  //       我的意见反馈

    private val mTvVersion by bindOptionalView<TextView>(R.id.tv_version)   //        版本号

    private val mIvUpdateBadge by bindOptionalView<ImageView>(R.id.iv_update_badge)   //        小红点

    private val mPhoneUpdateSetting by bindOptionalView<RelativeLayout>(R.id.rl_myphone_updatesetting)    // 检查更新

    private val mRlMyApplication by bindOptionalView<RelativeLayout>(R.id.rl_my_application)

    private val mLlMyCollection by bindOptionalView<LinearLayout >(R.id.ll_setting_my_collection)   //        我的收藏

    private val mLlLookRecord by bindOptionalView<LinearLayout >(R.id.ll_setting_look_record)   //        看医生的记录

    private val mLlRightsCenter by bindOptionalView<LinearLayout>(R.id.ll_rights_center)   //权益中心

    private val mRlSingOut by bindOptionalView<RelativeLayout>(R.id.rl_singout)   //        退出登录

    private val mScrollView by bindOptionalView<ReboundScrollView>(R.id.scrollView)

    private val mIvSettingBack by bindOptionalView<ImageView>(R.id.iv_setting_back)   //退出设置界面

    /**
     * initView gives it a height equal to the status bar's height.
     */
    private val mStatusBarTintView by bindOptionalView<View>(R.id.status_bar_tint_view)   //状态栏占位view

    private val mTvHealthBe by bindOptionalView<TextView>(R.id.tv_setting_be) //健康币

    private val mTvProtocol by bindOptionalView<TextView>(R.id.tv_setting_user_protocol)

    private val mTvPrivacy by bindOptionalView<TextView>(R.id.tv_setting_user_privacy)

    /**
     * Its own lambda opens the system notification settings. refreshNotificationStatus updates the
     * row on every resume, so changes made there appear when the user returns.
     */
    private val mRlNotification by bindOptionalView<RelativeLayout>(R.id.rl_notification)

    private val mTvNotificationStatus by bindOptionalView<TextView>(R.id.tv_notification_status)

    private val mTvNotificationDesc by bindOptionalView<TextView>(R.id.tv_notification_desc)

    /**
     * Runs at construction, before onCreate. Registering with observe(this, ...) binds the
     * observer to the activity's lifecycle, so it is only called once the activity is started and
     * the layout, and with it the lazily bound text view, exists. If activate or its orgAppName is
     * null, the default ai_name string is used.
     */
    init {
        UserManager.getUser().mObservableActInfo.observe(this, Observer<ActivateEntity> { activate ->
            if (UserStatus.isMember()) {
                mTvXTIdentify?.text =
                        getString(
                            R.string.xt_identify,
                            activate?.orgAppName ?: getString(R.string.ai_name)
                        )
            }
        })
    }

    /**
     * Reads the stored step setting. If the switch disagrees, it flips the switch under
     * suppressSwitchEvent, so no dialog opens. When the setting is on, it also reruns
     * setStepEnabled(true) to start the service and location reporting again. When the setting is
     * off, nothing is stopped here.
     */
    private fun syncStepSwitch() {
        val enabled = StepCountHelper.isStepCountEnabled()
        if (mSbSwitchSteprecord?.isChecked != enabled) {
            suppressSwitchEvent = true
            mSbSwitchSteprecord?.isChecked = StepCountHelper.isStepCountEnabled()
            suppressSwitchEvent = false
        }
        if (enabled) {
            setStepEnabled(true)
        }
    }

    /**
     * Order: LogoutEvent is posted asynchronously first, then the user's data is cleared, then
     * this activity is registered with mainClient, if that client is set.
     */
    private fun logout() {
        EventBusUtils.postAsync(LogoutEvent())
        UserDataCleaner.logout()
        MainApplication.mainClient?.register(this@SettingActivity)

    }

    /**
     * Starts an automatic update check only when the network is available. checkingUpdate stays
     * false, so the result updates the badge without any toast.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (NetWorkUtils.isAvailable(this@SettingActivity))
            CheckUpdateService.startCheck(this@SettingActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getStatusBarColor(): Int = R.color.color_status_bar

    override fun isTranslucentStatus(): Boolean = translucentStatusBar

    override fun createPresenter(): AppInfoPresenter {
        return AppInfoPresenter(this)
    }

    /**
     * Runs once per screen setup. Member-only rows, coin display, presenter start, listeners, the
     * scroll listener and the activation row are all set here.
     */
    override fun initView() {
        val statusBarParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(this)
        )
        // Uses FrameLayout.LayoutParams, so the tint view's parent in the layout must be a
        // FrameLayout.
        mStatusBarTintView?.layoutParams = statusBarParams

        // Members see the step-setting and sign-out rows and get their user info and switch
        // loaded. Non-members have both rows removed from the layout.
        if (UserStatus.isMember()) {
            mRlMyphoneStepSetting?.visibility = View.VISIBLE
            mRlSingOut?.visibility = View.VISIBLE
            refreshUserInfo()
            syncStepSwitch()
        } else {
            mRlSingOut?.visibility = View.GONE
            mRlMyphoneStepSetting?.visibility = View.GONE
        }

        // With coins disabled the row becomes INVISIBLE, so it keeps its space. With coins enabled
        // but a null count, the text is left unchanged.
        if (!CoinHelper.getInstance().isEnabled) {
            mLlHealthBe?.let { it.isInvisible = true }
        } else {
            val coinCount = CoinHelper.getInstance().coinCount
            coinCount?.let {
                mTvHealthBe?.text = it.toString()
            }
        }

        presenter?.start()
        //退出
        mIvSettingBack?.setOnClickListener(this@SettingActivity)
        mTvName?.setOnClickListener(this@SettingActivity)
        mIvIcon?.setOnClickListener(this@SettingActivity)
        mRlMyArchives?.setOnClickListener(this@SettingActivity)
        mRlMyAccount?.setOnClickListener(this@SettingActivity)
        mRlXTIdentify?.setOnClickListener(this@SettingActivity)
        mActivation?.setOnClickListener(this@SettingActivity)
        mLlHealthBe?.setOnClickListener(this@SettingActivity)
        mRlMyFeedBack?.setOnClickListener(this@SettingActivity)
        mPhoneUpdateSetting?.setOnClickListener(this@SettingActivity)
        mLlMyCollection?.setOnClickListener(this@SettingActivity)
        mLlLookRecord?.setOnClickListener(this@SettingActivity)
        mLlRightsCenter?.setOnClickListener(this@SettingActivity)
        mRlSingOut?.setOnClickListener(this@SettingActivity)
        mRlMyApplication?.setOnClickListener(this@SettingActivity)
        mLlMyPelmeTra?.setOnClickListener(this@SettingActivity)
        mTvProtocol?.setOnClickListener(this@SettingActivity)
        mTvPrivacy?.setOnClickListener(this@SettingActivity)
        mSbSwitchSteprecord?.setOnCheckedChangeListener(this@SettingActivity)
        // Uses the same ClickUtil.isClick guard as onClick, but is handled in this lambda, not in
        // the shared handler.
        mRlNotification?.setOnClickListener {
            if (ClickUtil.isClick()) {
                NotificationUtils.gotoSetting(this@SettingActivity)
            }
        }
        //滑动距离的监听计算
        mScrollView?.listener = object : ReboundScrollView.OnScrollListener {
            // Kept inside the anonymous listener, so the values persist between scroll callbacks.
            private var scrollOffset = 0
            private var ratio = 0f
            private var lastRatio = 0f
            override fun onScrollChanged() {
                //滑动监听
                scrollOffset =
                        mScrollView?.scrollY ?: (mScrollView?.reboundDistance ?: 0)
                Logger.t("SettingActivity")
                    .i("scrollY:$scrollOffset" + "real:" + mScrollView?.scrollY + "rebound:" + mScrollView?.reboundDistance)
                // Below the x1 dimension, the ratio is offset divided by header height: offset 50
                // with header 200 gives 0.25. At or above it, the ratio is 1. Float division by a
                // header height of 0 gives Infinity, or NaN at offset 0, instead of throwing.
                ratio = if (scrollOffset < resources.getDimension(R.dimen.x1)) {
                    scrollOffset / headerHeight.toFloat()

                } else {
                    1.0f
                }
                // Only records the new ratio as lastRatio when it differs from the previous value.
                if (ratio != lastRatio) {

                    lastRatio = ratio
                }
            }
        }
        // Hidden with GONE when no activation URL is configured. The click handler checks the URL
        // again before opening it.
        mActivation?.let {
            it.isGone = ConfigHelper.getActivateUrl().isEmpty()
        }
    }

    /**
     * isChecked is the switch's new state. A suppressed callback only clears the flag. Otherwise
     * the switch is disabled, so further taps are ignored until the dialog's dismiss listener
     * re-enables it.
     */
    override fun onCheckedChanged(buttonView: SwitchButton?, isChecked: Boolean) {
        if (buttonView == mSbSwitchSteprecord) {
            if (suppressSwitchEvent) {
                suppressSwitchEvent = false
                return
            }
            if (buttonView?.isEnabled == true) {
                buttonView.isEnabled = false
                showStepConfirmDialog(this@SettingActivity, isChecked)
            }
        }
    }

    /**
     * On: stores the setting, marks counting as running, starts location reporting and posts
     * StepShowUpdateEvent(0). Off: stops the remote and local step services around clearing the
     * setting, stops reporting and posts StepShowUpdateEvent(1). This activity's own subscriber
     * only reacts to 2, so neither post comes back here.
     */
    private fun setStepEnabled(isChecked: Boolean) {
        if (isChecked) {
            StepCountHelper.setStepCountEnabled(true)
            StepCountHelper.setStepCountRunning(true)
            LocationReporter.getInstance().startReporting()
            EventBusUtils.postAsync(StepShowUpdateEvent(0))
        } else {
            StepCountHelper.stopRemoteStepService()
            StepCountHelper.setStepCountEnabled(false)
            StepCountHelper.stopStepService()
            LocationReporter.getInstance().stopReporting()
            EventBusUtils.postAsync(StepShowUpdateEvent(1))
        }
    }

    /**
     * ClickUtil.isClick filters repeated taps first. Branches match on the view's identity, and
     * most of them show a network-error toast and return when there is no network.
     */
    override fun onClick(v: View?) {
        if (!ClickUtil.isClick()) {
            return
        }
        when (v) {
            mIvSettingBack -> finish()
            // For the avatar and name, only the network check runs. No screen is opened.
            mIvIcon, mTvName -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }

            }

            mRlMyArchives -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // Users who are not active go to UserInformationActivity with 1. The others go to
                // their health data. The stats report is sent in both cases.
                if (!UserStatus.isActiveUser()) {
                    startActivity(
                        UserInformationActivity.createIntent(
                            this,
                            1
                        )
                    )
                } else {
                    startActivity(HealthDataActivity.getStartIntent(this))
                }
                //健康档案页
                StatsUploader.report(100032)
            }

            mRlMyAccount -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                StatsUploader.report(100034)
                startActivity(SecuritySettingActivity.createIntent(this))
            }

            mRlMyFeedBack -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                StatsUploader.report(100041)
                val intent = FeedbackActivity.newIntent(MainApplication.getApplication())
                startActivity(intent)
            }

            mPhoneUpdateSetting -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // Marks the check as manual, so updateVersionStatus shows a toast for the result.
                // Stored timestamps are cleared before the check starts.
                checkingUpdate = true
                StatsUploader.report(100042)
                CheckUpdateService.clearTimestamps()
                CheckUpdateService.startCheck(MainApplication.getApplication())
            }
            mLlMyCollection -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                StatsUploader.report(100039)
                startActivity(Intent(this, HealthCollectActivity::class.java))
            }
            // The look-record, rights-center and identify rows open without a network check.
            mLlLookRecord -> {
                StatsUploader.report(100040)
                VideoHistoryActivity.launch(this)
            }
            mLlRightsCenter -> {
                EquitiesCenterActivity.launch(this)
                StatsUploader.report(200001)
            }
            // Logout runs only from the confirm button. The remaining callback slots are passed as
            // null.
            mRlSingOut -> {
                //弹框提醒
                DialogFactory.instance.createTipConfirmDialog(this, null,
                    resources.getString(R.string.logout_hint), null, getString(R.string.br_cancel),
                    getString(R.string.out),
                    View.OnClickListener {
                        StatsUploader.report(100044)
                        logout()
                    }, null, null, null)
            }

            mRlMyApplication -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // If dialogUrl is null, neither branch opens anything. The in-app page gets an
                // empty title.
                if (dialogType == 1) {
                    dialogUrl?.let { openUrlExternal(this@SettingActivity, it) }
                } else {
                    dialogUrl?.let {
                        openWebPage(
                            this@SettingActivity,
                            "", it
                        )
                    }
                }
            }

            mLlMyPelmeTra -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // Same routing as the archives row, but with 6 for users who are not active. The
                // extra "source" value is reported either way.
                if (!UserStatus.isActiveUser()) {
                    startActivity(
                        UserInformationActivity.createIntent(
                            this,
                            6
                        )
                    )

                } else {
                    startActivity(MyHealthCardActivity.createIntent(this@SettingActivity))
                }
                val map = HashMap<String, Any>()
                map["source"] = "1"
                StatsUploader.reportWithExtra(100098, map)

            }
            mActivation -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                if (ConfigHelper.getActivateUrl().isNotEmpty()) {
                    startActivity(
                        OperateActivity.FACTORY.createProgressIntent(
                            this,
                            ConfigHelper.getActivateUrl()
                        )
                    )
                }
            }

            mLlHealthBe -> {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                startActivity(CoinActivity.newIntent(this))
            }

            mRlXTIdentify -> {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        XTIdentifyActivity::class.java
                    )
                )
            }

            mTvPrivacy -> {
                startActivity(
                    BaseWebActivity.buildIntent(
                        this@SettingActivity,
                        null,
                        MainApplication.mainClient?.state + "html/demo-app/android/private_contract.html",
                        getString(R.string.br_user_privacy_title),
                    ))
            }

            mTvProtocol -> {
                startActivity(
                    BaseWebActivity.buildIntent(
                        this@SettingActivity,
                        null,
                        MainApplication.mainClient?.state + "html/demo-app/android/service_contract.html",
                        getString(R.string.br_user_service_title)
                    ))
            }
        }
    }

    /**
     * Called from the post in onResume with the measured header height.
     */
    fun setHeaderHeight(Height: Int) {
        headerHeight = Height
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHealthConfiged(event: HealthDataUpdateEvent) {
        refreshUserInfo()
    }

    /**
     * Loads the avatar from the URL only when it ends in .png, .PNG, .jpg or .JPG. For example,
     * "a.jpeg" or an empty URL falls through to a default image chosen by sex. The default icon is
     * the placeholder while loading and the image on error.
     */
    fun refreshUserInfo() {
        val user = UserManager.getUser()
        headUrl = user.head
        if (!TextUtils.isEmpty(headUrl)
            && (headUrl!!.endsWith(".png")
                    || headUrl!!.endsWith(".PNG")
                    || headUrl!!.endsWith(".jpg")
                    || headUrl!!.endsWith(".JPG"))
        ) {
            ImageLoader.load(
                MainApplication.getApplication(),
                headUrl,
                R.mipmap.my_icon_def,
                R.mipmap.my_icon_def,
                mIvIcon
            )
        } else {
            // "M" and "F" pick the male and female defaults. Any other value, null included, gets
            // the generic default.
            if (TextUtils.equals(user.sex, "M"))
                mIvIcon?.setImageResource(R.mipmap.icon_userdefault_male_big)
            else if (TextUtils.equals(user.sex, "F"))
                mIvIcon?.setImageResource(R.mipmap.icon_userdefault_female_big)
            else mIvIcon?.setImageResource(R.mipmap.my_icon_def)
        }
        userName = user.name
        // A null or empty name shows the unfilled_data string.
        if (userName == null || userName == "") {
            mTvName?.text = getString(R.string.unfilled_data)
        } else {
            mTvName?.text = userName
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateHeadIcon(event: UserUpdateEvent) {
        // The event's head is used as the head image URL, and its name as the display
        // name. Unlike refreshUserInfo, there is no extension check, and any sex other than "M",
        // unknown included, gets the female default.
        val user = UserManager.getUser()
        if (!TextUtils.isEmpty(event.head)) {
            if (TextUtils.equals(user.sex, "M")) {
                ImageLoader.load(
                    MainApplication.getApplication(),
                    event.head,
                    R.mipmap.icon_userdefault_male_big,
                    R.mipmap.icon_userdefault_male_big,
                    mIvIcon
                )
            } else {
                ImageLoader.load(
                    MainApplication.getApplication(),
                    event.head,
                    R.mipmap.icon_userdefault_female_big,
                    R.mipmap.icon_userdefault_female_big,
                    mIvIcon
                )
            }

        } else {
            if (TextUtils.equals(user.sex, "M"))
                mIvIcon?.setImageResource(R.mipmap.icon_userdefault_male_big)
            else mIvIcon?.setImageResource(R.mipmap.icon_userdefault_female_big)
        }
        mTvName?.text = event.name
        mTvName?.background = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBe(event: RefreshBeEvent) {
        // Unlike initView, this also sets isInvisible to false when coins are enabled.
        if (!CoinHelper.getInstance().isEnabled) {
            mLlHealthBe?.let { it.isInvisible = true }
        } else {
            mLlHealthBe?.let { it.isInvisible = false }
            val coinCount = CoinHelper.getInstance().coinCount
            coinCount?.let {
                mTvHealthBe?.text = it.toString()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFindNewVersion(event: ShowFindNewVersionEvent) {
        updateVersionStatus(event.findNewVersion)
    }

    /**
     * context must be non-null because of the !!. The only caller passes this activity. The
     * message string is picked by the requested state.
     */
    private fun showStepConfirmDialog(context: Context?, isChecked: Boolean) {
        val message = context!!.getString(if (isChecked) R.string.alert_step_off else R.string.alert_step_on)
        DialogFactory.instance.createTipConfirmDialog(
            context, null,
            message, null, context.getString(R.string.br_cancel), context.getString(R.string.br_sure),
            StepToggleListener(isChecked), null, null,
            DialogInterface.OnDismissListener {
                mSbSwitchSteprecord?.isEnabled = true
                val newState = StepCountHelper.isStepCountEnabled()
                if (mSbSwitchSteprecord?.isChecked != newState) {
                    // This flag is not cleared here. It stays set until onCheckedChanged consumes
                    // the callback from the next line.
                    suppressSwitchEvent = true
                    mSbSwitchSteprecord?.isChecked = StepCountHelper.isStepCountEnabled()
                }
                setStepEnabled(newState)
            })
    }

    /**
     * Re-reads the system notification state on each call. onResume calls it, so returning from
     * settings updates the row.
     */
    private fun refreshNotificationStatus() {
        val enabled = NotificationUtils.isNotificationEnabled(this@SettingActivity)
        if (enabled) {
            mTvNotificationStatus?.setText(R.string.setting_notification_status_enable)
        } else {
            mTvNotificationStatus?.setText(R.string.setting_notification_status_unable)
        }
        // When notifications are on, the row is disabled and isVisible is set to false for the
        // description.
        mRlNotification?.isEnabled = !enabled
        mTvNotificationDesc?.let { it.isVisible = !enabled }
    }

    override fun onResume() {
        super.onResume()
        //获取到头部的高度
        mSettingHead?.post(Runnable {
            setHeaderHeight(mSettingHead?.height ?: 0)
        })
        refreshNotificationStatus()
    }

    /**
     * Replaces the version text and makes it visible.
     */
    override fun onStatusChanged(version: String) {
        mTvVersion?.text = version
        mTvVersion?.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stepShowUpdateEvent(event: StepShowUpdateEvent) {
        // Only showStep 2 is handled: the switch is checked under suppression, and setStepEnabled
        // is not called.
        if (2 == event.showStep) {
            suppressSwitchEvent = true
            mSbSwitchSteprecord?.isChecked = true
        }
    }

    private fun updateVersionStatus(findNewVersion: Boolean) {
        /**检查情况只有两个来源：1、启动检查 2、手动检查 */
        /** 启动检查不显示错误信息，不置状态 */
        if (checkingUpdate) {
            val lastCheckTime = CheckUpdateService.getLastCheckTime()
            val updateInfo = CheckUpdateService.getUpdateInfo()
            // Checked in order. A last-check time of 0 shows a network error. Otherwise, missing
            // update info shows "check failed". Otherwise, no new version shows "latest". When a
            // new version is found, no toast is shown and only the badge changes.
            when {
                lastCheckTime == 0L -> ToastUtil.showNetworkErrorMsg()
                updateInfo == null -> ToastUtil.showCustomToast(R.string.check_update_failed)
                !findNewVersion -> ToastUtil.showCustomToast(R.string.latest_version)
            }
        }
        // The badge and version visibility are updated for both automatic and manual checks. Then
        // the manual flag is reset.
        if (findNewVersion) mIvUpdateBadge?.visibility = View.VISIBLE
        else mIvUpdateBadge?.visibility = View.GONE
        mTvVersion?.visibility = View.VISIBLE
        checkingUpdate = false
    }

    /**
     * Only calls super. No state is saved or released here.
     */
    override fun onPause() {
        super.onPause()

    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity. It writes
     * the stored setting and reports status "0" when enabling and "1" when disabling. The step
     * services themselves are started or stopped by the dialog's dismiss listener.
     */
    private class StepToggleListener(private val checked: Boolean) : View.OnClickListener {
        override fun onClick(v: View?) {
            StepCountHelper.setStepCountEnabled(checked)
            StatsUploader.reportWithExtra(100038, mapOf("status" to if (checked) "0" else "1"))
        }
    }

    /**
     * Empty body, so progress updates from the presenter are ignored.
     */
    override fun onProgress(url: String?, local: String?, progress: Int?) {

    }

}

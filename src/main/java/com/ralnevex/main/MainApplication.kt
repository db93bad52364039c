/*
 * Sets up the app process: activity lifecycle tracking is registered on the calling thread, then
 * SDK, skin, speech, browser, step-counting and other setup runs on a pool thread. The companion
 * holds process-wide state that these paths share: the lazily resolved client service, the API
 * service built from its Retrofit, a weak reference to the resumed activity, the card text handed
 * to the speech SDK, and the step service binding. Step counts flow from bindStepService through
 * the connection, which stores the remote interface and registers a callback that posts each count
 * on the event bus. Lifecycle callbacks count started activities to detect moves to the foreground
 * and background.
 */
package com.ralnevex.main

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Process
import android.os.RemoteException
import android.text.TextUtils
import androidx.annotation.Keep
import app.log.Logger as LogPrinter
import app.speech.ClientInfo
import app.speech.SdkConfig
import app.speech.TextSupplier
import base.module.breathe.BreatheManager
import app.media.RemoteLoginHandler
import app.media.StoragePaths
import app.dao.Services
import base.module.main.app.api.ApiService
import app.assistant.bridge.JustTalkParser
import app.assistant.bridge.StepCountHelper
import app.assistant.bridge.ToastDisplayer
import app.assistant.bridge.TtsSpeaker
import app.assistant.bridge.VersionUpgrader
import skin.view.factory.SkinViewInflater
import skin.path.SkinPathProvider
import app.location.LocationReporter
import app.health.huofar.question.QuestionDatabase
import app.share.WxShareApi
import app.speech.client.RecognizerClient
import app.stats.upload.StatsUploader
import base.module.step.aidl.MainNavigator
import base.module.step.aidl.StepCallback
import app.tts.TtsManager
import base.module.widget.ui.skin.WidgetViewInflater
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.init.BrBaseModuleApplication
import com.ralnevex.main.common.helper.ReceiverHelper
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.StepCountRefreshEvent
import com.ralnevex.main.function.main.service.BackgroundService
import com.ralnevex.main.function.main.service.SyncConfigService
import com.ralnevex.main.function.welcome.activity.WelcomeActivity
import com.ralnevex.step.lib.TodayStepService
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.media.AudioFocusUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPCourseUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.dialog.MDialogAct
import com.ralnevex.widget.toast.ToastUtil
import com.ebelter.sdks.EbelterSdkManager
import com.tencent.smtt.sdk.QbSdk
import core.router.service.provider.ServiceProvider
import com.ralnevex.brjk.GsApplication
import java.lang.ref.WeakReference

/**
 * 程序入口
 */
class MainApplication : BrBaseModuleApplication() {

    override fun initModules() {
        // Lifecycle callbacks are registered synchronously, so the first activity start is
        // counted; the SDK work below is not awaited, so companion state it sets may still be
        // unset when early callers read it.
        GsApplication.companion.setup(this)
        SPCourseUtils.setContext(BrBaseModuleApplication.sApplication)
        registerLifecycleCallbacks()

        ThreadPool.init().execute {
            // Background priority makes this long setup compete less with the main thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            initSdks()
        }
    }

    override fun onTerminate() {
        // 移除步数回调
        val stepInterface = getStepInterface()
        if (stepInterface != null) {
            try {
                stepInterface.unregisterCallback(stepCountCallback)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

        }
        super.onTerminate()
    }

    private fun initSdks() {
        val client = mainClient
        // The flag is false only when a client exists and both isInstalled and isLoggedIn return
        // false; it drives recognizer tracking, skin logging and Ebelter log output.
        val debug = client == null || client.isInstalled() || client.isLoggedIn()

        // 初始化配置文件（SharedPreferences）
        SPCourseUtils.ensureInit()

        RecognizerClient.setTracking(debug, StoragePaths.instance.appRootPath)

        // 初始化接口服务
        apiClient

        // 初始化 AI 模块信息
        initAiConfig()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Receivers are registered only on API 26 and above.
            ReceiverHelper.registerReceiverIfNeed(BrBaseModuleApplication.sApplication)
        }
        initLogger(debug)
        val application = BrBaseModuleApplication.sApplication
        BreatheManager.init(application)
        initUtils()
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // The settings map is passed before initX5Environment so that it applies to that
        // initialisation.
        QbSdk.initTbsSettings(map)
        // X5 浏览器初始化
        QbSdk.initX5Environment(application, null)
        initStepService()
        initAudioFocus()
        VersionUpgrader.checkUpgrade()

        // Voice speed comes from preferences and falls back to "6" when unset; speaker gender
        // comes from the current user.
        TtsManager.init(
            application,
            UserManager.getUser().isMaleSpeaker(),
            SPUtils.getString("sp_current_voice_speed", "6")
        )
        QuestionDatabase.shared.init(application)
        kotlinx.coroutines.Dispatchers.Main

        EbelterSdkManager.init(application)
        EbelterSdkManager.outLogFalg = debug
    }

    fun initAudioFocus() {
        AudioFocusUtil.init(BrBaseModuleApplication.sApplication)
    }

    fun initUtils() {
        Services.init(BrBaseModuleApplication.sApplication)
    }

    fun initLogger(isShowLog: Boolean) {
        skin.support.utils.Slog.DEBUG = isShowLog
        // The skin manager is built without an activity, and the inflaters are added in this
        // order. Status bar, window background and all-activity skinning are turned off before
        // loadSkin runs.
        val manager = skin.support.SkinCompatManager.withoutActivity(BrBaseModuleApplication.sApplication)
        manager.addStrategy(SkinPathProvider())
        manager.addInflater(skin.support.app.SkinAppCompatViewInflater())
        manager.addInflater(skin.support.design.app.SkinMaterialViewInflater())
        manager.addInflater(skin.support.app.SkinCardViewInflater())
        manager.addInflater(WidgetViewInflater())
        manager.addInflater(SkinViewInflater())
        manager.setSkinStatusBarColorEnable(false)
        manager.setSkinWindowBackgroundEnable(false)
        manager.setSkinAllActivityEnable(false)
        manager.loadSkin()
    }

    /**
     * 每日步数服务启动
     */
    fun initStepService() {
        // The helper receives this instance before ensureStepService makes its binding decision.
        StepCountHelper.setApplication(this)
        ensureStepService()
    }

    fun ensureStepService() {
        // Can be called again after the step setting changes, to bind the service or tear it down.
        if (StepCountHelper.isStepCountEnabled()) {
            bindStepService()
        } else {
            stopStepService()
        }
    }

    fun stopStepService() {
        val conn = serviceConnection
        // The service is unbound only when bindService reported success, because unbinding a
        // connection that was never bound throws. Stopping afterwards is still needed because the
        // service was also started with startService.
        if (bound) {
            unbindService(conn)
            bound = false
        }
        stopService(Intent(BrBaseModuleApplication.sApplication, TodayStepService::class.java))
    }

    fun initAiConfig() {
        SdkConfig.setPromptEnabled(true)
        SdkConfig.setAlertEnabled(true)
        SdkConfig.setNoTalkTipEnabled(true)
        val application = BrBaseModuleApplication.sApplication
        SdkConfig.log(application.getString(R.string.ai_name))
        SdkConfig.setSpeechPlayer(TtsSpeaker())
        SdkConfig.setBootstrapper(ToastDisplayer())
        SdkConfig.setTextProcessor(JustTalkParser())
        SdkConfig.setTextSupplier(object : TextSupplier {
            // The supplier reads currentCard at each call, so the SDK sees updateCurrentCard
            // changes without being registered again.
            override fun get(): String? = currentCard
        })
        SdkConfig.setActivityWhitelist(arrayOf(
            MainActivity::class.java.name,
            MDialogAct::class.java.name
        ))
        SdkConfig.setClientInfo(object : ClientInfo {
            // For example, versionName "3.1" and versionCode 31 give "3.1_31"; with no client the
            // key becomes "null_null".
            override fun getSessionKey(): String = "${mainClient?.versionName}_${mainClient?.versionCode}"

            override fun getPackageName(): String = mainClient?.packageName ?: ""

            override fun getClientType(): Int = 2

            override fun getUnionId(): String = mainClient?.unionId ?: ""

            override fun getUserId(): String? {
                val membIdId = UserManager.getUser().membId
                // A non-positive id means no user, e.g. 0 gives null and 1024 gives "1024".
                return if (membIdId <= 0) null else membIdId.toString()
            }
        })

        val main = mainClient
        // Runs after all setters; the net client is null when no client service was found.
        SdkConfig.init(application, main?.getNetClient())
    }

    fun registerLifecycleCallbacks() {
        BrBaseModuleApplication.sApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Counts activities between onStart and onStop: going from 0 to 1 means the app came
            // to the foreground, and from 1 to 0 means it went to the background.
            private var startedCount = 0
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
                // The welcome screen is left out of remote-login handling; other activities
                // unregister here and register on resume whenever isAuthorized is not true, which
                // includes a missing client.
                if (activity is WelcomeActivity) return
                if (mainClient?.isAuthorized(activity) != true) {
                    RemoteLoginHandler.unregister()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // Set before the welcome check, so the welcome screen is also recorded as the
                // current activity.
                currentActivity = WeakReference(activity)
                if (activity is WelcomeActivity) return
                if (mainClient?.isAuthorized(activity) != true) {
                    RemoteLoginHandler.register(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStarted(activity: Activity) {
                startedCount++
                if (startedCount == 1) {
                    // app 切到前台
                    ThreadPool.init().execute {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                        val app = BrBaseModuleApplication.sApplication
                        // The toast shows only when a network is connected but it is not Wi-Fi.
                        if (NetWorkUtils.isConnected(app) && !NetWorkUtils.isWifiConnected(app)) {
                            ToastUtil.showCustomToast(R.string.use_4g)
                        }

                        // The upload flag is stored before the report is requested.
                        SPUtils.putBoolean("sp_is_upload_location", true)
                        LocationReporter.getInstance().reportLocation()

                        RecognizerClient.getInstance().bindService(app)
                        StatsUploader.report(100243)

                        SyncConfigService.startQueryUser(app, 2)
                    }

                }
                LogPrinter.debug("onActivityStarted: " + activity.javaClass.simpleName + ">>>" + startedCount)
            }

            override fun onActivityStopped(activity: Activity) {
                val app = BrBaseModuleApplication.sApplication
                // Started on every stop, not only when the last activity stops.
                BackgroundService.startBackgroundService(app)
                // The guard keeps the count from going negative if a stop arrives without a
                // matching counted start.
                if (startedCount > 0) startedCount--
                if (startedCount == 0) {
                    // app 切入到后台
                    RecognizerClient.getInstance().release(app)
                    StatsUploader.report(100244)
                }
                LogPrinter.debug("onActivityStopped: " + activity.javaClass.simpleName + ">>>" + startedCount)
            }

        })
    }

    companion object {
        /**
         * Kotlin's lazy caches the first result, including null, so the service lookup happens
         * once per process.
         */
        private val mainClientLazy: Lazy<WxShareApi?> = lazy {
            ServiceProvider.getService(WxShareApi::class.java)
        }
        var currentActivity: WeakReference<Activity>? = null
        /**
         * True only when the most recent bindService call returned true.
         */
        private var bound = false
        /**
         * 获取步数传递接口
         */
        val boundStepInterface: MainNavigator?
            get() {
                // A cached interface whose binder has died is treated as absent.
                if (stepInterface != null && stepInterface!!.asBinder().isBinderAlive) {
                    return stepInterface
                }
                return null
            }

        @JvmStatic
        fun getApplication(): Application = BrBaseModuleApplication.sApplication

        val mainClient: WxShareApi?
            get() = mainClientLazy.value

        private val apiServiceLazy: Lazy<ApiService?> = lazy {
            // If mainClient is null when this is first read, the null is cached and no ApiService
            // is ever built.
            mainClient?.getNetClient()?.getRetrofit()?.create(ApiService::class.java)
        }
        /**
         * 获取接口服务
         */
        val apiClient: ApiService?
            get() = apiServiceLazy.value

        /**
         * 主线程 Handler
         */
        val handler: Handler
            get() = BrBaseModuleApplication.mainHandler
        /**
         * 步数服务接口
         */
        private var stepInterface: MainNavigator? = null

        /**
         * 初始化每日步数实体
         */
        fun bindStepService() {
            val processName = CommonUtil.getProcessName()
            // Binding happens only in the main process, whose name equals the package name; an
            // empty process name aborts.
            if (TextUtils.isEmpty(processName)) return
            val application = BrBaseModuleApplication.sApplication
            if (processName != application.packageName) return
            if (!StepCountHelper.isStepCountEnabled()) return
            // Skips rebinding while the service runs and a live interface is already held.
            if (StepCountHelper.isStepServiceRunning() && boundStepInterface != null) return

            try {
                val intent = Intent(application, TodayStepService::class.java)
                application.startService(intent)
                // startService before bindService keeps the service running after unbind; an
                // exception leaves bound unchanged.
                bound = application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun getStepInterface(): MainNavigator? = getStepInterfaceOrRetry(false)

        fun getStepInterfaceOrRetry(needRetry: Boolean): MainNavigator? {
            // Captured before any retry, and binding is asynchronous, so a retrying call still
            // returns null; the interface arrives later through onServiceConnected.
            val boundStepInterface = boundStepInterface
            if (needRetry && boundStepInterface == null) {
                bindStepService()
            }

            return boundStepInterface
        }

        private val serviceConnection = object : ServiceConnection {

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The binder is wrapped as a MainNavigator proxy, and the step callback is
                // registered as soon as the connection exists.
                stepInterface = MainNavigator.Stub.asInterface(service)
                try {
                    stepInterface?.registerCallback(stepCountCallback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }

            }

            // stepInterface is kept on disconnect; boundStepInterface screens it out once its
            // binder is dead.
            override fun onServiceDisconnected(name: ComponentName) {
            }
        }

        var currentCard: String? = null

        /** The sort order of the POI/hotel results the card shows, as the card last chose it. */
        private var resultSortType = 0

        @JvmStatic
        fun setSortType(sortType: Int) {
            resultSortType = sortType
        }

        @Keep
        @JvmStatic
        fun isOnline(): Boolean {
            // True only when a client exists and reports isSupported; @Keep stops shrinking tools
            // from removing or renaming it.
            return mainClient?.isSupported == true
        }

        fun updateCurrentCard(currentCard: String?) {
            this.currentCard = currentCard
        }

        private val stepCountCallback = object : StepCallback.Stub() {

            // Called through the binder; counts are posted asynchronously, and only while step
            // counting is enabled.
            override fun onStepCountChanged(stepCount: Int) {
                if (StepCountHelper.isStepCountEnabled()) {
                    EventBusUtils.postAsync(StepCountRefreshEvent(stepCount))
                }
            }
        }
    }

}

/*
 * Holds process-wide app settings and connects them to the HTTP, statistics, logging, storage and
 * image libraries. The host must assign the lateinit fields, then call setup with a context and
 * AppCallback, then call initialize. initialize and the statistics setup read mCallback,
 * application and the storage paths that setup configures. deviceInfo, requestParams and
 * networkCallback implement the HTTP client's interfaces: requestParams supplies identity fields
 * and signs request bodies, and networkCallback checks each response for an invalid session,
 * passing retry and exemption decisions to the host's AppCallback.
 */
package com.ralnevex.common.base.init

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Base64
import app.image.ImageLoader
import app.http.HttpClientFactory as HttpApi
import app.http.HttpClientFactory.DeviceInfo
import app.http.HttpClientFactory.RequestParams
import app.http.HttpClientFactory.ResponseChecker
import app.ads.AdController
import app.stats.upload.StatsUploader
import app.stats.upload.geo.GeoInfo as LocationProvider
import app.media.StoragePaths
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.router.event.ReLoginEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.device.DeviceUtil
import com.ralnevex.utils.device.SIMUtil
import com.ralnevex.utils.format.RegularUtils
import com.ralnevex.utils.log.FileLog
import com.ralnevex.utils.security.SecurityUtil
import com.ralnevex.utils.sp.SPConfigUtils
import com.ralnevex.utils.sp.SPUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import core.router.service.provider.ServiceProvider
import okhttp3.Response
import java.io.IOException
import java.nio.charset.Charset

/**
 * Only the application context, stored by setup, is kept in the static field.
 */
@SuppressLint("StaticFieldLeak")
object BrAppInitHelper {
    val tag = BrAppInitHelper::class.java.simpleName
    /**
     * These lateinit strings have no defaults. Reading one before the host assigns it throws
     * UninitializedPropertyAccessException, and requestParams, initStatistics and setup all read
     * them.
     */
    lateinit var appId: String
    lateinit var appSignKey: String
    lateinit var otaKey: String
    lateinit var versionName: String
    lateinit var versionCode: String
    lateinit var detailVersion: String
    lateinit var channel: String
    lateinit var appDirName: String
    lateinit var statisticUrl: String
    lateinit var statisticIdPrefix: String
    private lateinit var sApplication: Application

    /**
     * Either flag turns on Logger output through LogFilter and file logging in setup.
     */
    var isDebugMode: Boolean = false
    var isTestMode: Boolean = false
    /**
     * Assigned in setup; networkCallback and initStatistics call through it.
     */
    lateinit var mCallback: AppCallback

    /**
     * Host hooks: the statistics HTTP client, the value refreshSession returns (which may throw
     * IOException), and which methods are exempt from session checks.
     */
    interface AppCallback {
        val statisticInfo: HttpApi
        @get:Throws(IOException::class)
        val isRetryNeeded: Boolean
        fun isSkipMethod(s: String): Boolean
    }

    /**
     * Throws until setup has assigned sApplication.
     */
    val application: Application
        get() = sApplication

    /**
     * Fetched from ServiceProvider on first access and then cached.
     */
    val commonClient: AdController by lazy {
        ServiceProvider.getService(AdController::class.java)
    }


    /**
     * Runs once, when the object is first used, and registers the classic header and footer as
     * SmartRefreshLayout defaults.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        }

    }


    var deviceInfo: DeviceInfo = object : DeviceInfo {
        override fun getDeviceId(): String = DeviceUtil.getMODEL()
        override fun getVersion(): String = DeviceUtil.getVersion()

        // Uses application, so setup must already have run.
        override fun getImei(): String = DeviceUtil.getAndroidId(application)
    }


    var requestParams: RequestParams = object : RequestParams {
        override fun getVersion(): String {
                // With versionName 1.2.0 and versionCode 12, this returns 1.2.0_12.
                return "${versionName}_${versionCode}"
            }

        override fun getAppId(): String = BrAppInitHelper.appId
        override fun getOtaKey(): String = BrAppInitHelper.otaKey
        override fun getToken(): String? = UserManager.getUser().token
        // A membId of zero or less means no logged-in user and gives an empty uid; a membId of 42
        // gives "42".
        override fun getUid(): String {
                val userId = UserManager.getUser().membId
                return if (userId <= 0) "" else "$userId"
            }
        override fun getClientInfo(): String = detailVersion

        // Signature: URL-safe Base64 of the MD5 over the fixed parameter string plus the sign key
        override fun sign(nameList: List<String>, bodyMap: Map<String, String>): String {
            // The keys are joined in this fixed order no matter what nameList holds; a missing key
            // becomes the text null inside the string.
            var encoded = "app_id=${bodyMap["app_id"]}&biz_data=${bodyMap["biz_data"]}&imei=${bodyMap["imei"]}&method=${bodyMap["method"]}&otaKey=${bodyMap["otaKey"]}&timestamp=${bodyMap["timestamp"]}&token=${bodyMap["token"]}&uid=${bodyMap["uid"]}&version=${bodyMap["version"]}&key=${appSignKey}"
            // Android's Base64 ends its output with a newline unless NO_WRAP is set, and the
            // encoded text passes through RegularUtils.replaceBlank before it is returned.
            encoded = RegularUtils.replaceBlank(Base64.encodeToString(SecurityUtil.MD5ToByte(encoded), Base64.URL_SAFE))
            return encoded
        }
    }

    var networkCallback: ResponseChecker = object : ResponseChecker {
        @Throws(IOException::class)
        override fun refreshSession(): Boolean {
            // Passes the question to the host; an IOException from the callback reaches the
            // caller.
            return mCallback.isRetryNeeded
        }

        override fun isExempt(method: String): Boolean {
            return mCallback.isSkipMethod(method)
        }

        // Code 1004 for a logged-in user reports an invalid session; code 1015 posts a re-login event
        @Throws(IOException::class)
        override fun isSessionInvalid(response: Response): Boolean {
            // The whole body is buffered and a clone is read, so the body stays unconsumed for
            // later readers; a response with no body throws here.
            val source = response.body()!!.source()
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer()
            val charset = Charset.forName("utf-8")
            val result = buffer.clone().readString(charset)
            Logger.t(BrAppInitHelper.tag).json(result)
            // A parse failure is logged and leaves base null, which ends in false.
            var base: BaseEntity<Any>? = null
            try {
                base = Gson().fromJson(
                    result,
                    object : TypeToken<BaseEntity<Any>>() {

                    }.type
                )
            } catch (e: Exception) {
                Logger.d("Token解析异常")
            }

            if (base != null && base.code != null) {
                // 1004 counts only while membId is non-zero, so a guest gets false.
                if (base.code == 1004 && UserManager.getUser().membId != 0L) {
                    return true
                } else if (1015 == base.code) {
                    EventBusUtils.postStickyAsync(ReLoginEvent())
                }
            }
            return false
        }
    }



    /**
     * The logger is installed first, and the preference stores are ready before initStatistics
     * runs; setup must have been called beforehand.
     */
    fun initialize() {
        initLogger()
        SPUtils.ensureInit()
        SPConfigUtils.ensureInit()
        initStatistics()
    }

    /**
     * Each log line shows three method frames, hides thread info and uses the tag brDebug;
     * LogFilter decides at log time whether anything is printed.
     */
    fun initLogger() {
        val tagStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .methodCount(3)
            .tag("brDebug")
            .build()
        Logger.addLogAdapter(LogFilter(tagStrategy))
    }

    fun initStatistics() {
        val userId = UserManager.getUser().membId
        // For example, prefix u and id 42 give u42; with no logged-in user, deviceNo is null.
        val deviceNo = if (userId > 0) statisticIdPrefix + userId else null
        val geoInfo = LocationInfo()
        // Uses the host's statistics client from mCallback and the statistics directory from the
        // StoragePaths set up in setup.
        StatsUploader.init(application, "2", mCallback.statisticInfo, statisticUrl, StoragePaths.instance.statisticsDir.absolutePath)
        StatsUploader.setAppInfo(otaKey, versionName, versionCode, channel, deviceNo, "1", appId)
        StatsUploader.setGeoInfo(geoInfo)
    }

    /**
     * The callback and application are stored first because the utilities below and deviceInfo
     * rely on them; appDirName must already be assigned.
     */
    fun setup(context: Context, callback: AppCallback) {
        mCallback = callback
        sApplication = context.applicationContext as Application
        DeviceUtil.setContext(sApplication)
        SIMUtil.setContext(sApplication)
        ToastUtil.setContext(sApplication)

        val paths = StoragePaths.instance
        paths.setAppContext(application)
        paths.setRootDirName(appDirName)
        // The debug and test flags are read once, here.
        FileLog.setConfig(paths.appRootPath, (isDebugMode || isTestMode))

        SPUtils.setContext(sApplication)
        SPConfigUtils.setContext(sApplication)

        ImageLoader.init(sApplication)
    }

    class LogFilter(formatStrategy: FormatStrategy) :
        AndroidLogAdapter(formatStrategy) {
        /**
         * The flags are checked on every call, so changing them later turns output on or off;
         * priority and tag are ignored.
         */
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return isDebugMode || isTestMode
        }
    }

    /**
     * Reads LocationHelper.lastLocation on each access. With no fix, location is null while city
     * and province are empty strings; longitude comes first, as in 116.4,39.9.
     */
    class LocationInfo : LocationProvider {
        override val location: String?
            get() = LocationHelper.lastLocation?.let { "${it.longitude},${it.latitude}" }

        override val city: String?
            get() = LocationHelper.lastLocation?.city ?: ""

        override val province: String?
            get() = LocationHelper.lastLocation?.province ?: ""
    }
}

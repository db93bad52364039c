/*
 * Exposes app functions to page scripts through @JavascriptInterface methods, for either a
 * platform WebView or a Tencent SDK WebView. It holds the host activity and the view only through
 * weak references. Each constructor fills exactly one view reference, so the paired loadUrl calls
 * always reach at most one view. Methods that answer asynchronously build a "javascript:" URL that
 * calls the page's Callback object and post it to the UI thread. Many methods are open and empty,
 * left for subclasses to override.
 */
package app.jsbridge

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.assistant.bridge.UserStatus
import app.media.TtsController
import app.stats.upload.StatsUploader
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.settings.activity.CoinActivity
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import com.tencent.smtt.sdk.WebView as TencentWebView

open class JsBridge {
    /**
     * Only the constructor for the matching view type sets this reference, and the other one stays
     * null.
     */
    private var webViewRef: WeakReference<WebView>? = null
    private var tencentWebViewRef: WeakReference<TencentWebView>? = null
    /**
     * Assigned only by the constructors; subclasses can read it but not replace it.
     */
    var activityRef: WeakReference<BaseActivity<*>>? = null
        private set

    @JavascriptInterface
    open fun activityRequest(method: String, param: String) {
    }

    constructor(activity: BaseActivity<*>, webView: WebView) {
        this.webViewRef = WeakReference(webView)
        this.activityRef = WeakReference(activity)
    }

    constructor(activity: BaseActivity<*>, webView: TencentWebView) {
        this.tencentWebViewRef = WeakReference(webView)
        this.activityRef = WeakReference(activity)
    }

    @JavascriptInterface
    open fun penging(param: String) {
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    open fun closeWindow() {
        // If the activity has already been collected, the call returns without doing anything.
        val activity = activityRef?.get() ?: return
        activity.finish()
    }

    @JavascriptInterface
    open fun finishLoading() {
        activityRef?.get()?.hideLoading()
    }

    /**
     * 获取设备信息
     * @param callBackName  javascript后续操作函数
     */
    @JavascriptInterface
    open fun getDevice(callBackName: String) {
        // Bridge methods run on a thread other than the UI thread, and WebView.loadUrl has to be
        // called on the UI thread, so the script is posted there.
        CommonUtil.runOnUIThread(Runnable {
            webViewRef?.get()?.loadUrl(callbackScript(callBackName, StatsUploader.getDeviceInfo()))
            tencentWebViewRef?.get()?.loadUrl(callbackScript(callBackName, StatsUploader.getDeviceInfo()))
        })
    }

    private fun callbackScript(callBackName: String, data: Any?): String {
        val gson = Gson()
        // For the name "onDev" and the data {"a":1}, this builds javascript:
        // Callback["onDev"]("{\"a\":1}"). The data is encoded twice, so the page gets a JSON
        // string to parse, and encoding the name escapes any quotes in it.
        return "javascript: Callback[" + gson.toJson(callBackName) + "](" + gson.toJson(gson.toJson(data)) + ")"
    }

    /**
     * 获取用户信息
     * @param callBackName  javascript后续操作函数
     */
    @JavascriptInterface
    open fun getUser(callBackName: String) {
        CommonUtil.runOnUIThread(Runnable {
            webViewRef?.get()?.loadUrl(callbackScript(callBackName, UserManager.getH5User()))
            tencentWebViewRef?.get()?.loadUrl(callbackScript(callBackName, UserManager.getH5User()))
        })
    }

    /**
     * 该用户是否登录
     */
    @JavascriptInterface
    open fun checkLogin(): Boolean {
        // This returns a value to the calling script directly, with no callback.
        return UserStatus.isMember()
    }

    /**
     * 统计点位
     */
    @JavascriptInterface
    open fun statistics(id: String, param: String) {
        // Parsing and uploading run on ThreadPool so that the bridge call returns at once.
        val task = StatisticsTask(param, id)
        ThreadPool.init().execute(task)
    }

    class StatisticsTask(val param: String, val id: String) : Runnable {
        override fun run() {
            try {
                // With an empty param, only the numeric id is reported. Otherwise param must be a
                // JSON object: id "12" with {"from":"home"} becomes reportWithExtra(12,
                // {from=home}).
                if (TextUtils.isEmpty(param)) {
                    StatsUploader.report(id.toInt())
                } else {
                    val element = JsonParser().parse(param)
                    val args = element.asJsonObject
                    // A TypeToken keeps the generic Map type, which Gson needs to build the map
                    // from the JSON object.
                    val type = object : TypeToken<Map<String, Any?>>() {}.type
                    val map: Map<String, Any> = Gson().fromJson(args, type)
                    StatsUploader.reportWithExtra(id.toInt(), map)
                }
            } catch (e: Exception) {
            }
        }

    }

    @JavascriptInterface
    open fun toHealthBe() {
        // apply makes the activity the receiver, so newIntent and startActivity run against it,
        // and only while it is still reachable.
        activityRef?.get()?.apply {
            val intent = CoinActivity.newIntent(this)
            startActivity(intent)
        }
    }

    /**
     * 网络是否可用
     */
    @JavascriptInterface
    open fun isNetWorkAvailable(): Boolean {
        return NetWorkUtils.isAvailable(activityRef?.get())
    }

    /**
     * Wifi是否可用
     */
    @JavascriptInterface
    open fun isWiFiNetWork(): Boolean {
        return NetWorkUtils.isWifiConnected(activityRef?.get())
    }

    @JavascriptInterface
    open fun shareLittleJaneInteract(
        title: String,
        desc: String,
        content: String,
        isRealShare: Boolean
    ) {
    }


    @JavascriptInterface
    open fun coinsChange() {
        //任务积分变化的时候返回的回调
    }

    /**
     * 打开综合窗口
     */
    @JavascriptInterface
    open fun openMedia() {
    }

    @JavascriptInterface
    open fun closeMedia() {
    }

    @JavascriptInterface
    open fun currentTimeSportStep(function: String) {

    }

    /**
     * 分享
     */
    @JavascriptInterface
    open fun share(title: String, imageUrl: String, desc: String) {

    }

    /**
     * 分享web
     */
    @JavascriptInterface
    open fun shareWeb(title: String, imageUrl: String, desc: String, url: String) {
    }
    /**
     * 分享web
     */
    @JavascriptInterface
    open fun shareWeb(shareParam : String) {
    }
    /**
     * 显示分享按钮
     */
    @JavascriptInterface
    open fun showShare(shareParam : String) {
    }
    /**
     * 隐藏分享按钮
     */
    @JavascriptInterface
    open fun hideShare(param: String) {
    }

    @JavascriptInterface
    open fun close(param: String) {
    }

    @JavascriptInterface
    open fun redirect(param: String) {
    }

    @JavascriptInterface
    open fun getParam(callBackName: String) {
    }

    @JavascriptInterface
    open fun awrComp(param: String) {
    }

    /**
     * 默认实现
     */
    @JavascriptInterface
    open fun delegateRequest(method: String, param: String, serverType: String) {
    }

    /**
     * 跳转到健康豆使用记录
     */
    @JavascriptInterface
    open fun toLebeRecords() {
    }

    /**
     * TTS状态，给h5内置播放状态弹框
     */
    @JavascriptInterface
    open fun ttsSound(content: String) {
        // An empty string stops any current speech, and any other text is spoken after a volume
        // check.
        if (content.isEmpty()) {
            TtsController.stopSpeak()
        } else {
            app.media.TtsController.speakWithVolumeCheck(
                MainApplication.getApplication(),
                content
            )
        }
        // Reports success to the page in both cases, whether speech was stopped or started.
        val callback = "javascript: Callback.setTTSState('success')"
        CommonUtil.runOnUIThread(Runnable {
            webViewRef?.get()?.loadUrl(callback)
            tencentWebViewRef?.get()?.loadUrl(callback)
        })
    }
}

/*
 * Splash screen that shows the last cached ad image with a countdown, or waits 1.5 seconds without
 * one, then opens MainActivity, optionally carrying a web URL from the launch link. getLayoutId
 * and initView forward an intent whose "krt" extra names MainActivity straight to that screen,
 * which is what createIntentFor sets up. Tapping the ad opens OperateActivity, or for one ad type
 * a health-data flow. Tapping skip, or the end of the countdown, moves on at once. Ad details come
 * from SharedPreferences keys, and AdPresenter is asked to fetch the next ad.
 */
package com.ralnevex.main.function.welcome.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.presenter.AdPresenter
import app.assistant.bridge.UserStatus
import app.core.player.PlayerContract
import app.ext.UrlUtilKt
import app.image.ImageLoader
import app.stats.upload.StatsUploader
import app.ui.contract.ViewContract
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.init.BrAppInitHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.activity.OperateActivity
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.toast.ToastUtil

class WelcomeActivity : BaseActivity<AdPresenter>(), ViewContract, View.OnClickListener, PlayerContract {
    private var adUrl = ""
    /**
     * A non-empty flag makes createIntent pass flag and webUrl on; it holds either the link's raw
     * query or the open-web-view action.
     */
    private var flag = ""
    private var webUrl = ""
    private var adArchiveType = 0

    private var skipTimer: SkipTimer? = null
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Mirrors onResume and onPause for isActivityResumed.
     */
    private var isResumed = false

    /**
     * Kept in a field so the same instance can be removed from the shared handler in onClick and
     * onDestroy.
     */
    private val jumpRunnable = Runnable { jumpToTarget() }

    private val backgroundColor: Int = android.R.color.transparent

    override fun getStatusBarColor(): Int {
        return backgroundColor
    }

    override fun isActivityResumed(): Boolean {
        return isResumed
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * Also fills flag from the link's raw query, which initData overwrites with the open-web-view
     * action when a url parameter exists. Without a query, a brought-to-front start returns -1
     * after forwarding a named MainActivity target.
     */
    override fun getLayoutId(): Int {
        val data = intent?.data
        val query = data?.query
        return if (query != null) {
            flag = intent?.data?.query ?: ""
            R.layout.activity_welcome
        } else {
            if (intent != null && intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                val targetActivityName = intent.getStringExtra("krt")
                // Only the screen that createIntentFor names is forwarded to: this screen is
                // exported, and the target is not.
                if (targetActivityName == MainActivity::class.java.name) {
                    val targetIntent = Intent()
                    targetIntent.component = ComponentName(this, targetActivityName)
                    targetIntent.putExtras(intent)
                    startActivity(targetIntent)
                }
                -1
            } else {
                R.layout.activity_welcome
            }
        }
    }

    override fun initView() {
        BrAppInitHelper.commonClient?.release()

        // Same forwarding as in getLayoutId for a normal start: all extras, krt included, are
        // copied, and this screen finishes before any ad work.
        val targetActivityName = intent.getStringExtra("krt")
        if (targetActivityName == MainActivity::class.java.name) {
            val targetIntent = Intent()
            targetIntent.component = ComponentName(this, targetActivityName)
            targetIntent.putExtras(intent)
            startActivity(targetIntent)
            finish()
            return
        }

        val lastUrl = SPUtils.getString("sp_ad_img", "")
        if (lastUrl.isNotEmpty()) {
            ImageLoader.loadImage(this, lastUrl, findViewCached<ImageView>(R.id.mAdImg),
                ScreenUtil.getScreenWidth(this),
                ScreenUtil.getScreenHeight(this),
            )
            // adTime is in seconds. With 0 the countdown runs 6,000 ms; otherwise it runs adTime
            // plus one second, so 5 gives 6,000 ms, ticking every second.
            val adTime = SPUtils.getInt("sp_ad_time", 0)
            val skipView: RelativeLayout = findViewCached(R.id.mSkip)
            skipView.visibility = View.VISIBLE
            skipTimer = if (adTime == 0) {
                SkipTimer((3 * 2000).toLong(), 1000)
            } else {
                SkipTimer((adTime * 1000 + 1000).toLong(), 1000)
            }
            skipTimer?.start()
        } else {
            // With no cached ad image there is no countdown, and the jump runs from the shared
            // handler after 1,500 ms.
            MainApplication.handler.postDelayed(jumpRunnable, 1500)
        }

        val id = SPUtils.getLong("sp_ad_id", 0)

        getPresenter()?.fetchDpiListThenAd(id ?: 0L, this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val intent = intent
        val uri = intent?.data
        if (uri != null) {
            // A trailing & is dropped, so "a?b=1&" becomes "a?b=1", and the URL is later handed on
            // under the open-web-view flag.
            var url = uri.getQueryParameter("url")
            if (url != null) {
                if (url.endsWith("&")) {
                    url = url.substring(0, url.length - 1)
                }
                webUrl = url
                flag = "action_open_web_view"
            }
        }
        adUrl = SPUtils.getString("sp_ad_url", "")
        adArchiveType = SPUtils.getInt("sp_ad_archive_type", 0)
        // The ad image is clickable only when a target URL is cached.
        if (adUrl.isNotEmpty()) {
            findViewCached<ImageView>(R.id.mAdImg).setOnClickListener(this)
        }

        findViewCached<RelativeLayout>(R.id.mSkip).setOnClickListener(this)

        // 上报统计
        StatsUploader.report(100242)
    }

    override fun createPresenter(): AdPresenter {
        return AdPresenter(this)
    }

    /**
     * An empty flag gives MainActivity's default intent; any other value is passed on together
     * with webUrl.
     */
    fun createIntent(flag: String): Intent {
        return if (flag != "") {
            MainActivity.createH5Intent(this, flag, webUrl)
        } else {
            MainActivity.createH5Intent(this)
        }
    }

    private fun jumpToTarget() {
        val intent = createIntent(flag)
        startActivity(intent)
        finish()
    }

    /**
     * Clicking the ad needs network. It cancels the countdown and removes the delayed jump before
     * leaving, so the splash does not also open MainActivity.
     */
    override fun onClick(v: View?) {
        if (v === findViewCached<View>(R.id.mAdImg)) {
            if (NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                if (skipTimer != null) {
                    skipTimer?.cancel()
                    skipTimer = null
                }
                StatsUploader.report(100187)
                MainApplication.handler.removeCallbacks(jumpRunnable)
                // For archive type 1, only an active member gets the ad URL with the uid appended,
                // and anyone else goes to MainActivity with the health-data action. Other types
                // send members the uid URL and everyone else the plain URL.
                val intent = if (adArchiveType == 1) {
                    if (UserStatus.isMember() && UserStatus.isActiveUser()) {
                        val uid = UserManager.getUser().membId
                        OperateActivity.createIntent(this, UrlUtilKt.appendUid(adUrl, uid))
                    } else {
                        createIntent("action_fill_in_health_data")
                    }
                } else {
                    if (UserStatus.isMember()) {
                        val uid = UserManager.getUser().membId
                        OperateActivity.createIntent(this, UrlUtilKt.appendUid(adUrl, uid))
                    } else {
                        OperateActivity.createIntent(this, adUrl)
                    }
                }
                startActivity(intent)
                finish()
            } else {
                ToastUtil.showNetworkErrorMsg()
            }
        } else if (v === findViewCached<View>(R.id.mSkip)) {
            if (skipTimer != null) {
                skipTimer?.cancel()
                skipTimer = null
            }
            jumpToTarget()
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * onTick shows whole seconds left, so 5,400 ms shows 5; onFinish clears the field before
     * jumping.
     */
    internal inner class SkipTimer(value: Long, interval: Long) : CountDownTimer(value, interval) {

        override fun onTick(millisUntilFinished: Long) {
            val tvTime = String.format(getString(R.string.welcome_skip), millisUntilFinished / 1000)
            findViewCached<TextView>(R.id.mTvTime).text = tvTime
        }

        override fun onFinish() {
            if (skipTimer != null) {
                skipTimer?.cancel()
                skipTimer = null
            }
            jumpToTarget()
        }
    }

    /**
     * Caches each id's findViewById result in a lazily created map. A null entry is looked up
     * again on the next call. The cast is unchecked, so a wrong type argument fails only where the
     * view is used.
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Removes the delayed jump and stops the countdown so neither opens MainActivity after this
     * screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MainApplication.handler.removeCallbacks(jumpRunnable)
        if (skipTimer != null) {
            skipTimer?.cancel()
            skipTimer = null
        }
    }

    /**
     * Left empty, so back presses on the splash are ignored.
     */
    override fun onBackPressed() {

    }

    companion object {

        /**
         * Starts this splash with the target's class name in "krt"; getLayoutId and initView
         * forward only when that name equals MainActivity's.
         */
        fun createIntentFor(context: Context, targetActivity: Class<out Activity>): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.putExtra("krt", targetActivity.name)
            return intent
        }
    }
}

/*
 * Shows a health card web page inside a rounded, transparent card frame with its own header, on
 * top of the base web activity. createIntent puts the url, card id and share id into the intent,
 * and the header's edit button reads the two ids back to open the viewers screen. initView runs
 * the base setup first. It then hides the base title bar, adds the header, and moves the web view
 * into a CardView in the same slot. The page title callback is emptied and the toolbar is turned
 * off.
 */
package com.ralnevex.main.function.aicards.healthknowledge.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.jsbridge.JsBridge
import app.stats.upload.StatsUploader
import com.ralnevex.common.base.activity.BaseWebActivity
import com.ralnevex.main.R
import com.ralnevex.main.function.main.widget.ActivityHeaderView
import com.ralnevex.utils.ClickUtil

class HealthCardDetailActivity : BaseWebActivity() {

    companion object Launcher {

        /**
         * The "card_id" and "share_id" keys must match the ones read in the edit listener below,
         * which falls back to -1 when a key is missing.
         */
        fun createIntent(activity: Activity, url: String, cardId: Long, shareId: Long): Intent {
            return Intent(activity, HealthCardDetailActivity::class.java)
                   .putExtra("url", url)
                   .putExtra("isShowProgressBar", true)
                   .putExtra("card_id", cardId)
                   .putExtra("share_id", shareId)
        }
    }

    override fun initView() {
        // Runs before the changes below, which act on mRlRoot, mRlTitleBar and webView from the
        // base class.
        super.initView()

        mRlRoot?.setBackgroundResource(R.mipmap.bg_jane_card)
        mRlTitleBar?.visibility = View.INVISIBLE

        ActivityHeaderView(this).apply {
            ((this@HealthCardDetailActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as ViewGroup).addView(this)

            webView?.let { webView ->
                webView.layoutParams = (webView.layoutParams as FrameLayout.LayoutParams).apply {
                    leftMargin = this@HealthCardDetailActivity.resources.getDimension(R.dimen.x40).toInt()
                    rightMargin = this@HealthCardDetailActivity.resources.getDimension(R.dimen.x40).toInt()
                    bottomMargin = this@HealthCardDetailActivity.resources.getDimension(R.dimen.x30).toInt()
                }

                // 替换 WebView 为 CardView 子容器
                CardView(this@HealthCardDetailActivity).apply {
                    // 卡片背景色
                    setCardBackgroundColor(ContextCompat.getColor(this@HealthCardDetailActivity, android.R.color.transparent))
                    // 圆角半径
                    radius = context.resources.getDimension(R.dimen.jane_card_corners)
                    // 卡片阴影
                    cardElevation = 0f
                    setPreventCornerOverlap(true)
                    useCompatPadding = false
                    // The card takes the web view's index and old params, margins included, so it
                    // fills the same slot. If the web view is not found, index 0 is removed and
                    // replaced.
                    var oldParams = webView.layoutParams
                    with(webView.parent as ViewGroup) {
                        val index = (0 until childCount).firstOrNull { getChildAt(it) == webView } ?: 0
                        removeViewAt(index)
                        addView(this@apply, index, oldParams)
                    }
                    // Width and height of -1 are MATCH_PARENT, so the web view fills the rounded
                    // card.
                    addView(webView, -1, -1)
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                // Page scripts must call the bridge by the name "lotteryActivityObj".
                webView.addJavascriptInterface(
                    object : JsBridge(this@HealthCardDetailActivity, webView) {}, "lotteryActivityObj"
                )
            }

            setBackVisibility(true)
            setBackListener {
                finish()
            }
            setEditVisibility(true)
            setEditText(this@HealthCardDetailActivity.getString(R.string.str_who_watch_your_card))
            setEditTextSize(this@HealthCardDetailActivity.resources.getDimension(R.dimen.x24))
            setEditBackgroundRes(R.drawable.bg_btn_health_card)
            setEditListener {
                // The tap is dropped when ClickUtil.isClick() returns false.
                if (!ClickUtil.isClick()) {
                    return@setEditListener
                }
                startActivity(
                        WhoWatchedMyHealthCardActivity.createIntent(
                                this@HealthCardDetailActivity,
                                intent.getLongExtra("card_id", -1L),
                                intent.getLongExtra("share_id", -1L)
                        )
                )
                StatsUploader.report(100099)
            }
        }
    }

    override fun onReceivedTitle(title: String?) {
        // 需要屏蔽掉
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

}

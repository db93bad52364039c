/*
 * Shows the phone number bound to the current user, with a back control and a row that opens
 * ReplacePhoneActivity. Views are bound lazily by kotterknife, and initView sets the title, the
 * number and the click handlers. onResume reads the number from UserManager again, so a change
 * made on the replace screen is shown on return. A FinishBindPhoneEvent closes this screen.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.event.FinishBindPhoneEvent
import app.presenter.settings.GoodsPresenter
import app.ui.callback.EmptyCallback
import app.stats.upload.StatsUploader
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BaseActivity<GoodsPresenter>(), EmptyCallback, View.OnClickListener {

    val mBackLeft by bindView<LinearLayout>(R.id.ll_back_left)
    val mTvTitle by bindView<TextView>(R.id.tv_title)
    val mTvBindNum by bindView<TextView>(R.id.tv_bind_num)
    val mRlBind by bindView<RelativeLayout>(R.id.rl_bind)

    override fun getStatusBarColor(): Int
        = android.R.color.transparent

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private var enabled = false
    fun isEnabled(): Boolean {
        return enabled
    }

    override fun createPresenter(): GoodsPresenter {
        return GoodsPresenter(this)
    }

    override fun initView() {
        mTvTitle?.run {
            text = getString(R.string.myphone_bind_phone)
        }
        // The number is read here and again in onResume, so it is shown on first display and
        // refreshed every time the screen comes back.
        mTvBindNum?.run {
            text = UserManager.getUser().phone
        }
        mBackLeft?.run {
            setOnClickListener(this@BindPhoneActivity)
        }
        mRlBind?.run {
            setOnClickListener(this@BindPhoneActivity)
        }

    }

    /**
     * Runs on the main thread when a FinishBindPhoneEvent is posted, provided this instance is
     * registered with EventBus; this lets another screen close this one without holding a
     * reference to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(event: FinishBindPhoneEvent) {
        finish()
    }

    override fun onClick(v: View?) {
        // The clicked view is compared against the bound views, so a click from any other view
        // does nothing.
        when (v) {
            mBackLeft -> {
                finish()
            }
            mRlBind -> {
                StatsUploader.report(100047)
                startActivity(Intent(this@BindPhoneActivity, ReplacePhoneActivity::class.java));
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mTvBindNum?.run {
            text = UserManager.getUser().phone
        }
    }

}

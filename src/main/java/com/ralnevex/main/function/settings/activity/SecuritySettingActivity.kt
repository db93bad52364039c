/*
 * Shows the account security screen with the currently bound phone number, and opens
 * BindPhoneActivity when that row is tapped, but only if a network is available. The number is
 * read from UserManager's stored user both in initView and again in onResume, so a number saved by
 * another screen appears when the user comes back. Every click first passes ClickUtil's
 * rapid-click guard before any handling.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import app.health.check.presenter.NoopPresenter

/**
 * 账号安全设置界面
 */
class SecuritySettingActivity : BaseActivity<NoopPresenter>(), View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.activity_security_setting
    }

    override fun getStatusBarColor(): Int {
        return R.color.color_status_bar
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.start()
    }

    override fun initView() {
        mTvTitle?.setText(getString(R.string.setting_account))

        val telephone = UserManager.getUser().phone
        mTvBindNum?.setText(telephone)
        mBackLeft?.setOnClickListener(this)
        mRlBindNum?.setOnClickListener(this)
    }

    fun isEnabled(): Boolean {
        return false
    }

    override fun createPresenter(): NoopPresenter {
        return NoopPresenter(this)
    }

    override fun onClick(v: View?) {
        // 针对单个控件快速点击，增加防抖动控制
        if (!ClickUtil.isClick()) return

        if (v == mBackLeft) {   //返回
            finish()
        } else if (v == mRlBindNum) {  //绑定
            // Without a network the bind screen is not opened, and a network error message is
            // shown instead.
            if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                ToastUtil.showNetworkErrorMsg()
                return
            }
            startActivity(Intent(this@SecuritySettingActivity, BindPhoneActivity::class.java))

        }
    }

    /**
     * Binding a new number updates UserManager.getUser() in another screen; reading it again when this
     * screen returns shows the new number without restarting it.
     */
    override fun onResume() {
        super.onResume()
        mTvBindNum?.setText(UserManager.getUser().phone)
    }

    private val mBackLeft: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    private val mRlBindNum: RelativeLayout? by bindOptionalView(R.id.rl_security_bind_num)
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mTvBindNum: TextView? by bindOptionalView(R.id.tv_phone_num)
    private val mMain: LinearLayout? by bindOptionalView(R.id.ll_main)

    /**
     * Hands the ll_main root view to the base activity; it is null if the layout lacks that id.
     */
    override fun getContentView(): View? {
        return mMain
    }

    companion object {
        /**
         * Lets other screens open this one from nothing more than a Context.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SecuritySettingActivity::class.java)
        }
    }
}

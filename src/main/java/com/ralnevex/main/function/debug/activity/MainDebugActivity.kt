package com.ralnevex.main.function.debug.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.health.check.presenter.NoopPresenter
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R

/**
 * Debug screen, opened from the system info page in debug or test mode: shows the client's
 * environment and build commit.
 */
class MainDebugActivity : BaseActivity<NoopPresenter>() {

    override fun getLayoutId() = R.layout.activity_main_debug

    override fun createPresenter() = NoopPresenter(this)

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "Debug"
        findViewById<android.view.View>(R.id.ll_back_left).setOnClickListener { finish() }
        val client = MainApplication.mainClient
        findViewById<TextView>(R.id.tv_content).text =
            "${client?.environmentInfo ?: ""}\ncommit: ${client?.commitId ?: ""}"
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, MainDebugActivity::class.java)
    }
}

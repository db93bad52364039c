/*
 * Runs a user-information step flow: it hosts UserInformationFragment, shows a title, and speaks a
 * hint aloud when voice alarms are on. The fragment's progress arrives as TagCountEvent on
 * EventBus, which drives the flow. A count of 1 switches to the second step's title and hint. Any
 * other count ends the flow, routing on the "flag" extra read in initData. The voice-alarm
 * LiveData and the tts button keep the speaker icon in step, and turning voice off cancels any
 * pending or current speech.
 */
package com.ralnevex.main.function.healthdata.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity
import com.ralnevex.main.function.healthdata.fragment.UserInformationFragment
import com.ralnevex.main.function.main.activity.OperateActivity
import com.ralnevex.main.function.main.event.VoiceStopFilterEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.sp.SPUtils
import app.health.check.presenter.NoopPresenter
import app.assistant.bridge.VoiceAlarmManager
import app.media.TtsController
import app.stats.upload.StatsUploader
import health.event.TagCountEvent
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * 用户信息页面
 */
class UserInformationActivity : BaseActivity<NoopPresenter>(), View.OnClickListener {

    companion object Launcher {
        /**
         * @param flag 若flag=1 输入信息后需要跳转至健康数据页面
         */
        fun createIntent(context: Context, flag: Int = 0): Intent =
            Intent(context, UserInformationActivity::class.java).apply {
                // Read back in initData; 1, 6 and 7 pick a follow-up screen in userdataStep, and
                // any other value just sets RESULT_OK.
                putExtra("flag", flag)
            }
    }

    private val mTitle: TextView? by bindOptionalView(R.id.title)
    private val mTvOrgAppName: TextView? by bindOptionalView(R.id.tv_org_appname)
    private val mTts: ImageView? by bindOptionalView(R.id.iv_tts)
    private val mUserInfoClose: LinearLayout? by bindOptionalView(R.id.ll_userinfo_close)

    private var launchFlag: Int = 0
    private var ttsOpen: Boolean = true
    private var hintText: String = ""
    /**
     * hintText is read when the runnable runs, not when it is posted, so it speaks whatever hint
     * is current at that moment.
     */
    private val speakHintRunnable = Runnable {
        TtsController.speak(MainApplication.getApplication(), hintText, null)
    }
    private var loading = false
    fun isLoading(): Boolean {
        return loading
    }

    init {
        // The observer is registered during construction with the activity as lifecycle owner, and
        // every emitted state goes through updateTtsView.
        VoiceAlarmManager.INSTANCE.getVoiceAlarmState().observe(this) { updateTtsView(it) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        launchFlag = intent.getIntExtra("flag", 0)
        ttsOpen = VoiceAlarmManager.isVoiceAlarmOn()
        if (ttsOpen) {
            val currentStep = SPUtils.getInt("guide_step", 1)
            hintText = resources.getString(R.string.userinfo_hint1)
            // When guide_step is 4 the delayed hint is not scheduled, though the icon is still set
            // below.
            if (currentStep != 4) {
                // The hint is spoken 500 ms later, posted on MainApplication.handler.
                MainApplication.handler.postDelayed(speakHintRunnable, 500)
            }
            mTts?.setImageResource(R.mipmap.ic_jane_card_tts_open)
        } else {
            mTts?.setImageResource(R.mipmap.ic_jane_card_tts_close)
        }
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(UserInformationFragment.newInstance(), false)
        }
    }

    override fun initView() {
        //EventBus注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        EventBusUtils.postAsync(VoiceStopFilterEvent())

        mTitle?.text = resources.getString(R.string.userinfo_title1)
        mTvOrgAppName?.setText(getString(R.string.ai_name_point, UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name)))
        mTts?.setOnClickListener(this)
        mUserInfoClose?.setOnClickListener(this)
    }

    /**
     * Uses add rather than replace, so earlier fragments stay in the container; only with isBack
     * true does Back pop the new one.
     */
    fun replaceFragment(fragment: Fragment, isBack: Boolean) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fl_fragment_content, fragment)
        if (isBack) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commit()
    }

    override fun createPresenter(): NoopPresenter = NoopPresenter(this)


    override fun getLayoutId(): Int = R.layout.activity_userinformation

    fun updateTtsView(ttsState: Boolean) {
        if (ttsState) {
            mTts?.setImageResource(R.mipmap.ic_jane_card_tts_open)
        } else {
            mTts?.setImageResource(R.mipmap.ic_jane_card_tts_close)
            // When voice is turned off, the delayed first hint is cancelled and any speech in
            // progress is stopped.
            MainApplication.handler.removeCallbacks(speakHintRunnable)
            TtsController.stopSpeak()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userdataStep(event: TagCountEvent) {
        // A count of 1 moves to step two, and 0, 2 or any other count finishes. For example, with
        // launchFlag 7 and a non-empty "url" extra, OperateActivity opens; with no url nothing
        // opens but the activity still finishes.
        when (event.count) {
            1 -> {
                mTitle?.text = resources.getString(R.string.userinfo_title2)
                ttsOpen = VoiceAlarmManager.isVoiceAlarmOn()
                if (ttsOpen) {
                    hintText = resources.getString(R.string.userinfo_hint2)
                    TtsController.speak(MainApplication.getApplication(), hintText, null)
                }
            }
            else -> {
                when (launchFlag) {
                    1 -> {
                        val intent = HealthDataActivity.getStartIntent(this)
                        startActivity(intent)
                    }
                    6 -> {
                        val intent = MyHealthCardActivity.createIntent(this)
                        startActivity(intent)
                    }
                    7 -> {
                        val url = intent.getStringExtra("url")
                        if (!url.isNullOrEmpty()) {
                            startActivity(OperateActivity.createIntent(this, url))
                        }
                    }
                    else -> {
                        // Only this branch sets a result, so callers launched with flags 1, 6 or 7
                        // get the default canceled result.
                        setResult(Activity.RESULT_OK)
                    }
                }
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mTts -> {
                // Only the stored setting is flipped here; the icon changes solely through
                // updateTtsView from the state observer.
                VoiceAlarmManager.setVoiceAlarmOn(!VoiceAlarmManager.isVoiceAlarmOn())
            }

            mUserInfoClose -> {
                //统计关闭用户信息
                val step = SPUtils.getInt("guide_step", 1) - 1
                val map: MutableMap<String, Any> = HashMap()
                map["step"] = step.toString()
                StatsUploader.reportWithExtra(
                    100007,
                    map
                )

                finish()
            }
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Removes the pending hint so it cannot be spoken after the activity is gone.
        MainApplication.handler.removeCallbacks(speakHintRunnable)
        TtsController.stopSpeak()
        super.onDestroy()
    }

    override fun getBackgroundColor(): Int = android.R.color.transparent

}

/*
 * Lets the user type a redemption code, submits it through the presenter, and handles the result
 * by updating cached account, VIP and config data before showing panel dialogs and closing.
 * initView wires the back and submit clicks, and initData attaches a text watcher that inserts
 * spaces as the code grows. onClick strips those spaces and calls redeem, and the presenter
 * answers through showResult. lastLength carries state between watcher calls, and selectedPanel
 * carries a panel from the panel loop into later dialog callbacks.
 */
package com.ralnevex.main.function.settings.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.media.SimpleTextWatcher
import app.assistant.bridge.ConfigCache
import app.card.bundle.VipServiceCache
import app.settings.dialog.LevelChangeDialog
import app.settings.dialog.LevelUpdateDialog
import app.exchange.entity.ActivateExchangeEntity
import app.presenter.settings.RedeemPresenter
import app.presenter.settings.RedeemView
import app.stats.upload.StatsUploader
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.entity.PopPanel
import com.ralnevex.main.function.settings.event.ExchangeSuccess
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.widget.method.AlphabetReplaceMethod
import com.ralnevex.widget.toast.ToastUtil
import androidx.core.view.isGone

class ActivateExchangeActivity : BaseActivity<RedeemPresenter>(), RedeemView, View.OnClickListener {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivateExchangeActivity::class.java))
        }
    }

    /**
     * The JVM getter is renamed so that it does not clash with the overridden getStatusBarColor()
     * method, which has the same JVM signature.
     */
    @get:JvmName("statusBarColorRes") private val statusBarColor: Int
        get() = R.color.color_status_bar

    private val mTvTitle: TextView? by lazy { findViewById(R.id.tv_title) }
    private val mLlBackLeft: LinearLayout? by lazy { findViewById(R.id.ll_back_left) }

    private val mEtEquityCode: EditText? by lazy { findViewById(R.id.et_equity_code) }
    private val mTvSubmit: TextView? by lazy { findViewById(R.id.tv_submit) }

    /**
     * Text lengths at which the watcher inserts a space before the last typed character.
     */
    private val groupSizes = arrayOf(5, 10, 15, 20)

    /**
     * Length seen by the previous watcher call, so a space is inserted only when the text grows
     * and not when the user deletes back to a group length.
     */
    private var lastLength = 0

    override fun getStatusBarColor(): Int {
        return statusBarColor
    }

    override fun initData(savedInstanceState: Bundle?) {
        mEtEquityCode?.addTextChangedListener(object : SimpleTextWatcher() {

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(sequence, start, before, count)
                // 输入长度增长到分组位置时，在最后一个字符前插入空格
                if (lastLength < sequence.length && groupSizes.contains(sequence.length)) {
                    mEtEquityCode?.apply {
                        // Example: typing the fifth character turns "ABCDE" into "ABCD E". This
                        // setText call fires this watcher again with the new text.
                        setText("${sequence.toString().substring(0, sequence.lastIndex)} ${sequence.toString().substring(sequence.length - 1)}")
                    }
                    // The caret is moved to the end after replacing the text, so typing continues
                    // after the inserted space.
                    Selection.setSelection(mEtEquityCode?.text, mEtEquityCode?.text?.length ?: 0)
                }
                lastLength = sequence.length
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // A TransformationMethod changes only how the characters are displayed, so the text read
        // on submit is the raw typed text.
        mEtEquityCode?.transformationMethod = AlphabetReplaceMethod()
    }

    override fun initView() {
        mTvTitle?.text = getString(R.string.activate_exchange)

        mLlBackLeft?.apply {
            this.isGone = false
            setOnClickListener(this@ActivateExchangeActivity)
        }

        mTvSubmit?.setOnClickListener(this)
    }

    fun isSubmitEnabled(): Boolean {
        return submitEnabled
    }

    private var submitEnabled = false

    override fun getLayoutId(): Int {
        return R.layout.activity_activate_exchange
    }

    override fun createPresenter(): RedeemPresenter {
        return RedeemPresenter(this)
    }

    /**
     * 类型不为 1 的面板，在类型为 1 的面板关闭后展示
     */
    private var selectedPanel: PopPanel? = null

    /**
     * If the entity is null, only the success event is posted, no dialog appears and the screen
     * stays open.
     */
    override fun showResult(activateExchangeEntity: ActivateExchangeEntity?) {
        UserManager.getUser().apply {
            activateExchangeEntity?.activateInfo?.let {
                setActivateInfo(it)
            }
        }

        activateExchangeEntity?.activateInfo?.vipServices?.apply { VipServiceCache.saveVipServices(this) }
        // Configs are refreshed only when the list has entries, so an empty list leaves the cache
        // untouched.
        activateExchangeEntity?.cleanConfigs?.apply { if (isNotEmpty()) ConfigCache.refreshConfigs(this) }

        EventBusUtils.postAsync(ExchangeSuccess()) // 兑换成功通知事件
        activateExchangeEntity?.popPanels?.apply {
            if (isNotEmpty()) {
                // Each type-1 panel opens a LevelChangeDialog. When that dialog's callback runs,
                // it shows the saved non-type-1 panel if one exists and otherwise closes the
                // screen.
                if (size > 1) {
                    forEach {
                        when (it.type) {
                            1 -> {
                                LevelChangeDialog.show(this@ActivateExchangeActivity, it) {
                                    selectedPanel?.apply {
                                        LevelUpdateDialog.show(this@ActivateExchangeActivity, this) {
                                            finish()
                                        }
                                        // Returning here skips the finish() below, so the screen
                                        // closes only from the follow-up dialog's callback.
                                        return@show
                                    }
                                    finish()
                                }
                            }
                            else -> {
                                // With several such panels only the last one is kept. If no panel
                                // has type 1, the kept panel is shown after the loop.
                                selectedPanel = it
                            }
                        }
                    }
                    // Without any type-1 panel, no LevelChangeDialog callback would ever show the
                    // saved panel, so it is shown here directly.
                    if (none { it.type == 1 }) {
                        selectedPanel?.let {
                            LevelUpdateDialog.show(this@ActivateExchangeActivity, it) {
                                finish()
                            }
                        }
                    }
                } else {
                    get(0).let {
                        // A single panel is shown on its own, and closing its dialog finishes the
                        // screen.
                        when (it.type) {
                            1 -> {
                                LevelChangeDialog.show(this@ActivateExchangeActivity, it) {
                                    selectedPanel?.apply {
                                        LevelUpdateDialog.show(this@ActivateExchangeActivity, this) {
                                            finish()
                                        }
                                        return@show
                                    }
                                    finish()
                                }
                            }
                            else -> {
                                LevelUpdateDialog.show(this@ActivateExchangeActivity, it) {
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mLlBackLeft -> {
                finish()
            }

            mTvSubmit -> {
                // The spaces inserted by the watcher are removed before sending, so "ABCD E" is
                // submitted as "ABCDE". Blank input only shows a toast.
                mEtEquityCode?.text.toString().apply {
                    trim().replace(" ", "").apply {
                        if (isEmpty()) {
                            ToastUtil.showToast(this@ActivateExchangeActivity.getString(R.string.activate_exchange_code_null))
                        } else {
                            KeyboardUtil.hideSoftInput(this@ActivateExchangeActivity)
                            getPresenter()?.redeem(this)
                        }
                    }
                }
                // The click is reported on every submit tap, including taps that were rejected for
                // an empty code.
                StatsUploader.report(200004)
            }
        }
    }
}

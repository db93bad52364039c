/*
 * Shows the user's withdrawable balance and linked WeChat account, and drives withdrawing that
 * balance to WeChat through WeChatPresenter. The presenter reports back through the
 * DataMoneyCallback methods, which store the balance and the bound account. A withdraw tap checks
 * the network, the WeChat app and a minimum balance, then asks the presenter for the bind status.
 * When the presenter calls onSyncStart, WeChat authorization is launched; its code comes back as
 * an EventBus event and goes to requestAccessToken, and onSyncResult then caches the account and
 * may open the confirm dialog. The bindClicked and wxAuthRequested flags carry state from the tap
 * to these callbacks.
 */
package com.ralnevex.main.function.settings.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.wxapi.event.WXLoginCallbackEvent
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.app.AppUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.text.DecimalFormat

import app.media.DialogFactory
import app.media.WeChatLoginHelper
import app.image.ImageLoader
import app.exchange.entity.WeChatBinds
import app.exchange.entity.WeChatMoney
import app.exchange.entity.WeChatOverMoney
import app.presenter.settings.WeChatPresenter
import app.ui.callback.DataMoneyCallback

import kotterknife.bindOptionalView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信提现页面
 * 用户提现
 */
class WeChatExtractActivity : BaseActivity<WeChatPresenter>(), DataMoneyCallback, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_we_chat_extrect

    /**
     * Kept in hundredths: it is shown divided by 100, so 1234 displays as 12.34, and the withdraw
     * button needs at least 100.
     */
    private var balance = 0
    /**
     * Non-null only while the confirm dialog is open; showExtractConfirmDialog uses it to avoid
     * opening a second one.
     */
    private var extractDialog: MDialog? = null

    //是否通过点击绑定栏发起的微信授权
    private var bindClicked = false
    //是否已经请求过微信授权
    private var wxAuthRequested = false
    /**
     * Filled only by onSyncResult and used in the confirm message, so it is empty until an account
     * has been synced in this activity.
     */
    private var wxName = ""
    private val mBack: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mTitleBar: Button? by bindOptionalView(R.id.bt_titlebar_edit)
    private val mTvWeChatMoney: TextView? by bindOptionalView(R.id.tv_we_chat_money)
    private val mTvWeChatExtract: TextView? by bindOptionalView(R.id.tv_we_chat_extract)
    private val mIvUserIcon: ImageView? by bindOptionalView(R.id.iv_user_icon)
    private val mTvUserName: TextView? by bindOptionalView(R.id.tv_user_name)
    private val mIvWeChatIcon: ImageView? by bindOptionalView(R.id.iv_we_chat_icon)
    private val mTvWeChatName: TextView? by bindOptionalView(R.id.tv_we_chat_name)
    private val mRlWeChatBind: RelativeLayout? by bindOptionalView(R.id.rl_we_chat_bind)
    private val mMain: RelativeLayout? by bindOptionalView(R.id.rl_we_chat_main)

    override fun getContentView(): View? = mMain

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.start()
    }

    override fun initView() {
        mBack?.setOnClickListener(this)
        mTitleBar?.setOnClickListener(this)
        mTvWeChatExtract?.setOnClickListener(this)
        mRlWeChatBind?.setOnClickListener(this)

        mTvTitle?.setText(getString(R.string.we_chat_extract))
        val user = UserManager.getUser()
        mTvUserName?.setText(user.getName())
        // The male or female default avatar is chosen by sex; any other or empty sex falls back to
        // the generic icon.
        if (!TextUtils.isEmpty(user.getSex()) && "M" == user.getSex()) {
            // Only a head value containing "http" is loaded; anything else gets the default
            // drawable.
            if (!TextUtils.isEmpty(user.getHead()) && user.getHead().contains("http")) {
                ImageLoader.load(user.getHead(), R.mipmap.icon_userdefault_male_big, R.mipmap.icon_userdefault_male_big, mIvUserIcon)
            } else {
                mIvUserIcon?.setImageResource(R.mipmap.icon_userdefault_male_big)
            }
        } else if (!TextUtils.isEmpty(user.getSex()) && "F" == user.getSex()) {
            if (!TextUtils.isEmpty(user.getHead()) && user.getHead().contains("http")) {
                ImageLoader.load(user.getHead(), R.mipmap.icon_userdefault_female_big, R.mipmap.icon_userdefault_female_big, mIvUserIcon)
            } else {
                mIvUserIcon?.setImageResource(R.mipmap.icon_userdefault_female_big)
            }
        } else {
            mIvUserIcon?.setImageResource(R.mipmap.my_icon_def)
        }
        // An account cached by an earlier onSyncResult is restored, and either cached head or name
        // alone makes the bind row visible.
        val head = SPUtils.getString("sp_we_chat_head", null)
        if (head != null) {
            ImageLoader.load(head, R.mipmap.my_icon_def, R.mipmap.my_icon_def, mIvWeChatIcon)
            mRlWeChatBind?.visibility = View.VISIBLE
        }
        val name = SPUtils.getString("sp_we_chat_name", null)
        if (name != null) {
            mTvWeChatName?.setText(name)
            mRlWeChatBind?.visibility = View.VISIBLE
        }
    }

    override fun createPresenter(): WeChatPresenter = WeChatPresenter(this)

    override fun upDataMoney(weChatOverMoney: WeChatOverMoney, quotaMsg: String) {
        balance = weChatOverMoney.money
        // Example: a money of 5 gives 0.05 and shows "￥0.05".
        mTvWeChatMoney?.setText("￥" + formatMoney(balance * 1.0 / 100))
        // A non-empty quota message is shown once as an alert after the balance is updated.
        if (quotaMsg.isNotEmpty()) {
            DialogFactory.instance.createAlertDialog(this, -1, null, quotaMsg, resources.getString(R.string.we_chat_i_know), null, true, true)
        }
    }

    override fun onSyncStart() {
        // Only the first sync start after each withdraw tap launches WeChat authorization; later
        // starts rely on the earlier request.
        if (!wxAuthRequested) {
            WeChatLoginHelper.sendWeChatLogin()
            wxAuthRequested = true
        }
    }

    override fun onSyncResult(weChatBinds: WeChatBinds) {
        // Cached so that initView can show the bound account on later visits without a new sync.
        SPUtils.putString("sp_we_chat_head", weChatBinds.head)
        SPUtils.putString("sp_we_chat_name", weChatBinds.name)
        wxName = weChatBinds.name.toString()
        ImageLoader.load(weChatBinds.head, R.mipmap.my_icon_def, R.mipmap.my_icon_def, mIvWeChatIcon)
        mTvWeChatName?.setText(weChatBinds.name)
        mRlWeChatBind?.visibility = View.VISIBLE
        // The confirm dialog opens only when the sync came from a withdraw tap; a tap on the bind
        // row only refreshes the shown account.
        if (!bindClicked) {
            showExtractConfirmDialog()
        }
    }

    override fun onSyncError(weChatMoney: WeChatMoney) {
        // This path also sets the balance, so a later withdraw tap checks this amount against the
        // minimum.
        balance = weChatMoney.money
        mTvWeChatMoney?.setText("￥" + formatMoney(weChatMoney.money * 1.0 / 100))
        // The history button is shown only when earlier withdrawals exist.
        if (weChatMoney.haveWithdraw) {
            mTitleBar?.visibility = View.VISIBLE
            mTitleBar?.setText(getString(R.string.we_chat_extract_list))
        }
    }

    /**
     * Always two decimals with at least one integer digit, e.g. 0.5 gives "0.50".
     */
    fun formatMoney(num: Double): String = DecimalFormat("0.00").format(num)

    /**
     * Runs on the main thread, so the presenter is called from the UI thread whichever thread
     * posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatCallBack(loginCallbackEvent: WXLoginCallbackEvent) {
        presenter?.requestAccessToken(loginCallbackEvent.code)
    }

    /**
     * 提现确认弹框
     */
    fun showExtractConfirmDialog() {
        // An already open dialog is kept, so repeated sync results do not stack dialogs.
        if (extractDialog != null) {
            return
        }
        val template = resources.getString(R.string.we_chat_balance_extracts_next)
        val money = balance * 1.0 / 100
        // The template takes the formatted amount first and the WeChat name second.
        val message = String.format(template, formatMoney(money), wxName)
        extractDialog = DialogFactory.instance.createTipConfirmDialog(this, null, message, null,
                resources.getString(R.string.we_chat_extract_cancel_money),
                resources.getString(R.string.we_chat_extract_confirm),
                View.OnClickListener {
                    // The whole stored balance is withdrawn, not a user-entered amount.
                    presenter?.withdraw(balance)
                    extractDialog?.dismiss()
                    // Every way of closing the dialog clears the field, otherwise the guard above
                    // would block every later dialog.
                    extractDialog = null
                }, View.OnClickListener {
                    extractDialog?.dismiss()
                    extractDialog = null
                }, DialogInterface.OnCancelListener {
                    extractDialog?.dismiss()
                    extractDialog = null
                }, null)
    }

    override fun onClick(v: View?) {
        // Returns early when ClickUtil.isClick() is false, so such taps do nothing.
        if (!ClickUtil.isClick()) return
        when (v) {
            mBack -> this.finish()
            mTitleBar -> {//提现列表
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                val intent = Intent(this, WeChatExtractListActivity::class.java)
                startActivity(intent)
            }
            mTvWeChatExtract -> {//提现
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // If the client or its API is null, the install check is skipped and the flow goes
                // on to the balance check.
                val wxApi: IWXAPI? = MainApplication.mainClient?.wxApi
                if (wxApi != null && !wxApi.isWXAppInstalled()) {
                    DialogFactory.instance.createTipConfirmDialog(this, null, resources.getString(R.string.we_chat_balance_extracts), null,
                            resources.getString(R.string.we_chat_extract_cancel),
                            resources.getString(R.string.we_chat_extract_install),
                            View.OnClickListener {
                                // When startAppDownload returns false, a toast asks the user to
                                // install the app store.
                                val isToMM = AppUtils.startAppDownload(this@WeChatExtractActivity, "com.tencent.mm")
                                if (!isToMM) {
                                    ToastUtil.showToast(this@WeChatExtractActivity.getResources().getString(R.string.please_install_app_treasure))
                                }
                            }, null, null, null)
                    return
                }
                // Example: a balance of 99 (0.99) shows the error alert; 150 starts the
                // bind-status query.
                if (balance < 100) {
                    val message = resources.getString(R.string.we_chat_balance_extracts_error)
                    DialogFactory.instance.createAlertDialog(this, -1, null, message, resources.getString(R.string.br_sure), null, true, true)
                } else {
                    // Both flags are reset before each query, so this tap's first onSyncStart
                    // launches authorization and its sync result opens the confirm dialog.
                    bindClicked = false
                    wxAuthRequested = false
                    presenter?.queryBindStatus()
                }
            }
            mRlWeChatBind -> {
                // Stays true until the next withdraw tap, so sync results in between never open
                // the confirm dialog.
                bindClicked = true
                WeChatLoginHelper.sendWeChatLogin()
            }
        }
    }
}

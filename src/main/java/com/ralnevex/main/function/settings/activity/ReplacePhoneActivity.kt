/*
 * Runs a step-by-step phone number change: the screen shows the current number, takes a new one
 * and asks the presenter to send a code, then takes the code and asks the presenter to verify it.
 * ReplacePhonePresenter is created with this activity as its callback. The onSendCodeSuccess and
 * onTitleChanged callbacks move the screen between its input, code and success panels by changing
 * view visibility rather than opening new screens. The phone field, the countdown timer and
 * lastLength are state shared by the click handler, the text watcher and those callbacks. A
 * verified code ends with the new number saved to the stored user, and Done posts a
 * FinishBindPhoneEvent before closing.
 */
package com.ralnevex.main.function.settings.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.event.FinishBindPhoneEvent
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.widget.toast.ToastUtil
import java.util.regex.Pattern
import kotterknife.bindOptionalView
import app.media.SimpleTextWatcher
import app.presenter.settings.ReplacePhonePresenter
import app.ui.callback.ActionCallback
import app.ui.callback.EmptyCallback
import app.stats.upload.StatsUploader
import org.greenrobot.eventbus.EventBus

class ReplacePhoneActivity : BaseActivity<ReplacePhonePresenter>(), EmptyCallback, View.OnClickListener, ActionCallback {
    /**
     * Holds the digits-only new number, set when the get-code button passes validation and reused
     * by the resend button; it stays null until then, so resend does nothing before a first
     * successful request.
     */
    private var phone: String? = null
    private var countDownTimer: CodeCountDownTimer? = null
    /**
     * Holds the phone field's length after the previous edit, which the watcher uses to tell
     * typing from deleting.
     */
    private var lastLength: Int = 0

    /**
     * Passed unchanged to every checkPhone call.
     */
    private val bindType = "3"

    override fun getLayoutId(): Int {
        return R.layout.activity_replace_phone
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        mTvTitle?.text = getString(R.string.bind_phone_huan)
        val telphone = UserManager.getUser().phone

        mTvReplaceTitle1?.text = getString(R.string.bind_phone_mun) + telphone

        mBackLeft?.setOnClickListener(this)
        mTvBindPhoneCodePre?.setOnClickListener(this)
        mTvBindPhoneHuoqucode?.setOnClickListener(this)
        mTvBindPhoneWancheng?.setOnClickListener(this)
        mTvBindPhoneQueren?.setOnClickListener(this)
        KeyboardUtil.showSoftInputSelect(mEtPhoneNum, 500)
        addTextWatchers()
    }

    /**
     * Switches from the number step to the code step: hides the phone input and the get-code row,
     * shows the code input and the confirm row, and starts a fresh countdown on the resend label.
     */
    override fun onSendCodeSuccess() {
        mEtPhoneNum?.visibility = View.GONE
        KeyboardUtil.hideSoftInput(this)
        mViewEtPhoneXian?.visibility = View.GONE
        mRlBindPhoneCode?.visibility = View.VISIBLE
        mRlBindPhoneHuoqucode?.visibility = View.GONE
        mRlBindPhoneQueren?.visibility = View.VISIBLE
        mTvReplaceTitle1?.visibility = View.GONE

        mTvReplaceTitle?.text = getString(R.string.bind_input_num, phone)

        KeyboardUtil.showSoftInputSelect(mEtBindPhoneCode, 500)
        // Cancelling first means a resend does not leave an older timer still writing to the same
        // label.
        countDownTimer?.cancel()
        // A 60000 ms total with 1000 ms ticks makes the label count down about once a second for a
        // minute.
        countDownTimer = CodeCountDownTimer(60000, 1000)
        countDownTimer!!.start()
    }

    fun isEnabled(): Boolean {
        return false
    }

    override fun onTitleChanged(phone: String) {
        //绑定成功更新用户信息
        val user = UserManager.getUser()
        // Saving the new number to the stored user lets screens that read UserManager.getUser(), such
        // as the security settings screen, show it.
        user.phone = phone
        UserManager.saveUser()
        mTvNewPhoneNum?.text = phone
        KeyboardUtil.hideSoftInput(this)
        // Every earlier step's views are hidden so that only the success panel with the new number
        // remains.
        mTvReplaceTitle?.visibility = View.GONE
        mTvReplaceTitle1?.visibility = View.GONE
        mEtPhoneNum?.visibility = View.GONE
        mViewEtPhoneXian?.visibility = View.GONE
        mRlBindPhoneCode?.visibility = View.GONE
        mRlBindPhoneQueren?.visibility = View.GONE
        mRlBindPhoneOk?.visibility = View.VISIBLE
    }

    /**
     * 验证规则
     * 1.不能为空
     * 2.判断是否为正确的手机号
     */
    fun validatePhone(phoneEt: EditText?): Boolean {
        // Spaces added by the watcher are stripped first, so "138 1234 5678" is checked as
        // "13812345678".
        var phoneStr = phoneEt?.text.toString()
        phoneStr = phoneStr.replace(" ".toRegex(), "")
        // Accepts exactly 11 digits that start with 1; the second character may be any digit.
        val isPhone = matchesRegex("^(1[0-9])\\d{9}$", phoneStr)

        // Empty input also fails the pattern, but it is tested first so that it gets its own
        // message.
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showCustomToast(getString(R.string.input_phone_num))
            return false
        } else if (!isPhone) {
            ToastUtil.showCustomToast(getString(R.string.input_ok_phone_num))
            return false
        }

        return true
    }

    fun addTextWatchers() {
        mEtPhoneNum?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Spaces are inserted only while the text grows, so deleting across a space does
                // not put it back. At length 4, typing "1381" becomes "138 1", and at length 9
                // "138 12345" becomes "138 1234 5", which gives 3-4-4 groups.
                if (lastLength < s.length) {  //判断是否输入和删除
                    if (s.length == 4 || s.length == 9) {
                        mEtPhoneNum?.setText(s.toString().substring(0, s.length - 1) + " " + s.toString().substring(s.length - 1))
                        val editable = mEtPhoneNum?.text
                        // setText resets the cursor to the start, so it is put back at the end for
                        // the next digit.
                        Selection.setSelection(editable, editable?.length ?: 0)
                    }
                }
                lastLength = s.length

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        mEtBindPhoneCode?.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    override fun createPresenter(): ReplacePhonePresenter {
        return ReplacePhonePresenter(this)
    }

    override fun onClick(v: View?) {
        if (v == mBackLeft) {  //返回
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
                countDownTimer = null
            }
            finish()
        } else if (v == mTvBindPhoneHuoqucode) {  //获取验证码验证

            if (validatePhone(mEtPhoneNum)) {  //判断用户输入的手机号

                // Stored with spaces removed; this is the form the presenter receives now and on
                // any later resend.
                phone = mEtPhoneNum?.text.toString().replace(" ".toRegex(), "")
                StatsUploader.report(100048)
                if (phone != null) {
                    presenter?.checkPhone(phone!!, bindType)
                }

            }

        } else if (v == mTvBindPhoneQueren) {  //确认
            // The number is read again from the phone field, which onSendCodeSuccess hid but did
            // not clear, so it normally equals phone.
            val checkPhone = mEtPhoneNum?.text.toString().replace(" ".toRegex(), "")
            val checkCode = mEtBindPhoneCode?.text.toString().trim()
            // Codes shorter than four characters after trimming are refused here without calling
            // the presenter.
            if (checkCode.length < 4) {
                ToastUtil.showToast(getString(R.string.bind_phone_codeerror))
                return
            }
            StatsUploader.report(100051)
            presenter?.verifyCode(checkPhone, checkCode)
        } else if (v == mTvBindPhoneCodePre) {
            // The label reads re_fetch only after the countdown's onFinish, so taps during the
            // countdown are ignored.
            if (mTvBindPhoneCodePre?.text == getString(R.string.re_fetch)) {
                StatsUploader.report(100050)
                if (phone != null) {
                    presenter?.checkPhone(phone!!, bindType)
                }
            }
        } else if (v == mTvBindPhoneWancheng) {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
                countDownTimer = null
            }
            // Posting FinishBindPhoneEvent lets subscribers react to the completed change before
            // this screen closes.
            EventBus.getDefault().post(FinishBindPhoneEvent())
            StatsUploader.report(100052)
            finish()
        }
    }

    override fun onDestroy() {
        // A running CountDownTimer keeps delivering ticks that touch this activity's views, so it
        // is stopped before the activity goes away.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        super.onDestroy()
    }

    /**
     * matches() requires the whole input to fit the pattern, not just a substring, and the pattern
     * is compiled again on every call.
     */
    fun matchesRegex(reg: String, input: String): Boolean {
        val matches: Boolean
        val p = Pattern.compile(reg)
        val m = p.matcher(input)
        matches = m.matches()
        return matches
    }

    /**
     * Drives the resend label: each tick shows the remaining whole seconds in a dimmed colour, and
     * onFinish restores the re_fetch text that onClick checks before allowing a resend.
     */
    inner class CodeCountDownTimer(millisInFutrue: Long, countDownInterval: Long) : CountDownTimer(millisInFutrue, countDownInterval) {
        override fun onTick(v: Long) {
            val time = String.format(getString(R.string.br_m_signin_downcount_format), v / 1000)
            mTvBindPhoneCodePre?.text = time
            mTvBindPhoneCodePre?.setTextColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.br_white_a30))
        }

        override fun onFinish() {
            mTvBindPhoneCodePre?.text = getString(R.string.re_fetch)
            mTvBindPhoneCodePre?.setTextColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.br_color_00b6ff))
        }
    }

    /**
     * bindOptionalView yields null when the layout lacks the id, which is why every view here is
     * nullable and accessed with ?.
     */
    private val mBackLeft: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mTvReplaceTitle: TextView? by bindOptionalView(R.id.tv_replace_title)
    private val mTvReplaceTitle1: TextView? by bindOptionalView(R.id.tv_replace_title_1)
    private val mEtPhoneNum: EditText? by bindOptionalView(R.id.et_phone_num)
    private val mViewEtPhoneXian: View? by bindOptionalView(R.id.view_et_phone_xian)
    private val mTvBindPhoneHuoqucode: TextView? by bindOptionalView(R.id.tv_bind_phone_huoqucode)
    private val mRlBindPhoneHuoqucode: RelativeLayout? by bindOptionalView(R.id.rl_bind_phone_huoqucode)
    private val mEtBindPhoneCode: EditText? by bindOptionalView(R.id.et_bind_phone_code)
    private val mTvBindPhoneCodePre: TextView? by bindOptionalView(R.id.tv_bind_phone_code_pre)
    private val mRlBindPhoneCode: RelativeLayout? by bindOptionalView(R.id.rl_bind_phone_code)
    private val mTvBindPhoneQueren: TextView? by bindOptionalView(R.id.tv_bind_phone_queren)
    private val mRlBindPhoneQueren: RelativeLayout? by bindOptionalView(R.id.rl_bind_phone_queren)
    private val mTvNewPhoneNum: TextView? by bindOptionalView(R.id.tv_new_phne_num)
    private val mTvBindPhoneWancheng: TextView? by bindOptionalView(R.id.tv_bind_phone_wancheng)
    private val mRlBindPhoneOk: RelativeLayout? by bindOptionalView(R.id.rl_bind_phone_ok)
}

/*
 * Shows an activation code and lets the user fill in a missing phone number and sale code, then
 * submits whichever of them was entered. initData asks the presenter to load status when the
 * network is up. onConfirm stores the code, number and sale code and switches each row between a
 * read-only text view and an input box. The visibility of the two input rows is the shared state:
 * onClick reads and checks only the fields whose input row is visible. onCancel moves typed values
 * into the read-only rows, and text watchers insert spaces while the user types.
 */
package com.ralnevex.main.function.settings.activity

import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.main.R
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.edittext.CursorEditText
import com.ralnevex.widget.toast.ToastUtil

import java.util.regex.Pattern

import kotterknife.bindView

import app.main.common.base.ui.dialog.showNoNetwork
import app.media.SimpleTextWatcher
import app.model.LocationEntity
import app.presenter.settings.PaymentPresenter
import app.ui.callback.DialogCallback

class ActivationInfoActivity : BaseActivity<PaymentPresenter>(), DialogCallback, View.OnClickListener {

    private val mBackLeft: LinearLayout? by bindView(R.id.ll_back_left)
    private val mTvTitle: TextView? by bindView(R.id.tv_title)

    private val mTvCode: TextView? by bindView(R.id.tv_activation_code)
    private val mTvNum: TextView? by bindView(R.id.tv_activation_num)
    private val mTvSaleCode: TextView? by bindView(R.id.tv_activation_sale_code)

    private val mEtNum: CursorEditText? by bindView(R.id.et_activation_num)
    private val mEtCode: CursorEditText? by bindView(R.id.et_activation_code)

    private val mCommit: RelativeLayout? by bindView(R.id.rl_commit)
    private val mRlNum: RelativeLayout? by bindView(R.id.rl_activation_num)
    private val mRlInputNum: RelativeLayout? by bindView(R.id.rl_input_activation_num)
    private val mRlSaleCode: RelativeLayout? by bindView(R.id.rl_activation_sale_code)
    private val mRlInputSaleCode: RelativeLayout? by bindView(R.id.rl_input_activation_sale_code)
    private val mRlCode: RelativeLayout? by bindView(R.id.rl_activation_code)
    private val mMain: View? by bindView(R.id.ll_main)

    private var isLoaded = false


    /**
     * Code given to onConfirm; onCancel checks it to decide whether the commit button is still
     * needed.
     */
    private var code = ""
    var num = ""
    var saleCode: String? = ""

    override fun getStatusBarColor(): Int = android.R.color.transparent
    /**
     * Sale-code lengths at which a space is put before the last character, giving groups of four:
     * typing the fifth character of "ABCDE" turns it into "ABCD E".
     */
    private val codeLengths = arrayOf(5, 10, 15, 20)
    /**
     * Phone lengths for the same spacing, giving a 3-4-4 layout: "1381" becomes "138 1", and later
     * "138 12345" at length 9 becomes "138 1234 5".
     */
    private val numLengths = arrayOf(4, 9)
    /**
     * Length seen by the previous text change, so spaces are added only while the text grows.
     */
    var lastNumLength = 0
    var lastCodeLength = 0
    override fun getLayoutId(): Int = R.layout.activity_activation_info

    override fun initData(savedInstanceState: Bundle?) {

        if (NetWorkUtils.isAvailable(this)) {
            presenter?.loadStatus()
        } else {
            showNoNetwork()
        }
    }


    override fun initView() {
        mTvTitle?.text = getString(R.string.text_activation)
        mBackLeft?.setOnClickListener(this)
        mCommit?.setOnClickListener(this)

        addTextWatchers()
    }


    val isLoadedState: Boolean
        get() = isLoaded

    override fun onCancel() {
        // Spaces typed by the user or added by the watchers are removed before the values are
        // used.
        val num = mEtNum?.text.toString().trim().replace(" ", "")
        val code = mEtCode?.text.toString().trim().replace(" ", "")
        // Only a visible input row with non-empty text is turned into its read-only row; an empty
        // input stays open.
        if (mRlInputNum != null && mRlInputNum?.visibility == View.VISIBLE) {
            if (num.length > 0) {
                mRlNum?.visibility = View.VISIBLE
                mRlInputNum?.visibility = View.GONE
                mTvNum?.text = num
                this.num = num
            }
        }
        if (mRlInputSaleCode != null && mRlInputSaleCode?.visibility == View.VISIBLE) {
            if (code.length > 0) {
                mRlSaleCode?.visibility = View.VISIBLE
                mRlInputSaleCode?.visibility = View.GONE
                // formatCode adds a tab after every four characters, and unlike onConfirm this
                // result is not trimmed.
                mTvSaleCode?.text = formatCode(code)
                saleCode = code
            }
        }
        // The commit button is hidden once code, number and sale code are all known, because
        // nothing is left to submit.
        if (this.code != "" && this.num != "" && saleCode != "" && saleCode != null) {
            mCommit?.visibility = View.GONE
        }
    }

    override fun onConfirm(code: String, num: String, saleCode: String?) {
        this.code = code
        this.num = num
        this.saleCode = saleCode
        mRlCode?.visibility = View.VISIBLE
        // Commit is shown first and then hidden again just below when all three values are already
        // present.
        mCommit?.visibility = View.VISIBLE

        if (code.isNotEmpty() && num.isNotEmpty() && !saleCode.isNullOrEmpty()) {
            mCommit?.visibility = View.GONE
        }
        // trim drops the tab that formatCode adds after the last group of four, as in
        // "ABCD\tEFGH\t".
        mTvCode?.text = formatCode(code).trim()
        if (num.isNotEmpty()) {
            mRlNum?.visibility = View.VISIBLE
            mRlInputNum?.visibility = View.GONE

            mTvNum?.text = num
        } else {
            mRlInputNum?.visibility = View.VISIBLE
            mRlNum?.visibility = View.GONE
        }

        if (!saleCode.isNullOrEmpty()) {
            mRlSaleCode?.visibility = View.VISIBLE
            mRlInputSaleCode?.visibility = View.GONE
            mTvSaleCode?.text = formatCode(saleCode).trim()
        } else {
            mRlInputSaleCode?.visibility = View.VISIBLE
            mRlSaleCode?.visibility = View.GONE
        }

        // The keyboard opens on the first open input, the phone field before the sale code field,
        // with a 500 delay argument.
        if (mRlInputNum != null && mRlInputNum?.visibility == View.VISIBLE) {
            KeyboardUtil.showSoftInputSelect(mEtNum, 500)
        } else if (mRlInputSaleCode != null && mRlInputSaleCode?.visibility == View.VISIBLE) {
            KeyboardUtil.showSoftInputSelect(mEtCode, 500)
        }
    }

    private fun checkCodeFormat(code_et: EditText?): Boolean {
        // Accepts only 8 or 14 characters once spaces are removed, so "ABCD EFGH" (8) passes and
        // any other length shows an error toast.
        val code = code_et?.text.toString().replace(" ".toRegex(), "")
        if (code.length == 8) {
            return true
        }
        if (code.length == 14) {
            return true
        }
        ToastUtil.showToast(getString(R.string.gs_code_input_error))
        return false
    }

    /**
     * 判断手机号是否正确
     * @return 正确返回true，错误返回false
     */
    private fun checkPhoneFormat(phone_et: EditText?): Boolean {
        val phone = phone_et?.text.toString().replace(" ".toRegex(), "")
        // Matches exactly 11 digits starting with 1, for example "13812345678"; an empty string
        // gets the same error toast through the separate check below.
        val phoneRegex = "^(1[0-9])\\d{9}$"
        val p = Pattern.compile(phoneRegex)
        val m = p.matcher(phone)
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.phone_num_input_error))
            return false
        } else {
            if (m.matches()) {
                return true
            }
            ToastUtil.showToast(getString(R.string.phone_num_input_error))
            return false
        }
    }


    private fun addTextWatchers() {
        mEtNum?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The space is added only when the length grows onto one of the listed values, so
                // deleting back across a boundary does not put the space back.
                if (lastNumLength < s.length && numLengths.contains(s.length)) {
                    mEtNum?.setText("${s.toString().substring(0, s.length - 1)} ${s.toString().substring(s.length - 1)}")
                    // setText puts the cursor back at the start, so it is moved to the end to let
                    // typing continue after the new space.
                    Selection.setSelection(mEtNum?.text, mEtNum?.text?.length ?: 0)
                }
                // The length is recorded after every change, including deletions, so the next
                // growth is compared with it.
                lastNumLength = s.length
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        mEtCode?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Same rule as the phone watcher, using the sale-code lengths 5, 10, 15 and 20.
                if (lastCodeLength < s.length && codeLengths.contains(s.length)) {
                    mEtCode?.setText("${s.toString().substring(0, s.length - 1)} ${s.toString().substring(s.length - 1)}")
                    Selection.setSelection(mEtCode?.text, mEtCode?.text?.length ?: 0)
                }
                lastCodeLength = s.length
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun createPresenter() = PaymentPresenter(this)


    override fun getContentView(): View?
        = mMain

    override fun onClick(v: View?) {
        when (v) {
            mBackLeft -> finish()

            mCommit -> {
                // A field counts only while its input row is visible; a value already shown
                // read-only is sent as an empty string.
                val num = if (mRlInputNum != null && mRlInputNum?.visibility == View.VISIBLE) {
                    mEtNum?.text.toString().trim().replace(" ", "")
                } else {
                    ""
                }
                val code = if (mRlInputSaleCode != null && mRlInputSaleCode?.visibility == View.VISIBLE) {
                    mEtCode?.text.toString().trim().replace(" ", "")
                } else {
                    ""
                }
                // Both inputs open and both empty: the user is asked for at least one of them.
                if (num.isEmpty() && code.isEmpty() && mRlInputNum != null && mRlInputNum?.visibility == View.VISIBLE && mRlInputSaleCode != null && mRlInputSaleCode?.visibility == View.VISIBLE) {
                    ToastUtil.showToast(getString(R.string.input_gs_code_or_phone_mun))
                    return
                }

                // Only the phone input is open, so it must not be empty.
                if (mRlInputNum != null && mRlInputNum?.visibility == View.VISIBLE && mRlInputSaleCode != null && mRlInputSaleCode?.visibility != View.VISIBLE) {
                    if (num.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.phone_num_input_error))
                        return
                    }
                }

                // Only the sale-code input is open, so it must not be empty.
                if (mRlInputNum != null && mRlInputNum?.visibility != View.VISIBLE && mRlInputSaleCode != null && mRlInputSaleCode?.visibility == View.VISIBLE) {
                    if (code.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.input_gs_code_error1))
                        return
                    }
                }

                // Only non-empty values are checked, since with both inputs open the user may fill
                // just one; each check shows its own toast on failure.
                if (num.isNotEmpty() && !checkPhoneFormat(mEtNum)) return
                if (code.isNotEmpty() && !checkCodeFormat(mEtCode)) return


                // Location is optional: when none is available, null is passed to submitSale.
                val location = LocationHelper.getLocation()
                var locationEntity: LocationEntity? = null
                if (location != null) {
                    locationEntity = LocationEntity(
                        location.province,
                        location.city,
                        location.district,
                        location.longitude,
                        location.latitude
                    )
                }

                presenter?.submitSale(num, code, locationEntity)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Hides any keyboard that onConfirm may have opened with showSoftInputSelect.
        KeyboardUtil.hideSoftInput(this)
    }

    /**
     * Puts a tab after each full group of four characters: "ABCDEFGHIJ" becomes "ABCD\tEFGH\tIJ",
     * and a code whose length is a multiple of four ends with a tab.
     */
    private fun formatCode(code: String) = code.replace("(.{4})".toRegex(), "$1\t")
}

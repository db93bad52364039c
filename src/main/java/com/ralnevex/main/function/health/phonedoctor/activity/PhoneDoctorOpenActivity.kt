/*
 * Runs the screen for opening a phone-doctor VIP service. initView reads the cached VIP service
 * with id 2, and its status decides which of five sections are shown. A valid name and ID number
 * open the inner confirmation dialog, whose confirm button passes doctorId, name and ID to the
 * PhoneBindPresenter. The callbacks showPhoneCallState and showNoRecordState dismiss that dialog
 * and switch sections, so the dialog field is state shared by onClick, the dialog and those
 * callbacks. The call row dials the number from ConfigHelper, and asks for CALL_PHONE first when
 * the permission is missing.
 */
package com.ralnevex.main.function.health.phonedoctor.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.widget.toast.ToastUtil

import kit.helper.view.ViewUtils

import kotterknife.bindOptionalView

import app.assistant.bridge.ConfigCache as ConfigHelper
import app.card.bundle.VipServiceCache
import app.core.util.phone.dialPhone
import app.health.phone.presenter.PhoneBindPresenter
import app.permission.PermissionAction
import app.permission.PermissionManager
import app.search.view.SearchView

class PhoneDoctorOpenActivity : BaseActivity<PhoneBindPresenter>(), SearchView, View.OnClickListener {

    /**
     * Optional bindings yield null when the layout has no view with that id, so every use below
     * goes through a safe call.
     */
    val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    val mBack: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    val mTvEffectiveTime: TextView? by bindOptionalView(R.id.tv_effective_time)
    val mRlInputInfo: RelativeLayout? by bindOptionalView(R.id.rl_input_info)
    val mTvPhoneNum: TextView? by bindOptionalView(R.id.tv_phone_num)
    val mEtName: EditText? by bindOptionalView(R.id.et_name)
    val mEtNum: EditText? by bindOptionalView(R.id.et_num)
    val mTvSubmit: TextView? by bindOptionalView(R.id.tv_submit)
    val mLlTop: LinearLayout? by bindOptionalView(R.id.ll_top)
    val mRlCallDoctorYes: RelativeLayout? by bindOptionalView(R.id.rl_call_doctor_ok)
    val mRlInspect: RelativeLayout? by bindOptionalView(R.id.rl_inspect)
    val mIvDoctorPhoto: ImageView? by bindOptionalView(R.id.iv_doctor_photo)

    override fun getBackgroundColor(): Int {
        return android.R.color.transparent
    }

    override fun isCallPermitted() = callPermitted
    private var callPermitted = false

    /*服务状态，决定展示哪一部分界面*/
    private var serviceType: Int? = 0
    /**
     * Filled from the cached service's type in initView and sent as the first argument of
     * submitVerification.
     */
    private var doctorId = 0
    private var effectiveTime: String? = null
    private var doctorPhone: String? = null
    /**
     * Set from config in initView; decides whether an empty ID number is accepted on submit.
     */
    private var needIdNumber = true
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_doctor_open
    }

    override fun initView() {
        mTvTitle?.text = getString(R.string.bubble_voic_phonedoctor)
        //获取VIP服务详情类
        val vipServiceModel = VipServiceCache.INSTANCE.findServiceById(2)
        // With no cached service, serviceType stays 0, so the input form is shown and the phone
        // and end-time texts are not set.
        vipServiceModel?.let {
            serviceType = it.status
            effectiveTime = it.data?.endDate
            doctorPhone = it.data?.phone
            doctorId = it.type
            // Status 0 shows the user's own phone, because no doctor number is in use yet; any
            // other status shows the doctor's phone.
            mTvPhoneNum?.text = if (serviceType == 0) UserManager.getUser().phone else doctorPhone
            mTvEffectiveTime?.text = getString(R.string.phone_doctor_end_time) + effectiveTime
        }
        needIdNumber = ConfigHelper.isPhoneDoctorVipIdCardStatus()
        if (needIdNumber) {
            mEtNum?.hint = resources.getString(R.string.phone_doctor_shenfen_num_hint_need)
        } else {
            mEtNum?.hint = resources.getString(R.string.phone_doctor_shenfen_num_hint_noneed)
        }
        // Status 0 and status 3 show the top area and the input form, and focus the name field.
        // Status 1 shows only the inspect section, the same as showNoRecordState. Status 2 matches
        // showPhoneCallState. Any other value leaves the visibility set in the layout.
        when (serviceType) {
            0 -> {
                mLlTop?.let { ViewUtils.setVisible(it, true) }
                mRlInputInfo?.let { ViewUtils.setVisible(it, true) }
                mIvDoctorPhoto?.let { ViewUtils.setVisible(it, false) }
                mRlCallDoctorYes?.let { ViewUtils.setVisible(it, false) }
                mRlInspect?.let { ViewUtils.setVisible(it, false) }
                KeyboardUtil.showSoftInputSelect(mEtName, 500)
            }
            1 -> {
                mLlTop?.let { ViewUtils.setVisible(it, false) }
                mRlInputInfo?.let { ViewUtils.setVisible(it, false) }
                mIvDoctorPhoto?.let { ViewUtils.setVisible(it, false) }
                mRlCallDoctorYes?.let { ViewUtils.setVisible(it, false) }
                mRlInspect?.let { ViewUtils.setVisible(it, true) }
            }
            2 -> {
                mLlTop?.let { ViewUtils.setVisible(it, true) }
                mRlInputInfo?.let { ViewUtils.setVisible(it, false) }
                mIvDoctorPhoto?.let { ViewUtils.setVisible(it, true) }
                mRlCallDoctorYes?.let { ViewUtils.setVisible(it, true) }
                mRlInspect?.let { ViewUtils.setVisible(it, false) }
            }
            3 -> {
                mLlTop?.let { ViewUtils.setVisible(it, true) }
                mRlInputInfo?.let { ViewUtils.setVisible(it, true) }
                mIvDoctorPhoto?.let { ViewUtils.setVisible(it, false) }
                mRlCallDoctorYes?.let { ViewUtils.setVisible(it, false) }
                mRlInspect?.let { ViewUtils.setVisible(it, false) }
                KeyboardUtil.showSoftInputSelect(mEtName, 500)
            }
        }
        mBack?.setOnClickListener(this)
        mTvSubmit?.setOnClickListener(this)
        mRlCallDoctorYes?.setOnClickListener(this)
    }

    /**
     * 创建Presenter
     */
    override fun createPresenter(): PhoneBindPresenter {
        return PhoneBindPresenter(this)
    }

    /**
     * 判断是否是 2-15 位中文姓名（可含间隔号）
     */
    fun isValidName(name: String): Boolean {
        // The length is checked first, so only strings of 2 to 15 characters reach the regex.
        val length = name.length
        if (2 > length || 15 < length) {
            return false
        }
        // The regex needs runs of CJK ideographs in the range U+4E00 to U+9FA5, joined by single
        // middle dots (U+00B7). A dot may not start or end the name, and two dots may not be
        // adjacent. For example, "张三" passes, while "张·" fails the regex and "A" fails the length
        // check.
        return "^[\u4e00-\u9fa5]+(\u00b7[\u4e00-\u9fa5]+)*$".toRegex().matches(name)
    }

    override fun onClick(v: View?) {
        // Returns early whenever ClickUtil.isClick() is false, so none of the buttons act on that
        // click.
        if (!ClickUtil.isClick()) {
            return
        }
        // Both fields are read before branching. If the view is absent, the safe call yields the
        // string "null", which fails isValidName.
        val name = mEtName?.text.toString()
        val num = mEtNum?.text.toString()
        if (v == mBack) {
            finish()

        } else if (v == mTvSubmit) {

            // When needIdNumber is set, the ID must be exactly 18 characters. Otherwise it may be
            // empty, but if it is filled in it must also be 18. A 17-character ID is rejected in
            // both cases, and an empty one only when required. If mEtNum is null, the `?: return`
            // exits onClick without a toast.
            if (!isValidName(name)) {
                ToastUtil.showToast(getString(R.string.phone_check_name))
            } else if (
                (needIdNumber && ((mEtNum?.length() ?: return) < 18 || (mEtNum?.length() ?: return) > 18)) ||
                (!needIdNumber && (mEtNum?.text?.toString() ?: return).isNotEmpty() && ((mEtNum?.length() ?: return) < 18 || (mEtNum?.length() ?: return) > 18))
            ) {
                ToastUtil.showToast(getString(R.string.phone_check_id))
            } else {
                /**
                 * 弹出弹框
                 */
                dialog = PhoneDoctorDialog(this, UserManager.getUser().phone, name, num)
                dialog?.show()
            }
        } else if (v == mRlCallDoctorYes && ConfigHelper.getPdPhone() != null) {

            // With the permission already held, the number is dialed at once. Otherwise a runtime
            // request is built on the application context, and dialing happens in the onGranted
            // action. No denial action is registered.
            if (PermissionManager.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                dialPhone(this, ConfigHelper.getPdPhone())
            } else {
                val request = PermissionManager
                        .with(MainApplication.getApplication())
                        .runtime()
                        .permission(Manifest.permission.CALL_PHONE)
                request.onGranted(object : PermissionAction<List<String>?> {
                    override fun onAction(permissions: List<String>?) {
                        dialPhone(this@PhoneDoctorOpenActivity, ConfigHelper.getPdPhone())
                    }
                })
                request.start()
            }

        }
    }


    /**
     * Null whenever no confirmation dialog is open. It is written by onClick, by the dialog's
     * cancel button and by both state callbacks.
     */
    private var dialog: PhoneDoctorDialog? = null


    /**
     * Closes any open dialog, then shows the same sections as status 2: the top area, the doctor
     * photo and the call row.
     */
    override fun showPhoneCallState() {
        dialog?.dismiss()
        dialog = null
        mLlTop?.let { ViewUtils.setVisible(it, true) }
        mRlInputInfo?.let { ViewUtils.setVisible(it, false) }
        mIvDoctorPhoto?.let { ViewUtils.setVisible(it, true) }
        mRlCallDoctorYes?.let { ViewUtils.setVisible(it, true) }
        mRlInspect?.let { ViewUtils.setVisible(it, false) }
    }

    /**
     * Closes any open dialog, then shows only the inspect section, the same as status 1.
     */
    override fun showNoRecordState() {
        dialog?.dismiss()
        dialog = null
        mLlTop?.let { ViewUtils.setVisible(it, false) }
        mRlInputInfo?.let { ViewUtils.setVisible(it, false) }
        mIvDoctorPhoto?.let { ViewUtils.setVisible(it, false) }
        mRlCallDoctorYes?.let { ViewUtils.setVisible(it, false) }
        mRlInspect?.let { ViewUtils.setVisible(it, true) }
    }

    /**
     * 确认开通信息的弹框
     */
    inner class PhoneDoctorDialog(context: Context, private val phone: String, val name: String, val idNumber: String?) : Dialog(context) {


        /**
         * Builds the confirmation dialog: the user's phone on one line, and the name and ID number
         * on the other.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Window features must be requested before setContentView, or the framework throws.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.pop_phone_doctor)
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            window?.setBackgroundDrawable(ColorDrawable(0))

            val layoutPop = findViewById<RelativeLayout>(R.id.rl_pop_phone_doctor)
            val mTvDoctorContent = findViewById<TextView>(R.id.tv_doctor_content)
            val mTvIdContent = findViewById<TextView>(R.id.tv_id_content)
            val sendVerificationCode = findViewById<TextView>(R.id.tv_cancel)
            val submit = findViewById<TextView>(R.id.tv_confirm)
            mTvDoctorContent.text = phone
            // idNumber may be empty when the ID is optional, leaving only the name and a trailing
            // space.
            mTvIdContent.text = "$name $idNumber"
            setCanceledOnTouchOutside(false)
            //拦截弹框背景的点击
            layoutPop.setOnClickListener { }
            //点击取消
            sendVerificationCode.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    // Clears the enclosing activity's dialog field, since this is an inner class.
                    dialog = null
                }
            })
            //点击确认提交信息
            submit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Confirm does not dismiss the dialog. It stays open until showPhoneCallState
                    // or showNoRecordState closes it, and nothing is sent if getPresenter()
                    // returns null.
                    getPresenter()?.submitVerification(doctorId, name, idNumber)
                }
            })

        }
    }

    companion object {
        /**
         * Builds an explicit intent for this activity, with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PhoneDoctorOpenActivity::class.java)
        }
    }

}

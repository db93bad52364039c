/*
 * Shows a service page whose text is pushed in by an AppointmentPresenter through the TextContent
 * callbacks. The page starts with its sections hidden. Each rich-text callback reveals the
 * service-content header, one service section and the booking-process separator. Each plain-text
 * callback reveals the booking-process header and one numbered step. Tapping the phone number
 * opens a confirm dialog with a hyphenated number, and confirming it opens the dialer with the
 * presenter's raw number.
 */
package com.ralnevex.main.function.greenCross.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.media.DialogFactory
import app.appointment.presenter.AppointmentPresenter
import app.appointment.view.TextContent

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R

import androidx.core.view.isGone

import kotterknife.bindOptionalView
import kotterknife.bindView

/**
 * Passes itself to the presenter as the TextContent view, so the presenter's calls land on the
 * setters below.
 */
class GreenCrossActivity : BaseActivity<AppointmentPresenter>(), TextContent {

    /** 标题 */
    private val mTvTitle by bindOptionalView<TextView>(R.id.tv_title)
    /** 返回 */
    private val mLlBackLeft by bindOptionalView<LinearLayout>(R.id.ll_back_left)

    /**
     * Filled by setHint.
     */
    private val mTvCardNum by bindView<TextView>(R.id.tv_card_num)

    /** 内容主体*/
    private val mContent by bindView<RelativeLayout>(R.id.rl_content)

    /**
     * Filled by setSubtitle.
     */
    private val mTvCardPwd by bindView<TextView>(R.id.tv_card_pwd)

    /** 包含标题内容的服务项目组件 */
    private val mTvServiceContent by bindView<View>(R.id.tv_service_content)

    /** 专家会诊组件*/
    private val mLlExpertConsultation by bindView<View>(R.id.ll_expert_consultation)

    /** 包含服务内容的专家会诊内容 */
    private val mTvExpertConsultation by bindView<TextView>(R.id.tv_expert_consultation)

    /** 上门就医 */
    private val mLlVisitingDoctors by bindView<View>(R.id.ll_visiting_doctors)

    /** 上门就医内容 */
    private val mTvVisitingDoctors by bindView<TextView>(R.id.tv_visiting_doctors)

    /** 快速核查 */
    private val mLlQuickCheck by bindView<View>(R.id.ll_quick_check)

    /** 快速核查内容 */
    private val mTvQuickCheck by bindView<TextView>(R.id.tv_quick_check)

    /** 全程陪伴 */
    private val mLlWholeCourseAccompany by bindView<View>(R.id.ll_whole_course_accompany)

    /** 全程陪伴内容 */
    private val mTvWholeCourseAccompany by bindView<TextView>(R.id.tv_whole_course_accompany)

    /** 精准预约流程 */
    private val mSBookingProcess by bindView<View>(R.id.s_booking_process)

    /** 精准预约流程 */
    private val mTvBookingProcess by bindView<View>(R.id.tv_booking_process)

    /**
     * The four steps are filled in order by setTitle, setContent, setFooter and setSummary.
     */
    private val mLlProcess1 by bindView<View>(R.id.ll_process_1)

    private val mTvProcess1 by bindView<TextView>(R.id.tv_process_1)

    private val mLlProcess2 by bindView<View>(R.id.ll_process_2)

    private val mTvProcess2 by bindView<TextView>(R.id.tv_process_2)

    private val mLlProcess3 by bindView<View>(R.id.ll_process_3)

    private val mTvProcess3 by bindView<TextView>(R.id.tv_process_3)

    private val mLlProcess4 by bindView<View>(R.id.ll_process_4)

    private val mTvProcess4 by bindView<TextView>(R.id.tv_process_4)

    /** 拨打客服电话 */
    private val mTvPhone by bindView<TextView>(R.id.tv_phone)

    companion object {
        fun start(context: Context) {
            // The intent carries no extras, so all page content comes from the presenter.
            context.startActivity(Intent(context, GreenCrossActivity::class.java))
        }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_green_cross


    override fun createPresenter(): AppointmentPresenter {
        // The presenter gets this activity as its TextContent target for the page text.
        return AppointmentPresenter(application, this)
    }

    override fun isStatusBarDarkFont(): Boolean {
        // Returning false asks the base class for light status-bar icons over the transparent bar.
        return false
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }


    override fun initData(savedInstanceState: Bundle?) {
        // Because of the safe call, nothing is loaded if no presenter exists.
        mPresenter?.start()
    }

    override fun initView() {
        mTvTitle?.text = getString(R.string.lv_service)
        // The title and back views are optional bindings, so these lines do nothing when the
        // layout lacks them.
        mLlBackLeft?.let { it.isGone = false }
        mLlBackLeft?.setOnClickListener { finish() }


        // 客服电话
        (mTvPhone).setOnClickListener { showCallConfirmDialog() }

    }


    override fun getContentView(): View
        = mContent

    override fun setHint(num: String) {
        mTvCardNum.text = num
    }

    override fun setSubtitle(pwd: String) {
        mTvCardPwd.text = pwd
    }

    /**
     * The whole-course accompany section uses the rich subtitle.
     */
    override fun setRichSubtitle(content: SpannableStringBuilder) {
        mTvServiceContent.visibility = View.VISIBLE

        mLlWholeCourseAccompany.visibility = View.VISIBLE
        mTvWholeCourseAccompany.text = content
        mSBookingProcess.visibility = View.VISIBLE
    }

    /**
     * The plain title becomes step 1 of the booking process.
     */
    override fun setTitle(content: String) {
        mTvBookingProcess.visibility = View.VISIBLE

        mLlProcess1.visibility = View.VISIBLE
        mTvProcess1.text = content
    }

    /**
     * The quick-check section uses the rich title.
     */
    override fun setRichTitle(content: SpannableStringBuilder) {
        mTvServiceContent.visibility = View.VISIBLE

        mLlQuickCheck.visibility = View.VISIBLE
        mTvQuickCheck.text = content
        mSBookingProcess.visibility = View.VISIBLE
    }

    /**
     * The plain content becomes step 2.
     */
    override fun setContent(content: String) {
        mTvBookingProcess.visibility = View.VISIBLE

        mLlProcess2.visibility = View.VISIBLE
        mTvProcess2.text = content
    }

    /**
     * The visiting-doctors section uses the rich content.
     */
    override fun setRichContent(content: SpannableStringBuilder) {
        mTvServiceContent.visibility = View.VISIBLE

        mLlVisitingDoctors.visibility = View.VISIBLE
        mTvVisitingDoctors.text = content
        mSBookingProcess.visibility = View.VISIBLE
    }

    /**
     * The footer text becomes step 3.
     */
    override fun setFooter(content: String) {
        mTvBookingProcess.visibility = View.VISIBLE

        mLlProcess3.visibility = View.VISIBLE
        mTvProcess3.text = content
    }


    /**
     * 设置摘要
     * @param content
     */
    override fun setSummary(content: String) {
        // The summary becomes step 4.
        mTvBookingProcess.visibility = View.VISIBLE

        mLlProcess4.visibility = View.VISIBLE
        mTvProcess4.text = content
    }

    /**
     * 设置富文本摘要
     * @param content
     */
    override fun setRichSummary(content: SpannableStringBuilder) {
        // The expert-consultation section uses the rich summary.
        mTvServiceContent.visibility = View.VISIBLE
        mLlExpertConsultation.visibility = View.VISIBLE
        mTvExpertConsultation.text = content
        mSBookingProcess.visibility = View.VISIBLE
    }

    override fun setLabel(phone: String) {
         // Only the displayed text changes. The dialog and dialer read the number from the
         // presenter, not from this view.
         mTvPhone.text = phone
    }


    /**
     * 展示拨打电话的对话框
     */
    private fun showCallConfirmDialog() {
        // With no presenter or no number, the builder starts empty and no hyphens are added.
        val call_phone: StringBuilder = StringBuilder(mPresenter?.getPhoneNumber() ?: "")
        if (call_phone.length > 6) {
            // The second index counts the first hyphen. For example, "1234567890" becomes
            // "123-4567890" and then "123-456-7890". Numbers of six characters or fewer stay as
            // they are.
            call_phone.insert(3, "-").insert(7, "-")
        }
        // The formatted number is the dialog's message. Only the call button acts, and it asks the
        // presenter for the number again, so the dialer gets it without hyphens. Cancel and the
        // third listener do nothing.
        DialogFactory.instance.createConfirmDialog(
                this,
                call_phone.toString(),
                getString(R.string.br_cancel),
                getString(R.string.call),
                View.OnClickListener { dialPhone(mPresenter?.getPhoneNumber()) },
                DialogInterface.OnCancelListener {  },
                View.OnClickListener {  }
        )
    }

    /**
     * 打电话
     * @param phone 电话的号码
     */
    fun dialPhone(phone: String?) {
        val intent = Intent()
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to press
        // call.
        intent.setAction(Intent.ACTION_DIAL)
        intent.setData(Uri.parse("tel:$phone"))
        startActivity(intent)
    }



}

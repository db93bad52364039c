/*
 * Displays an expert's profile screen from three Intent extras: a name, a hospital and a
 * description string holding a JSON object. createIntent packs the extras and initData reads them
 * back under the same keys, so the keys in both places must stay in step. initView only wires the
 * close button, while initData parses the description into four section texts and then sets view
 * texts and visibility. Every view is an optional binding, so each access is null-safe and a
 * layout without some id simply skips that view.
 */
package com.ralnevex.main.function.health.expertdoctor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.health.check.presenter.NoopPresenter
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import kotterknife.bindOptionalView
import org.json.JSONException
import org.json.JSONObject

class ExpertDesActivity : BaseActivity<NoopPresenter>() {

    companion object Launcher {
        /**
         * The description is expected to be a JSON object string with the keys majorJob,
         * majorPaper, majorSuccess and profession, which initData parses; any other text leaves
         * all four sections hidden.
         */
        fun createIntent(context: Context, name: String, description: String, hospital: String): Intent {
            return Intent(context, ExpertDesActivity::class.java).apply {
                putExtra("name", name)
                putExtra("hospital", hospital)
                putExtra("description", description)
            }
        }
    }

    /**
     * bindOptionalView yields null instead of failing when the layout lacks the id, which is why
     * every use below goes through ?.
     */
    val tvExpertDesName: TextView? by bindOptionalView(R.id.tv_expert_des_name)
    val tvExpertDesNameCenter: TextView? by bindOptionalView(R.id.tv_expert_des_name_center)
    val tvExpertDesMajorJob: TextView? by bindOptionalView(R.id.tv_expert_des_majorJob)
    val tvExpertDesMajorSuccess: TextView? by bindOptionalView(R.id.tv_expert_des_majorSuccess)
    val tvExpertDesMajorPaper: TextView? by bindOptionalView(R.id.tv_expert_des_majorPaper)
    val tvExpertDesprofession: TextView? by bindOptionalView(R.id.tv_expert_des_profession)
    val llExpertDesMajorJob: LinearLayout? by bindOptionalView(R.id.ll_expert_des_majorJob)
    val llExpertDesMajorSuccess: LinearLayout? by bindOptionalView(R.id.ll_expert_des_majorSuccess)
    val llExpertDesMajorPaper: LinearLayout? by bindOptionalView(R.id.ll_expert_des_majorPaper)
    val llExpertDesprofession: LinearLayout? by bindOptionalView(R.id.ll_expert_des_profession)
    val llTitleCenter: LinearLayout? by bindOptionalView(R.id.ll_title_center)
    val llTitle: LinearLayout? by bindOptionalView(R.id.ll_title)
    val tvDoctorHospital: TextView? by bindOptionalView(R.id.tv_doctor_hospital)
    val llClose: LinearLayout? by bindOptionalView(R.id.ll_close)

    override fun getLayoutId(): Int {
        return R.layout.activity_expert_des
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun createPresenter(): NoopPresenter {
        return NoopPresenter(this)
    }

    /**
     * Swipe-back is turned off, so the screen closes through llClose or the system back action.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun initView() {
        llClose?.setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        var name = intent.getStringExtra("name")
        var hospital = intent.getStringExtra("hospital")
        var description = intent.getStringExtra("description")
        // These defaults stay empty when parsing fails, which makes the matching section rows hide
        // further down.
        var majorJob = ""
        var majorPaper = ""
        var majorSuccess = ""
        var profession = ""

        // optString returns an empty string for a missing key. So for {"majorJob":"Surgery"} only
        // majorJob gets a value, and the other three rows are later set to GONE. Malformed JSON
        // lands in the catch, and all four values stay empty.
        try {
            val jobj = JSONObject(description)
            majorJob = jobj.optString("majorJob")
            majorPaper = jobj.optString("majorPaper")
            majorSuccess = jobj.optString("majorSuccess")
            profession = jobj.optString("profession")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // With a hospital, the plain title row shows the name and the hospital, and the centred
        // row is hidden. Without one, only the centred title row shows. The name is written to
        // both name views so that whichever row is visible has it.
        if (!TextUtils.isEmpty(hospital)) {
            llTitleCenter?.visibility = View.GONE
            llTitle?.visibility = View.VISIBLE
            tvDoctorHospital?.visibility = View.VISIBLE
            tvDoctorHospital?.text = hospital
        } else {
            llTitleCenter?.visibility = View.VISIBLE
            llTitle?.visibility = View.GONE
            tvDoctorHospital?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(name)) {
            tvExpertDesNameCenter?.text = name
            tvExpertDesName?.text = name
        }

        // Each section follows the same rule: fill the text when the value is non-empty, otherwise
        // hide the whole row (label and text). A row is never made visible again here, so it
        // relies on being visible in the layout.
        if (!TextUtils.isEmpty(majorJob)) {
            tvExpertDesMajorJob?.text = majorJob
        } else {
            llExpertDesMajorJob?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(majorPaper)) {
            tvExpertDesMajorPaper?.text = majorPaper
        } else {
            llExpertDesMajorPaper?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(majorSuccess)) {
            tvExpertDesMajorSuccess?.text = majorSuccess
        } else {
            llExpertDesMajorSuccess?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(profession)) {
            tvExpertDesprofession?.text = profession
        } else {
            llExpertDesprofession?.visibility = View.GONE
        }
    }

}

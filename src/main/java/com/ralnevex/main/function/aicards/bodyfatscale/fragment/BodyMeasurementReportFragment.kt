/*
 * Renders one body scale measurement report and lets the user expand metric rows, share the report
 * as an image, or delete the record. onViewReady asks ScaleReportPresenter to load either a stored
 * record by id or a visitor's user and measurement JSON. The presenter pushes values back through
 * the ChartDetailView callbacks, and each callback fills one metric row with its number, level
 * badge and sometimes a progress bar and proposal. Level text is compared with localized strings
 * to pick the styling. Sharing lays out a BodyMeasurementReportShareView, captures it as a bitmap,
 * hands it to ShareHelper, then recycles it.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.formatFloat as formatNumber
import app.media.ShareHelper
import app.scale.manager.adapter.RecommendAdapter
import app.scales.model.BmrProgressStandard
import app.scales.model.ControlRecommendEntity
import app.scales.model.FatProgressStandard
import app.scales.model.WeightProgressStandard
import bodyfat.history.presenter.ScaleReportPresenter
import bodyfat.history.view.ChartDetailView
import app.stats.upload.StatsUploader
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.event.DeleteReportEvent
import com.ralnevex.main.function.aicards.bodyfatscale.widget.BodyMeasurementReportShareView
import com.ralnevex.main.function.aicards.bodyfatscale.widget.QuartileProgressBarView
import com.ralnevex.main.function.aicards.bodyfatscale.widget.TrisectionProgressBarView
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

/**
 * 个人测量报告
 *
 * Report page for one scale measurement. It is filled by ScaleReportPresenter through the
 * ChartDetailView callbacks, and it also handles expandable metric rows, image sharing and record
 * deletion.
 */
class BodyMeasurementReportFragment : BaseJaneCardFragment<ScaleReportPresenter>(), ChartDetailView,
    View.OnClickListener {
    private val cardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    private val headerVisible = false

    /**
     * Every view is bound optionally, so each is null when the layout lacks its id, and every
     * write through ?. skips a missing view.
     */
    private val llShare: View? by bindOptionalView(R.id.ll_share)
    private val tvName: TextView? by bindOptionalView(R.id.tv_name)
    private val bodyFatScaleTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val tvMeasuringTime: TextView? by bindOptionalView(R.id.tv_measuring_time)
    private val ivSex: ImageView? by bindOptionalView(R.id.iv_sex)

    private val tvPhysicalScoreNumber: TextView? by bindOptionalView(R.id.tv_physical_score_number)
    private val tvPhysicalAgeNumber: TextView? by bindOptionalView(R.id.tv_physical_age_number)
    private val tvBasalMetabolismNumber: TextView? by bindOptionalView(R.id.tv_basal_metabolism_number)

    private val tvComprehensiveAnalysisHint: TextView? by bindOptionalView(R.id.tv_comprehensive_analysis_hint)
    private val tvComprehensiveAnalysisDesc: TextView? by bindOptionalView(R.id.tv_comprehensive_analysis_desc)

    /**
     * Each metric block repeats one pattern: a clickable rl row, a number, an arrow, sometimes a
     * status badge, and an ll content area that shows only while the row is expanded.
     */
    private val rlWeight: View? by bindOptionalView(R.id.rl_weight)
    private val tvWeightNumber: TextView? by bindOptionalView(R.id.tv_weight_number)

    private val ivWeightArrow: ImageView? by bindOptionalView(R.id.iv_weight_arrow)
    private val tvWeightStatus: TextView? by bindOptionalView(R.id.tv_weight_status)
    private val llWeightContent: View? by bindOptionalView(R.id.ll_weight_content)

    /**
     * The weight and body fat bars take three threshold labels. The basal metabolism bar, a
     * TrisectionProgressBarView, takes two.
     */
    private val qpbWeight: QuartileProgressBarView? by bindOptionalView(R.id.qpb_weight)
    private val tvWeightProposal: TextView? by bindOptionalView(R.id.tv_weight_proposal)


    private val rlBodyFatRate: View? by bindOptionalView(R.id.rl_body_fat_rate)
    private val tvBodyFatRateNumber: TextView? by bindOptionalView(R.id.tv_body_fat_rate_number)
    private val ivBodyFatRateArrow: ImageView? by bindOptionalView(R.id.iv_body_fat_rate_arrow)
    private val tvBodyFatRateStatus: TextView? by bindOptionalView(R.id.tv_body_fat_rate_status)
    private val qpbBodyFatRate: QuartileProgressBarView? by bindOptionalView(R.id.qpb_body_fat_rate)
    private val llBodyFatRateContent: View? by bindOptionalView(R.id.ll_body_fat_rate_content)
    private val tvBodyFatRateProposal: TextView? by bindOptionalView(R.id.tv_body_fat_rate_proposal)

    private val rlBasalMetabolism: View? by bindOptionalView(R.id.rl_basal_metabolism)
    private val tvBasalMetabolismNumber2: TextView? by bindOptionalView(R.id.tv_basal_metabolism_number_2)
    private val ivBasalMetabolismArrow: ImageView? by bindOptionalView(R.id.iv_basal_metabolism_arrow)
    private val tvBasalMetabolismStatus: TextView? by bindOptionalView(R.id.tv_basal_metabolism_status)
    private val tpbBasalMetabolism: TrisectionProgressBarView? by bindOptionalView(R.id.tpb_basal_metabolism)
    private val llBasalMetabolismContent: View? by bindOptionalView(R.id.ll_basal_metabolism_content)
    private val tvBasalMetabolismProposal: TextView? by bindOptionalView(R.id.tv_basal_metabolism_proposal)

    private val rlBmi: View? by bindOptionalView(R.id.rl_bmi)
    private val tvBmiNumber: TextView? by bindOptionalView(R.id.tv_bmi_number)
    private val ivBmiArrow: ImageView? by bindOptionalView(R.id.iv_bmi_arrow)
    private val tvBmiStatus: TextView? by bindOptionalView(R.id.tv_bmi_status)
    private val llBmiContent: View? by bindOptionalView(R.id.ll_bmi_content)

    private val rlBoneVolume: View? by bindOptionalView(R.id.rl_bone_volume)
    private val tvBoneVolumeNumber: TextView? by bindOptionalView(R.id.tv_bone_volume_number)
    private val ivBoneVolumeArrow: ImageView? by bindOptionalView(R.id.iv_bone_volume_arrow)
    private val tvBoneVolumeStatus: TextView? by bindOptionalView(R.id.tv_bone_volume_status)
    private val llBoneVolumeContent: View? by bindOptionalView(R.id.ll_bone_volume_content)

    private val rlMuscleVolume: View? by bindOptionalView(R.id.rl_muscle_volume)
    private val tvMuscleVolumeNumber: TextView? by bindOptionalView(R.id.tv_muscle_volume_number)
    private val ivMuscleVolumeArrow: ImageView? by bindOptionalView(R.id.iv_muscle_volume_arrow)
    private val tvMuscleVolumeStatus: TextView? by bindOptionalView(R.id.tv_muscle_volume_status)
    private val llMuscleVolumeContent: View? by bindOptionalView(R.id.ll_muscle_volume_content)

    private val rlVisceralFat: View? by bindOptionalView(R.id.rl_visceral_fat)
    private val tvVisceralFatNumber: TextView? by bindOptionalView(R.id.tv_visceral_fat_number)
    private val ivVisceralFatArrow: ImageView? by bindOptionalView(R.id.iv_visceral_fat_arrow)
    private val tvVisceralFatStatus: TextView? by bindOptionalView(R.id.tv_visceral_fat_status)
    private val llVisceralFatContent: View? by bindOptionalView(R.id.ll_visceral_fat_content)

    private val rlWaterRate: View? by bindOptionalView(R.id.rl_water_rate)
    private val tvWaterRateNumber: TextView? by bindOptionalView(R.id.tv_water_rate_number)
    private val ivWaterRateArrow: ImageView? by bindOptionalView(R.id.iv_water_rate_arrow)
    private val tvWaterRateStatus: TextView? by bindOptionalView(R.id.tv_water_rate_status)
    private val llWaterRateContent: View? by bindOptionalView(R.id.ll_water_rate_content)

    private val rlProtein: View? by bindOptionalView(R.id.rl_protein)
    private val tvProteinNumber: TextView? by bindOptionalView(R.id.tv_protein_number)
    private val ivProteinArrow: ImageView? by bindOptionalView(R.id.iv_protein_arrow)
    private val tvProteinStatus: TextView? by bindOptionalView(R.id.tv_protein_status)
    private val llProteinContent: View? by bindOptionalView(R.id.ll_protein_content)

    private val rlFatFreeWeight: View? by bindOptionalView(R.id.rl_fat_free_weight)
    private val tvFatFreeWeightNumber: TextView? by bindOptionalView(R.id.tv_fat_free_weight_number)
    private val ivFatFreeWeightArrow: ImageView? by bindOptionalView(R.id.iv_fat_free_weight_arrow)
    private val llFatFreeWeightContent: View? by bindOptionalView(R.id.ll_fat_free_weight_content)

    private val rlSkeletalMuscleRate: View? by bindOptionalView(R.id.rl_skeletal_muscle_rate)
    private val tvSkeletalMuscleRateNumber: TextView? by bindOptionalView(R.id.tv_skeletal_muscle_rate_number)
    private val ivSkeletalMuscleRateArrow: ImageView? by bindOptionalView(R.id.iv_skeletal_muscle_rate_arrow)
    private val llSkeletalMuscleRateContent: View? by bindOptionalView(R.id.ll_skeletal_muscle_rate_content)

    private val rlShapeAnalysis: View? by bindOptionalView(R.id.rl_shape_analysis)
    private val tvShapeAnalysisNumber: TextView? by bindOptionalView(R.id.tv_shape_analysis_number)
    private val ivShapeAnalysisArrow: ImageView? by bindOptionalView(R.id.iv_shape_analysis_arrow)
    private val llShapeAnalysisContent: View? by bindOptionalView(R.id.ll_shape_analysis_content)

    private val rlPhysicalAge2: View? by bindOptionalView(R.id.rl_physical_age_2)
    private val tvPhysicalAge2Number: TextView? by bindOptionalView(R.id.tv_physical_age_2_number)
    private val ivPhysicalAge2Arrow: ImageView? by bindOptionalView(R.id.iv_physical_age_2_arrow)
    private val llPhysicalAge2Content: View? by bindOptionalView(R.id.ll_physical_age_2_content)

    private val rvControlProposal: RecyclerView? by bindOptionalView(R.id.rv_control_proposal)
    private val tvDeleteThisFile: TextView? by bindOptionalView(R.id.tv_delete_this_file)

    /**
     * The close action handed to the base card calls dismiss(). The delete confirmation calls
     * close() instead.
     */
    private val closeListener: () -> Unit = { dismiss() }

    /**
     * Reads the record id from the arguments on every access and gives an empty string when the
     * arguments or the key are missing. Only the DeleteReportEvent uses it.
     */
    private val recordIdFromArgs: String
        get() = arguments?.getString("key_app_record_id") ?: ""


    /**
     * Created in initData and null before that, so any recommendations pushed earlier are dropped
     * by the ?. call.
     */
    private var controlAdapter: RecommendAdapter? = null
    /**
     * 分享助手
     */
    private var shareHelper: ShareHelper? = null

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.levelPresets.one
    }

    /**
     * Each fragment instance builds its own presenter, bound to this view.
     */
    override fun createPresenter(): ScaleReportPresenter {
        return ScaleReportPresenter(this)
    }

    /**
     * Passes the presenter's control recommendations to the adapter's addDataAndNotify.
     */
    override fun showRecordList(controlRecommends: MutableList<ControlRecommendEntity>) {
        controlAdapter?.addDataAndNotify(controlRecommends)
    }

    /**
     * Writes the presenter's somatotype judgment text into the shape analysis row's number field.
     */
    override fun showTitle(somatotypeJudgment: String) {
        tvShapeAnalysisNumber?.text = somatotypeJudgment
    }

    override fun showMetricWithChart(
        fat: Float,
        fatStandard: FatProgressStandard,
        fatProgress: Float,
        fatLevel: String,
        fatInfo: String
    ) {
        tvBodyFatRateNumber?.text = "${fat.formatNumber()}%"
        tvBodyFatRateStatus?.text = fatLevel
        // Levels are matched against localized strings, so the presenter must pass exactly the
        // text of body_fat_scale_level_high, _higher or _standard. Any other text takes the
        // bg_bed882 styling. Example: a fatLevel equal to the _higher string sets bg_ffb946_round
        // on the badge and color_ffb946_a10 behind the proposal.
        when {
            fatLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvBodyFatRateStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
                // context!! requires the fragment to be attached whenever the presenter calls back
                // into a method that colours the proposal.
                tvBodyFatRateProposal?.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_f1746d_a10
                    )
                )
            }

            fatLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvBodyFatRateStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
                tvBodyFatRateProposal?.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_ffb946_a10
                    )
                )
            }

            fatLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvBodyFatRateStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
                tvBodyFatRateProposal?.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_51d1fa_a10
                    )
                )
            }

            else -> {
                tvBodyFatRateStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
                tvBodyFatRateProposal?.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_bed882_a10
                    )
                )
            }
        }
        // The thresholds get % appended to the raw Float text, without formatNumber, so a normal
        // threshold of 20f shows as 20.0%. The level and progress are passed on so the bar can
        // place its marker.
        qpbBodyFatRate?.setData(
            "${fatStandard.normal}%",
            "${fatStandard.higher}%",
            "${fatStandard.highest}%",
            fatLevel,
            fatProgress
        )
        tvBodyFatRateProposal?.text = fatInfo
    }

    override fun showMetricWithStatus(
        weight: Float,
        weightStandard: WeightProgressStandard,
        weightProgress: Float,
        weightLevel: String,
        weightInfo: String
    ) {
        tvWeightNumber?.text = "${weight.formatNumber()}kg"
        tvWeightStatus?.text = weightLevel
        // Uses the same four-way level styling as the body fat row, applied to the weight badge
        // and the weight proposal background.
        when {
            weightLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvWeightStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
                tvWeightProposal?.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_f1746d_a10
                    )
                )
            }

            weightLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvWeightStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
                tvWeightProposal?.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_ffb946_a10
                    )
                )
            }

            weightLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvWeightStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
                tvWeightProposal?.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_51d1fa_a10
                    )
                )
            }

            else -> {
                tvWeightStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
                tvWeightProposal?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_bed882_a10))
            }
        }

        // Unlike the body fat bar, the value and all three weight thresholds go through
        // formatNumber and get a kg suffix.
        qpbWeight?.setData(
            "${weightStandard.low.formatNumber()}kg",
            "${weightStandard.normal.formatNumber()}kg",
            "${weightStandard.high.formatNumber()}kg",
            weightLevel,
            weightProgress
        )
        tvWeightProposal?.text = weightInfo

    }

    /**
     * Fills the skeletal muscle rate row with the integer and a % sign, so 38 shows as 38%.
     */
    override fun setSelectedTab(skeletalMuscleRate: Int) {
        tvSkeletalMuscleRateNumber?.text = "${skeletalMuscleRate}%"
    }

    /**
     * Fills the protein row with a % suffix. Only the badge is styled here, because the protein
     * row has no proposal view or bar. Its level mapping is the same four-way match.
     */
    override fun showBmrValue(protein: Float, proteinLevel: String) {
        tvProteinNumber?.text = "${protein.formatNumber()}%"
        tvProteinStatus?.text = proteinLevel
        when {
            proteinLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvProteinStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
            }

            proteinLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvProteinStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
            }

            proteinLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvProteinStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
            }

            else -> {
                tvProteinStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
            }
        }
    }

    /**
     * Fills the bone volume row with a kg suffix and styles its badge with the same four-way level
     * mapping.
     */
    override fun showBoneValue(boneVolume: Float, boneVolumeLevel: String) {
        tvBoneVolumeNumber?.text = "${boneVolume.formatNumber()}kg"
        tvBoneVolumeStatus?.text = boneVolumeLevel
        when {
            boneVolumeLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvBoneVolumeStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
            }

            boneVolumeLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvBoneVolumeStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
            }

            boneVolumeLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvBoneVolumeStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
            }

            else -> {
                tvBoneVolumeStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
            }
        }
    }

    /**
     * Fills the visceral fat row. The number has no unit suffix, and the badge follows the shared
     * level mapping.
     */
    override fun showBodyFatValue(visceralFat: Float, visceralFatLevel: String) {
        tvVisceralFatNumber?.text = visceralFat.formatNumber()
        tvVisceralFatStatus?.text = visceralFatLevel
        when {
            visceralFatLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvVisceralFatStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
            }

            visceralFatLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvVisceralFatStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
            }

            visceralFatLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvVisceralFatStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
            }

            else -> {
                tvVisceralFatStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
            }
        }
    }

    /**
     * Fills the BMI row, shown without a unit. A level that matches none of the three strings
     * falls back to bg_bed882_round.
     */
    override fun showWaterValue(bmi: Float, bmiLevel: String) {
        tvBmiNumber?.text = bmi.formatNumber()
        tvBmiStatus?.text = bmiLevel
        when {
            bmiLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvBmiStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
            }

            bmiLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvBmiStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
            }

            bmiLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvBmiStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
            }

            else -> {
                tvBmiStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
            }
        }
    }

    /**
     * Fills the muscle volume row with a kg suffix and styles its badge by level.
     */
    override fun showWeightValue(muscleVolume: Float, muscleVolumeLevel: String) {
        tvMuscleVolumeNumber?.text = "${muscleVolume.formatNumber()}kg"
        tvMuscleVolumeStatus?.text = muscleVolumeLevel
        when {
            muscleVolumeLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvMuscleVolumeStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
            }

            muscleVolumeLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvMuscleVolumeStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
            }

            muscleVolumeLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvMuscleVolumeStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
            }

            else -> {
                tvMuscleVolumeStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
            }
        }
    }

    /**
     * Fills the water rate row with a % suffix and styles its badge by level.
     */
    override fun showMuscleValue(waterRate: Float, waterRateLevel: String) {
        tvWaterRateNumber?.text = "${waterRate.formatNumber()}%"
        tvWaterRateStatus?.text = waterRateLevel
        when {
            waterRateLevel == getString(R.string.body_fat_scale_level_high) -> {
                tvWaterRateStatus?.setBackgroundResource(R.drawable.bg_f1746d_round)
            }

            waterRateLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvWaterRateStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
            }

            waterRateLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvWaterRateStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
            }

            else -> {
                tvWaterRateStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
            }
        }
    }

    /**
     * Fills the second physical age row. The age is truncated toward zero, so 31.8 shows as 31
     * followed by the physical_age_number_company string.
     */
    override fun showScore(bodyAge: Float) {
        tvPhysicalAge2Number?.text = "${bodyAge.toInt()}${getString(R.string.physical_age_number_company)}"
    }

    override fun onViewReady() {
        super.onViewReady()
        // The visitor JSON values stay local, because they are only needed to choose the load
        // path. hasVisitorData reads the user JSON from the arguments again.
        arguments?.let {
            recordId = it.getString("key_app_record_id")
            scaleMac = it.getString("key_app_scale_mac")
            startFrom = it.getString("key_app_start_from")
            scaleUserId = it.getString("key_app_scale_user_id")
            val visitorUserJson = it.getString("key_app_visitor_user_json")
            val visitorMeasurementJson = it.getString("key_app_visitor_measurement_json")
            // 有记录ID时按记录加载，否则使用访客数据
            if (!recordId.isNullOrEmpty()) {
                // A non-empty record id wins, and visitor JSON is then ignored. With neither a
                // record id nor both visitor strings, nothing is loaded and the rows keep their
                // layout defaults. The isNullOrEmpty check covers the !! here.
                presenter?.loadRecord(recordId!!)
            } else if (!visitorUserJson.isNullOrEmpty() && !visitorMeasurementJson.isNullOrEmpty()) {
                presenter?.loadFromJson(visitorUserJson, visitorMeasurementJson)
            }
        }
    }

    override fun initData() {
        super.initData()
        // The title and card description are set once here. onCardStart sets the same description
        // again every time the card starts.
        bodyFatScaleTitle?.text = getString(R.string.body_measurement_report)
        setContentRes(R.string.body_measurement_report_desc)

        // One handler serves the share button, every expandable row and the delete button, and
        // onClick dispatches on the view id.
        llShare?.setOnClickListener(this)
        rlWeight?.setOnClickListener(this)
        rlBodyFatRate?.setOnClickListener(this)
        rlBasalMetabolism?.setOnClickListener(this)
        rlBmi?.setOnClickListener(this)
        rlBoneVolume?.setOnClickListener(this)
        rlMuscleVolume?.setOnClickListener(this)
        rlVisceralFat?.setOnClickListener(this)
        rlWaterRate?.setOnClickListener(this)
        rlProtein?.setOnClickListener(this)
        rlFatFreeWeight?.setOnClickListener(this)
        rlSkeletalMuscleRate?.setOnClickListener(this)
        rlShapeAnalysis?.setOnClickListener(this)
        rlPhysicalAge2?.setOnClickListener(this)
        tvDeleteThisFile?.setOnClickListener(this)

        // The recommendation list scrolls horizontally.
        controlAdapter = RecommendAdapter()
        rvControlProposal?.adapter = controlAdapter
        rvControlProposal?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Without an activity the method returns here. shareHelper then stays null, and the
        // visitor check at the end, which hides the delete button, is skipped too.
        val ctx = activity ?: return
        shareHelper = ShareHelper.create(
            ctx,
            object : ShareHelper.ShareCallback {
                override fun getShareContent(
                    helper: ShareHelper,
                    target: SocializeMedia,
                ): BaseShareParam? {
                    // ShareHelper calls this for the payload. It returns null after a
                    // network-error toast when no connection is available. It also returns null
                    // while shareBitmap is still empty, which happens if a target is chosen before
                    // the 100 ms capture in onClick has run.
                    if (!NetWorkUtils.isAvailable(context)) {
                        ToastUtil.showNetworkErrorMsg()
                        return null
                    }
                    if (shareBitmap == null) {
                        return null
                    }
                    // Wraps the captured bitmap as an image share parameter.
                    return ShareParamImage().apply {
                        setImage(ShareImage(shareBitmap))
                    }
                }

                override fun onShareStart(helper: ShareHelper) {
                    // Shows progress and sets sharing. onShareComplete and onDismiss undo both.
                    showProgress()
                    sharing = true
                }

                override fun onShareComplete(
                    helper: ShareHelper,
                    platform: SocializeMedia?,
                    stCode: Int,
                ) {
                    // Statistics are reported only for status code 200. Every outcome still hides
                    // the progress and releases the bitmap below.
                    if (stCode == 200) {
                        // Platform codes follow the inline comments: WeChat friend 0, moments 2,
                        // and any other platform, including null, 1. The user flag is 1 in visitor
                        // mode. Example: a successful moments share by a visitor reports event
                        // 100207 with type 2 and user 1.
                        val platformCode = when (platform) {
                            SocializeMedia.WEIXIN -> 0 // 微信好友
                            SocializeMedia.WEIXIN_MONMENT -> 2  // 微信朋友圈
                            else -> 1  // 其他平台
                        }
                        val isVisitor = if (hasVisitorData()) 1 else 0
                        val eventId = 100207
                        StatsUploader.reportWithExtra(eventId, mapOf("type" to platformCode,"user" to isVisitor))
                    }
                    sharing = false
                    hideProgressDialog()
                    // The isRecycled check stops a bitmap from being recycled twice. Clearing
                    // shareBitmap and shareView means the next share click builds a fresh view and
                    // capture.
                    shareBitmap?.takeIf { !it.isRecycled }?.recycle()
                    shareBitmap = null
                    shareView = null
                }

                // Runs the same cleanup as onShareComplete, without the statistics report.
                override fun onDismiss(helper: ShareHelper) {
                    sharing = false
                    hideProgressDialog()
                    shareBitmap?.takeIf { !it.isRecycled }?.recycle()
                    shareBitmap = null
                    shareView = null
                }
            },
        )
        // 访客数据模式下隐藏删除按钮
        if (hasVisitorData()) {
            // hasVisitorData checks only the visitor user JSON argument, so the button is hidden
            // whenever that string is non-empty, even if a record id was also passed.
            tvDeleteThisFile?.isVisible = false
        }
    }

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setContent(getString(R.string.body_measurement_report_desc))
    }


    override fun onClick(v: View?) {
        // Null views, and clicks for which ClickUtil.isClick() returns false, are ignored before
        // dispatch.
        if (v == null) return
        if (!ClickUtil.isClick()) return
        when (v.id) {
            R.id.ll_share -> {
                // Sharing needs an activity, the presenter's records and user, and a MainActivity
                // host. If any of these is missing, the click does nothing.
                val ctx = activity ?: return
                val layoutRecords = presenter?.records ?: return
                val user = presenter?.user ?: return
                // 判断当前的Context对象是否为MainActivity的实例
                if (ctx !is MainActivity) return
                // The view is stored in shareView so that the layout listener and the delayed
                // capture both read the current instance.
                val view = BodyMeasurementReportShareView(context!!)
                shareView = view
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // The listener removes itself on the first layout change, so each share
                        // view is captured only once.
                        shareView?.removeOnLayoutChangeListener(this)
                        // 布局完成后延迟截取分享图片
                        CommonUtil.postDelayed({
                            // Captures 100 ms after that layout change. If shareView was cleared
                            // in the meantime, shareBitmap becomes null.
                            shareBitmap = shareView?.getShareBitmap()
                        }, 100)
                    }
                })
                // The data is set only after the listener is registered, so a layout change that
                // follows setData is not missed. share(v) then starts the flow that later calls
                // getShareContent.
                shareView?.setData(user, layoutRecords)
                shareHelper?.share(v)
            }

            R.id.rl_weight -> {
                // The row's tag holds its state: null means collapsed and true means expanded. The
                // first tap sets true, shows the content and points the arrow up; the next tap
                // clears the tag and reverses both. Every expandable row below toggles the same
                // way.
                if (v.tag == null) {
                    v.tag = true
                    ivWeightArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llWeightContent?.isVisible = true
                } else {
                    v.tag = null
                    ivWeightArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llWeightContent?.isVisible = false
                }
            }

            R.id.rl_body_fat_rate -> {
                // The tag lives on each clicked row view, so the body fat row keeps its own
                // expanded state apart from the weight row.
                if (v.tag == null) {
                    v.tag = true
                    ivBodyFatRateArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llBodyFatRateContent?.isVisible = true
                } else {
                    v.tag = null
                    ivBodyFatRateArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llBodyFatRateContent?.isVisible = false
                }
            }

            R.id.rl_basal_metabolism -> {
                // Basal metabolism toggle. Its content also holds the proposal and bar filled by
                // showMetricWithRange.
                if (v.tag == null) {
                    v.tag = true
                    ivBasalMetabolismArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llBasalMetabolismContent?.isVisible = true
                } else {
                    v.tag = null
                    ivBasalMetabolismArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llBasalMetabolismContent?.isVisible = false
                }
            }

            R.id.rl_bmi -> {
                if (v.tag == null) {
                    v.tag = true
                    ivBmiArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llBmiContent?.isVisible = true
                } else {
                    v.tag = null
                    ivBmiArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llBmiContent?.isVisible = false
                }
            }

            R.id.rl_bone_volume -> {
                if (v.tag == null) {
                    v.tag = true
                    ivBoneVolumeArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llBoneVolumeContent?.isVisible = true
                } else {
                    v.tag = null
                    ivBoneVolumeArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llBoneVolumeContent?.isVisible = false
                }
            }

            R.id.rl_muscle_volume -> {
                if (v.tag == null) {
                    v.tag = true
                    ivMuscleVolumeArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llMuscleVolumeContent?.isVisible = true
                } else {
                    v.tag = null
                    ivMuscleVolumeArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llMuscleVolumeContent?.isVisible = false
                }
            }

            R.id.rl_visceral_fat -> {
                if (v.tag == null) {
                    v.tag = true
                    ivVisceralFatArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llVisceralFatContent?.isVisible = true
                } else {
                    v.tag = null
                    ivVisceralFatArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llVisceralFatContent?.isVisible = false
                }
            }

            R.id.rl_water_rate -> {
                if (v.tag == null) {
                    v.tag = true
                    ivWaterRateArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llWaterRateContent?.isVisible = true
                } else {
                    v.tag = null
                    ivWaterRateArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llWaterRateContent?.isVisible = false
                }
            }

            R.id.rl_protein -> {
                if (v.tag == null) {
                    v.tag = true
                    ivProteinArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llProteinContent?.isVisible = true
                } else {
                    v.tag = null
                    ivProteinArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llProteinContent?.isVisible = false
                }
            }

            R.id.rl_fat_free_weight -> {
                if (v.tag == null) {
                    v.tag = true
                    ivFatFreeWeightArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llFatFreeWeightContent?.isVisible = true
                } else {
                    v.tag = null
                    ivFatFreeWeightArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llFatFreeWeightContent?.isVisible = false
                }
            }

            R.id.rl_skeletal_muscle_rate -> {
                if (v.tag == null) {
                    v.tag = true
                    ivSkeletalMuscleRateArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llSkeletalMuscleRateContent?.isVisible = true
                } else {
                    v.tag = null
                    ivSkeletalMuscleRateArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llSkeletalMuscleRateContent?.isVisible = false
                }
            }

            R.id.rl_shape_analysis -> {
                if (v.tag == null) {
                    v.tag = true
                    ivShapeAnalysisArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llShapeAnalysisContent?.isVisible = true
                } else {
                    v.tag = null
                    ivShapeAnalysisArrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llShapeAnalysisContent?.isVisible = false
                }
            }

            R.id.rl_physical_age_2 -> {
                // Last of the row toggles, for the second physical age row. It uses the same null
                // and true tag states.
                if (v.tag == null) {
                    v.tag = true
                    ivPhysicalAge2Arrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_up)
                    llPhysicalAge2Content?.isVisible = true
                } else {
                    v.tag = null
                    ivPhysicalAge2Arrow?.setImageResource(R.mipmap.ic_body_measurement_report_arrow_down)
                    llPhysicalAge2Content?.isVisible = false
                }
            }

            R.id.tv_delete_this_file -> {
                // Event 100208 is reported as soon as delete is tapped, before the user confirms.
                StatsUploader.report(100208)
                MDialog.Builder(context)
                    .setType(MDialog.DIALOGTYPE_CONFIRM)
                    .setTitleVisible(0)
                    .setTitle(resources.getString(R.string.body_fat_scale_record_delete_title))
                    .setMessage(resources.getString(R.string.body_fat_scale_record_delete_desc))
                    .setCancelTextColor(R.color.br_color_323232)
                    .setOKTextColor(R.color.br_color_323232)
                    .setCancelable(true)
                    .setCancelStr(resources.getString(R.string.think_again))
                    .setOKStr(resources.getString(R.string.delete))
                    .positiveListener {
                        // On confirm, the presenter deletes by the recordId field when it is set.
                        // A DeleteReportEvent carrying the argument id, empty if missing, then
                        // goes through EventBusUtils.postAsync, and the card closes.
                        recordId?.let { presenter?.deleteRecord(it) }
                        EventBusUtils.postAsync(
                            DeleteReportEvent(recordIdFromArgs)
                        )
                        close()
                    }.negativeListener { }
                    .build()
                    .show()
            }

            else -> {
                // 其他视图不处理
            }
        }

    }


    companion object {
        /**
         * Every optional argument defaults to an empty string, which the isNullOrEmpty checks
         * treat like null. Pass a non-empty recordId to load a stored report, or an empty recordId
         * with both visitor JSON strings to load visitor data.
         */
        fun newInstance(
            recordId: String? = "",
            visitorUserJson: String? = "",
            visitorMeasurementJson: String? = "",
            scaleMac: String? = "",
            scaleUserId: String? = "",
            startFrom: String = ""  // 标识从何处打开报告详情页面
        ): BodyMeasurementReportFragment {
            return BodyMeasurementReportFragment().apply {
                // Writes the keys that onViewReady, hasVisitorData and recordIdFromArgs read back.
                arguments = Bundle().apply {
                    putString("key_app_record_id", recordId)
                    putString("key_app_visitor_user_json", visitorUserJson)
                    putString("key_app_visitor_measurement_json", visitorMeasurementJson)
                    putString("key_app_scale_mac", scaleMac)
                    putString("key_app_start_from", startFrom)
                    putString("key_app_scale_user_id", scaleUserId)
                }
            }
        }
    }

    /**
     * Formats the calculation text into comprehensive_analysis_hint_format for the hint and shows
     * the description unchanged.
     */
    override fun showRange(calculation: String, desc: String) {
        tvComprehensiveAnalysisHint?.text = getString(R.string.comprehensive_analysis_hint_format, calculation)
        tvComprehensiveAnalysisDesc?.text = desc
    }

    /**
     * Shows the given text as a toast.
     */
    override fun showDate(tts: String) {
        showToast(tts)
    }

    override fun showBodyComposition(
        nickName: String?,
        sex: String?,
        measuringTime: String,
        bodyScore: Float,
        bodyAge: Float,
        bmr: Float,
    ) {
        // Only the exact string F selects the madam icon. Null or any other value shows the man
        // icon.
        tvName?.text = nickName
        val sexIcon = if ("F" == sex) {
            R.mipmap.ic_body_measurement_report_madam
        } else {
            R.mipmap.ic_body_measurement_report_man
        }
        ivSex?.setImageResource(sexIcon)
        tvMeasuringTime?.text = getString(R.string.measuring_time_format, measuringTime)
        // The score goes through formatNumber, while body age and BMR are truncated to whole
        // numbers, so a bmr of 1498.9 shows as 1498.
        tvPhysicalScoreNumber?.text = bodyScore.formatNumber()
        tvPhysicalAgeNumber?.text = bodyAge.toInt().toString()
        tvBasalMetabolismNumber?.text = bmr.toInt().toString()
    }

    /**
     * Set to true in onShareStart and back to false when sharing completes or is dismissed.
     */
    private var sharing = false

    /**
     * Holds the share view from the share click until the share ends, so the layout listener and
     * the delayed capture can reach it.
     */
    private var shareView: BodyMeasurementReportShareView? = null

    // 分享视图布局完成后截取的图片
    private var shareBitmap: Bitmap? = null

    // 页面参数
    private var recordId: String? = null
    /**
     * These are filled in onViewReady. scaleMac, startFrom and scaleUserId are used only by
     * onBackPressed.
     */
    private var scaleMac: String? = null
    private var startFrom: String? = null
    private var scaleUserId: String? = null

    /**
     * 检查是否使用访客数据模式
     */
    private fun hasVisitorData(): Boolean {
        // Visitor mode depends only on a non-empty visitor user JSON argument. The measurement
        // JSON and the record id are not checked.
        val userJson = arguments?.getString("key_app_visitor_user_json")
        return !userJson.isNullOrEmpty()
    }

    override fun onBackPressed(): Boolean {
        // 如果是从测量页面进入，返回时回到体脂秤主页
        if (startFrom == "start_from_measure" && !scaleUserId.isNullOrEmpty()) {
            // Needs both start_from_measure and a non-empty scaleUserId. In that case the card is
            // replaced by the scale main card and back is consumed; otherwise the base class
            // handles back.
            replaceFragment(
                BFSScaleMainFragment.newInstance(scaleUserId, scaleMac, isShowAnim = true)
            )
            return true
        }
        return super.onBackPressed()
    }


    override fun getCloseAction(): () -> Unit
        = closeListener
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = cardAnim
    override fun isDefaultEnabled(): Boolean
        = headerVisible
    override fun getContainerLayoutId(): Int
        = R.layout.fragment_body_measurement_report

    override fun showMetricWithRange(
        bmr: Float,
        bmrStandard: BmrProgressStandard,
        bmrProcess: Float,
        basalMetabolismLevel: String,
        basalMetabolismInfo: String
    ) {
        // BMR is truncated to an integer with a kcl suffix, so 1523.7 shows as 1523kcl. The two
        // thresholds below are handled the same way.
        tvBasalMetabolismNumber2?.text = "${bmr.toInt()}kcl"
        tvBasalMetabolismStatus?.text = basalMetabolismLevel
        // Only the higher and standard strings are matched here. Any other level text, the high
        // string included, takes the bg_bed882 styling.
        when {
            basalMetabolismLevel == getString(R.string.body_fat_scale_level_higher) -> {
                tvBasalMetabolismStatus?.setBackgroundResource(R.drawable.bg_ffb946_round)
                tvBasalMetabolismProposal?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_ffb946_a10))
            }
            basalMetabolismLevel == getString(R.string.body_fat_scale_level_standard) -> {
                tvBasalMetabolismStatus?.setBackgroundResource(R.drawable.bg_51d1fa_round)
                tvBasalMetabolismProposal?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_51d1fa_a10))
            }
            else -> {
                tvBasalMetabolismStatus?.setBackgroundResource(R.drawable.bg_bed882_round)
                tvBasalMetabolismProposal?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_bed882_a10))
            }
        }
        // This bar takes two threshold labels, unlike the weight and body fat bars, which take
        // three.
        tpbBasalMetabolism?.setData(
            "${bmrStandard.low.toInt()}kcl",
            "${bmrStandard.high.toInt()}kcl",
            basalMetabolismLevel,
            bmrProcess
        )
        tvBasalMetabolismProposal?.text = basalMetabolismInfo
    }

    /**
     * Fills the fat-free weight row with the integer and a kg suffix, so 52 shows as 52kg.
     */
    override fun setPageIndex(defattedBodyWeight: Int) {
        tvFatFreeWeightNumber?.text = "${defattedBodyWeight}kg"
    }

    //无操作点击监听器
    private object BodyMeasurementReportNoOpClickListener : View.OnClickListener {
        /**
         * Ignores every click, including a null view.
         */
        override fun onClick(v: View?) {
        }
    }
}

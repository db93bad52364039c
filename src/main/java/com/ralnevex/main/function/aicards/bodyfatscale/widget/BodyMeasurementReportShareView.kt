/*
 * Shows one scale record for a user as a fixed report layout and turns that layout into a bitmap
 * for sharing. Every constructor runs init, which inflates the layout into this LinearLayout and
 * hides the arrow on all nine progress bars. setData reads the record, using zero wherever a field
 * is null. For each metric it gets a standard, a tips value and a ratio from BodyFatCalculator,
 * then writes the number into a TextView and passes the labels, tips and ratio to that metric's
 * bar. getShareBitmap captures the content container, so it shows real values only after setData
 * has run.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ext.formatFloat
import app.bodyfat.calc.BodyFatCalculator
import app.scales.model.BmiProgressStandard
import app.scales.model.ProteinProgressStandard
import app.scales.model.VisceralFatProgressStandard
import com.ralnevex.entity.ScaleRecordsEntity
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.main.helper.BitmapHelper
import com.ralnevex.utils.date.TimeUtils
import kotterknife.bindView

/**
 * 身材测量报告分享View
 */

class BodyMeasurementReportShareView : LinearLayout {

    /**
     * This is the container that getShareBitmap captures. Like every bindView field it is looked
     * up lazily, so reading it before init has inflated the layout would fail.
     */
    private val mLLContent: LinearLayout by bindView(R.id.ll_content)
    /**
     * 姓名
     */
    private val mTvName: TextView by bindView(R.id.tv_name)
    /**
     * 检测时间
     */
    private val mTvMeasuringTime: TextView by bindView(R.id.tv_measuring_time)
    /**
     * 性别
     */
    private val mIvSex: ImageView by bindView(R.id.iv_sex)
    /**
     * 身体评分数
     */
    private val mTvPhysicalScoreNumber: TextView by bindView(R.id.tv_physical_score_number)
    /**
     * 身体年龄数
     */
    private val mTvPhysicalAgeNumber: TextView by bindView(R.id.tv_physical_age_number)
    /**
     * 基础代谢数
     */
    private val mTvBasalMetabolismNumber: TextView by bindView(R.id.tv_basal_metabolism_number)
    /**
     * 综合分析提示
     */
    private val mTvComprehensiveAnalysisHint: TextView by bindView(R.id.tv_comprehensive_analysis_hint)

    /**
     * 体重值
     */
    private val mTvWeightNumber: TextView by bindView(R.id.tv_weight_number)

    /**
     * Quartile bars take three range labels plus tips and a ratio. The trisection bars below take
     * two labels.
     */
    private val mQpbWeight: QuartileProgressBarView by bindView(R.id.qpb_weight)

    /**
     * 体脂率值
     */
    private val mTvBodyFatRateNumber: TextView by bindView(R.id.tv_body_fat_rate_number)

    private val mQpbBodyFatRate: QuartileProgressBarView by bindView(R.id.qpb_body_fat_rate)

    /**
     * 基础代谢率值
     */
    private val mTvBasalMetabolismNumber2: TextView by bindView(R.id.tv_basal_metabolism_number_2)

    /**
     * Trisection bar for basal metabolism. Its two labels come from the low and high bounds of the
     * standard, cut to whole numbers.
     */
    private val mTpbBasalMetabolism: TrisectionProgressBarView by bindView(R.id.tpb_basal_metabolism)

    /**
     * BMI值
     */
    private val mTvBmiNumber: TextView by bindView(R.id.tv_bmi_number)

    private val mQpbBmi: QuartileProgressBarView by bindView(R.id.qpb_bmi)

    /**
     * 骨量
     */
    private val mTvBoneVolumeNumber: TextView by bindView(R.id.tv_bone_volume_number)

    private val mTpbBone: TrisectionProgressBarView by bindView(R.id.tpb_bone_volume)

    /**
     * 肌量
     */
    private val mTvMuscleVolumeNumber: TextView by bindView(R.id.tv_muscle_volume_number)

    private val mTpbMuscle: TrisectionProgressBarView by bindView(R.id.tpb_muscle_volume)

    /**
     * 内脂等级
     */
    private val mTvVisceralFatNumber: TextView by bindView(R.id.tv_visceral_fat_number)

    /**
     * Fed from the fixed VisceralFatProgressStandard rather than a standard computed per user.
     */
    private val mTpbVisceralFat: TrisectionStandardProgressBarView by bindView(R.id.tpb_visceral_fat)

    /**
     * 水分率
     */
    private val mTvWaterRateNumber: TextView by bindView(R.id.tv_water_rate_number)

    private val mTpbWaterRate: TrisectionProgressBarView by bindView(R.id.tpb_water_rate)

    /**
     * 蛋白质比率
     */
    private val mTvProteinNumber: TextView by bindView(R.id.tv_protein_number)

    private val mTpbProtein: TrisectionProgressBarView by bindView(R.id.tpb_protein)

    /**
     * Each constructor calls init, so the layout is inflated whether the view is built in code or
     * from XML.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The four-argument LinearLayout constructor only exists from API 21.
     */
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    fun init() {
        // Passing this as the root attaches the inflated children to this view. It has to come
        // before the setArrowVisible calls, because those lazy lookups need the inflated views.
        LayoutInflater.from(context).inflate(R.layout.view_body_measurement_report_share, this)
        mQpbWeight.setArrowVisible(false)
        mQpbBodyFatRate.setArrowVisible(false)
        mTpbBasalMetabolism.setArrowVisible(false)
        mQpbBmi.setArrowVisible(false)
        mTpbBone.setArrowVisible(false)
        mTpbMuscle.setArrowVisible(false)
        mTpbVisceralFat.setArrowVisible(false)
        mTpbWaterRate.setArrowVisible(false)
        mTpbProtein.setArrowVisible(false)
    }

    fun setData(userEntity: ScaleUserEntity, recordsEntity: ScaleRecordsEntity) {

        // A missing height or weight becomes zero, so every calculation below gets a number and
        // never null.
        val height = recordsEntity.height ?: 0
        val weight = recordsEntity.weight ?: 0f

        // A missing measure time becomes 0 ms. It is formatted with the formatter returned by
        // get().
        val measureTime: String = TimeUtils.milliseconds2String(recordsEntity.measureTime ?: 0, TimeUtils.EN_YYYY_M_D_HH_MM_SDF.get())
        // 身体评分
        val finalBodyScore = BodyFatCalculator.addFiveCapped(recordsEntity.bodyScore ?: 0f)
        // 身体年龄
        val bodyAge = recordsEntity.bodyAge ?: 0f
        // 基础代谢
        val bmr = recordsEntity.bmr ?: 0f
        // 综合分析提示语后面的分数
        val comprehensiveAnalysis = BodyFatCalculator.getRankPercent(finalBodyScore).formatFloat().let {
            // Removes a trailing ".0" from the formatted percentage, so "85.0" becomes "85" while
            // "85.5" stays as it is.
            if (it.endsWith(".0")) it.subSequence(0, it.length - 2).toString() else it
        }

        // Every metric follows the same pattern. The standard supplies the bar labels, the tips
        // value and the ratio go to the bar, and the inputs vary by metric. For weight they are
        // height and weight.
        val weightStandard = BodyFatCalculator.getWeightStandard(height)
        val weightTips = BodyFatCalculator.getWeightLevelForHeight(height, weight)
        val weightRatio = BodyFatCalculator.scoreWeightStandard(weight, weightStandard)

        val fat = recordsEntity.fat ?: 0f
        val age = recordsEntity.age ?: 0
        // A missing sex defaults to "F". Later the same value picks the icon, and only "F" gets
        // the madam icon; any other string gets the man icon.
        val sex = userEntity.sex?: "F"
        val fatStandard = BodyFatCalculator.getFatLevelStandardByAge(sex, age)
        val fatTips = BodyFatCalculator.getFatLevelByAgeStandard(sex, age, fat)
        val fatRatio = BodyFatCalculator.scoreFatLevelStandard(fat, fatStandard)

        val muscleVolume = recordsEntity.muscleVolume ?: 0f
        // Muscle values are looked up from sex, height and muscle volume.
        val muscleTips = BodyFatCalculator.getFatLevelForSex(sex, height, muscleVolume)
        val muscleStandard = BodyFatCalculator.getFatStandard(sex, height)
        val muscleRatio = BodyFatCalculator.scoreFatStandard(muscleVolume, muscleStandard)

        // The basal metabolism standard depends on sex and age, and the ratio compares bmr against
        // it.
        val basalMetabolismStandard = BodyFatCalculator.getFatPercentStandard(sex, age)
        val basalMetabolismTips = BodyFatCalculator.getFatLevelByAge(sex, age, bmr)
        val basalMetabolismRatio = BodyFatCalculator.scoreFatPercentStandard(bmr, basalMetabolismStandard)

        val bmi = recordsEntity.bmi ?: 0f
        val bmiTips = BodyFatCalculator.getBmiLevel(bmi)
        // BMI uses a fixed standard, and its ratio comes from the bmi value alone.
        val bmiStandard = BmiProgressStandard()
        val bmiRatio = BodyFatCalculator.scoreBmi(bmi)

        val boneVolume = recordsEntity.boneVolume ?: 0f
        // The bone standard depends on sex and body weight, so a zero weight still produces a
        // standard.
        val boneTips = BodyFatCalculator.getBoneLevel(sex, weight, boneVolume)
        val boneStandard = BodyFatCalculator.getBoneStandard(sex, weight)
        val boneRatio = BodyFatCalculator.scoreBoneStandard(boneVolume, boneStandard)

        val visceralFat = recordsEntity.visceralFat ?: 0f
        // Visceral fat uses a fixed standard. Its tips and ratio come from the visceral fat value
        // only.
        val visceralFatTips = BodyFatCalculator.getWeightLevelStandard(visceralFat)
        val visceralFatStandard = VisceralFatProgressStandard()
        val visceralFatRatio = BodyFatCalculator.scoreWeightRange(visceralFat)

        val waterRate = recordsEntity.waterRate ?: 0f
        val waterRateTips = BodyFatCalculator.getMuscleLevel(sex, waterRate)
        // The water rate standard depends only on sex.
        val waterRateStandard = BodyFatCalculator.getSexRange(sex)
        val waterRateRatio = BodyFatCalculator.scoreSexRange(waterRate, waterRateStandard)

        val protein = recordsEntity.protein ?: 0f
        val proteinTips = BodyFatCalculator.getGenericFatLevel(protein)
        // Protein uses a fixed standard, and its ratio comes from the protein value alone.
        val proteinStandard = ProteinProgressStandard()
        val proteinRatio = BodyFatCalculator.scoreDefaultFat(protein)

        mTvName.text = userEntity.nike
        mTvMeasuringTime.text = context.getString(R.string.measuring_time_format, measureTime)
        mIvSex.setImageResource(
                when (sex) {
                    "F" -> R.mipmap.ic_body_measurement_report_madam
                    else -> R.mipmap.ic_body_measurement_report_man
                }
        )
        // The score keeps its decimals. Body age and bmr are cut by toInt, so 1523.8 shows as
        // "1523".
        mTvPhysicalScoreNumber.text = finalBodyScore.formatFloat()
        mTvPhysicalAgeNumber.text = bodyAge.toInt().toString()
        mTvBasalMetabolismNumber.text = bmr.toInt().toString()
        mTvComprehensiveAnalysisHint.text = context.getString(R.string.comprehensive_analysis_hint_format, comprehensiveAnalysis)

        mTvWeightNumber.text = "${weight.formatFloat()}kg"
        // The weight labels are the low, normal and high values of the height-based standard, each
        // formatted with a kg suffix.
        mQpbWeight.setData("${weightStandard.low.formatFloat()}kg", "${weightStandard.normal.formatFloat()}kg", "${weightStandard.high.formatFloat()}kg", weightTips, weightRatio)

        mTvBodyFatRateNumber.text = "${fat.formatFloat()}%"
        // The fat labels use the standard's values directly, without formatFloat, plus a percent
        // sign.
        mQpbBodyFatRate.setData("${fatStandard.normal}%", "${fatStandard.higher}%", "${fatStandard.highest}%", fatTips, fatRatio)

        mTvBasalMetabolismNumber2.text = "${bmr.toInt()}kcl"
        // Both the value and the labels are truncated to whole numbers before the unit text is
        // appended.
        mTpbBasalMetabolism.setData("${basalMetabolismStandard.low.toInt()}kcl", "${basalMetabolismStandard.high.toInt()}kcl", basalMetabolismTips, basalMetabolismRatio)

        mTvBmiNumber.text = bmi.formatFloat()
        // The BMI labels are the plain toString of the fixed standard's values, with no unit.
        mQpbBmi.setData(bmiStandard.low.toString(), bmiStandard.normal.toString(), bmiStandard.high.toString(), bmiTips, bmiRatio)

        mTvBoneVolumeNumber.text = "${boneVolume.formatFloat()}kg"
        mTpbBone.setData("${boneStandard.low.formatFloat()}kg", "${boneStandard.high.formatFloat()}kg", boneTips, boneRatio)

        mTvMuscleVolumeNumber.text = "${muscleVolume.formatFloat()}kg"
        mTpbMuscle.setData("${muscleStandard.low.formatFloat()}kg", "${muscleStandard.high.formatFloat()}kg", muscleTips, muscleRatio)

        mTvVisceralFatNumber.text = visceralFat.formatFloat()
        // The visceral fat labels have no unit, matching the unitless level shown above them.
        mTpbVisceralFat.setData("${visceralFatStandard.low}", "${visceralFatStandard.high}", visceralFatTips, visceralFatRatio)

        mTvWaterRateNumber.text = "${waterRate.formatFloat()}%"
        // The water rate labels use the sex-based range with a percent sign.
        mTpbWaterRate.setData("${waterRateStandard.low}%", "${waterRateStandard.high}%", waterRateTips, waterRateRatio)

        mTvProteinNumber.text = "${protein.formatFloat()}%"
        // The protein labels are formatted with formatFloat and a percent sign.
        mTpbProtein.setData("${proteinStandard.low.formatFloat()}%", "${proteinStandard.high.formatFloat()}%", proteinTips, proteinRatio)
    }

    /**
     * Captures only mLLContent, not the whole view, and reflects whatever the last setData call
     * wrote into it.
     */
    fun getShareBitmap(): Bitmap {
        return BitmapHelper.captureView(mLLContent)
    }
}

/*
 * Builds a body-composition report for one scale measurement and its user, and hands it to a
 * ChartDetailView. Data comes in one of two ways: by app record id, read through the settings
 * service inside a ThreadPool task, or as two JSON strings parsed with Gson. Both paths end in
 * showReport, which also stores the pair in the records and user fields. showReport replaces
 * missing values with zero defaults, derives levels, advice texts, chart standards and control
 * targets through BodyFatCalculator, then makes all view calls in one CommonUtil.runOnUIThread
 * block. Deletion goes through the same service and either removes the row or marks it deleted.
 */
package bodyfat.history.presenter

import app.dao.Services
import app.ext.formatFloat
import app.bodyfat.calc.BodyFatCalculator
import app.scales.model.ControlRecommendEntity
import bodyfat.history.view.ChartDetailView
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.entity.ScaleEntity
import com.ralnevex.entity.ScaleRecordsEntity
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.thread.ThreadPool
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ScaleReportPresenter: BasePresenter<Void, ChartDetailView> {
    constructor(baseView: ChartDetailView) : super(baseView) {

    }

    /**
     * Hold the last pair given to showReport; loadFromJson also writes them before the report is
     * built.
     */
    var records: ScaleRecordsEntity? = null
    var user: ScaleUserEntity? = null

    /**
     * The BasePresenter request callbacks are empty, because the report is fed only through
     * loadRecord and loadFromJson.
     */
    override fun onRequestFail(code: Int, message: String?) {
    }

    override fun onRequestFinish() {
    }

    override fun onSuccess(result: Void?) {
    }


     /**
      * Returns at once and only queues a RecordDeleter, so the row may still exist when this call
      * returns.
      */
     fun deleteRecord(appRecordId:String) {
        ThreadPool.init().execute(RecordDeleter(appRecordId))
    }


    /**
     * A nested, non-inner class, so the task holds only the id and no reference to the presenter
     * or its view.
     */
    class RecordDeleter(private val appRecordId: String) : Runnable {
        override fun run() {
            val recordEntity = Services.getSettingsService().getLatestRecordByAppId(appRecordId)
            if (recordEntity != null) {
                // A record without serverRecordId is deleted outright; one with a server id is
                // kept and updated with STATUS_DELETE. An id that finds no record does nothing.
                if (recordEntity.serverRecordId == null) {
                    Services.getSettingsService().deleteByAppRecordId(appRecordId)
                } else {
                    recordEntity.status = ScaleEntity.STATUS_DELETE
                    Services.getSettingsService().update(recordEntity)
                }
            }
        }
    }

    fun loadRecord(appRecordId:String) {
        ThreadPool.init().execute(Runnable {
            val record = Services.getSettingsService().getLatestRecordByAppId(appRecordId)
            // When record is null, record?.appUid.toString() yields the string "null", which
            // becomes the lookup key, and showReport still runs and shows the defaults.
            var user = Services.getSettingsService().getUserByAppUid(record?.appUid.toString())
            showReport(user, record)
        })
         }

    fun loadFromJson(userJson:String,measurementJson:String) {
        try {
            val gson = Gson()
            // If either parse throws, showReport is skipped and the trace is printed; user may
            // already be replaced while records keeps its old value.
            user = gson.fromJson(userJson, UserEntityTypeToken().type)
            records = gson.fromJson(measurementJson, RecordEntityTypeToken().type)
            showReport( user,records)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These TypeToken subclasses let Gson read the concrete generic type of each entity.
     */
    class UserEntityTypeToken : TypeToken<ScaleUserEntity>()
    class RecordEntityTypeToken : TypeToken<ScaleRecordsEntity>()

    fun showReport( u: ScaleUserEntity?, r: ScaleRecordsEntity?) {
        user = u
        records = r
        /**
         * Each null input becomes 0, or "F" for sex, so every calculator call gets a number; a
         * null record gives height 0 and weight 0f.
         */
        val height = r?.height?.toInt() ?: 0
        val weight = r?.weight ?: 0f
        /**
         * A missing measureTime is formatted as 0 milliseconds.
         */
        val measureDate = TimeUtils.milliseconds2String(r?.measureTime ?: 0,TimeUtils.EN_YYYY_M_D_HH_MM_SDF.get())
        val bodyScore = BodyFatCalculator.addFiveCapped(r?.bodyScore ?: 0f)
        val bodyAge = r?.bodyAge ?: 0f
        val bmr = r?.bmr ?: 0f
        val nike = u?.nike
        val visceralLevel = BodyFatCalculator.getRankPercent(bodyScore)
        var visceralFactor = visceralLevel.formatFloat()
        /**
         * Drops a trailing ".0" so whole numbers print bare: "12.0" becomes "12", while "12.5"
         * stays as it is.
         */
        if (visceralFactor.endsWith(".0")) {
            visceralFactor = visceralFactor.subSequence(0, visceralFactor.length - 2).toString()
        }
        val weightLevel = BodyFatCalculator.getWeightLevelForHeight(height, weight)
        val age = r?.age?.toInt() ?:0
        val fat = r?.fat ?:0f
        val sex = u?.sex?: "F"
        val fatLevel = BodyFatCalculator.getFatLevelByAgeStandard(sex,age,fat)
        val muscleVolume = r?.muscleVolume?:0f
        val leveByHeight = BodyFatCalculator.getFatLevelForSex(sex,height,muscleVolume)
        val weightAndFatTitle = BodyFatCalculator.getBodyAdvice(weightLevel, fatLevel, leveByHeight)
        val weightPro = BodyFatCalculator.getWeightProposal(sex,height,age,weight) ?:""
        val fatPro = BodyFatCalculator.getFatProposal(sex,age,fat) ?:""
        val bmrPro = BodyFatCalculator.getMetabolismInfo(sex,age,bmr) ?:""
        //bmr
        val bmrTitle = BodyFatCalculator.getFatLevelByAge(sex,age,bmr) //bmr status text
        val bmi = r?.bmi?:0f
        val waterTitle = BodyFatCalculator.getBmiLevel(bmi)
        //骨量
        val boneVolume = r?.boneVolume?:0f
        val boneTitle = BodyFatCalculator.getBoneLevel(sex,weight,boneVolume)
        //内脏
        val visceralFat = r?.visceralFat?:0f
        val bodyFatTitle = BodyFatCalculator.getWeightLevelStandard(visceralFat)
        val waterRate = r?.waterRate?:0f
        val muscle = BodyFatCalculator.getMuscleLevel(sex,waterRate)
        //蛋白质
        val protein = r?.protein?:0f
        val bmrTitle2 = BodyFatCalculator.getGenericFatLevel(protein)
        /**
         * A stored value takes precedence over the computed one: weightNoFat, truncated to Int, is
         * used when present, and getLeanMass only when it is null. The same rule holds for smr and
         * the control targets below.
         */
        val leanlevel = r?.weightNoFat?.toInt() ?:BodyFatCalculator.getLeanMass(weight,fat)
        val skeletalMuscle = r?.skeletalMuscle?:0f
        val smrlevel = r?.smr?.toInt() ?: BodyFatCalculator.getPercent(weight,skeletalMuscle)
        var bodyTypeTitle = BodyFatCalculator.getBodyTypeName(fatLevel,leveByHeight)   //体型
        val controls = mutableListOf<ControlRecommendEntity>()
        //标准体重控制
        val normalWeight = r?.normalWeight?.toInt() ?:BodyFatCalculator.getIdealWeight(height)
        val standWeight = "${normalWeight}kg"
        val weightControl = r?.weightControl ?: BodyFatCalculator.getDifference(normalWeight,weight)
        /**
         * Only positive values get an explicit "+"; a negative value carries its own minus sign,
         * and zero has no sign.
         */
        val weightUnit = if (weightControl > 0) "+${weightControl.formatFloat()}kg" else "${weightControl.formatFloat()}kg"
        //脂肪经控制
        val fatControl = r?.fatControl?.toInt() ?:BodyFatCalculator.getTargetMuscleMass(sex,fat,age,weight)
        /**
         * Same sign rule on the Int: 3 gives "+3kg", 0 gives "0kg", -2 gives "-2kg".
         */
        val fatUnit = if (fatControl > 0) "+${fatControl}kg" else "${fatControl}kg"
        //肌肉控制
        val muscleControl = r?.muscleControl?.toInt() ?: BodyFatCalculator.getBoneVolumeStandard(sex,height,muscleVolume)
        val controlUnit = if (muscleControl > 0) "+${muscleControl}kg" else "${muscleControl}kg"
        //身体代谢
        val normalBmr = r?.normalBmr?.toInt() ?:BodyFatCalculator.getMetabolicStandard(sex,age)
        val bodyUnit = "${normalBmr}kcl"
        //身体脂肪率
        val normalFat = r?.normalFat?.toInt() ?: BodyFatCalculator.getBodyTypeCode(sex,age)
        val standUnit = "${normalFat}%"
        /**
         * The order of these adds sets the row order that showRecordList receives.
         */
        controls.add(ControlRecommendEntity(R.string.weight_control, weightUnit))
        controls.add(ControlRecommendEntity(R.string.fat_control_volume, fatUnit))
        controls.add(ControlRecommendEntity(R.string.muscle_control, controlUnit))
        controls.add(ControlRecommendEntity(R.string.stand_weight, standWeight))
        controls.add(ControlRecommendEntity(R.string.ideal_basal_metabolic_rate, bodyUnit))
        controls.add(ControlRecommendEntity(R.string.ideal_body_fat_rate,standUnit ))
        //计算体重体脂值
        val standard = BodyFatCalculator.getWeightStandard(height)
        val value = BodyFatCalculator.scoreWeightStandard(weight,standard)
        //脂肪标准值，脂肪等级 脂肪柱值
        val standard2 =BodyFatCalculator.getFatLevelStandardByAge(sex,age)
        val value2 = BodyFatCalculator.scoreFatLevelStandard(fat,standard2)
        //bmr标准值
        val standard3 = BodyFatCalculator.getFatPercentStandard(sex,age)
        val value3 = BodyFatCalculator.scoreFatPercentStandard(bmr, standard3)

        /**
         * The arguments fill the resource's placeholders by position, so their order and types
         * must match the string resource.
         */
        var sentence = MainApplication.getApplication().getString(R.string.body_fat_scale_fat_body_measurement_report_tts, weightLevel, fat.formatFloat(), fatLevel, bmr.toInt().toString(), bmrTitle,
                bodyScore.formatFloat(),bodyAge.toInt().toString())

        /**
         * Everything above runs on the calling thread, which is the ThreadPool task for loadRecord
         * and the caller's thread for loadFromJson; only the view calls are posted here. Each
         * getView() call is null-safe, so a detached view skips that update.
         */
        CommonUtil.runOnUIThread {
            getView()?.showDate(sentence)
            getView()?.showBodyComposition(nike,sex,measureDate,bodyScore,bodyAge,bmr)                         //报告页上半
            getView()?.showRange(visceralFactor,weightAndFatTitle)
            getView()?.showMetricWithStatus(weight,standard,value,weightLevel,weightPro)       //体重
            getView()?.showMetricWithChart(fat,standard2,value2,fatLevel,fatPro)                        //脂肪
            getView()?.showMetricWithRange(bmr,standard3,value3,bmrTitle,bmrPro)              //base
            getView()?.showWaterValue(bmi,waterTitle)
            getView()?.showBoneValue(boneVolume,boneTitle)
            getView()?.showWeightValue(muscleVolume,leveByHeight)
            getView()?.showBodyFatValue(visceralFat,bodyFatTitle)
            getView()?.showMuscleValue(waterRate,muscle)
            getView()?.showBmrValue(protein,bmrTitle2)
            // leanlevel and smrlevel are Ints taken from the record or computed, and they are
            // passed on unchanged.
            getView()?.setPageIndex(leanlevel)
            getView()?.setSelectedTab(smrlevel)
            getView()?.showTitle(bodyTypeTitle)
            getView()?.showScore(bodyAge)
            getView()?.showRecordList(controls)

        }
    }
}

/*
 * Lists local scale users for selection and turns a scale reading into a stored measurement
 * record. Each public method shows progress, does its storage and calculation work on the
 * ThreadPool, and then posts the result to the view through CommonUtil.runOnUIThread, where
 * loading is hidden. Both save methods go through createRecord. It derives body-composition values
 * with BodyFatCalculator, builds a ScaleRecordsEntity marked STATUS_ADD with a new UUID, inserts
 * it and asks for a sync send. It returns that UUID, which the view gets in showDeviceInfo.
 */
package app.bodyfat.measure

import app.bodyfat.calc.BodyFatCalculator
import app.dao.Services
import app.scales.model.AbnormalWeightUser
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.entity.ScaleEntity
import com.ralnevex.entity.ScaleRecordsEntity
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.thread.ThreadPool
import java.util.UUID

class ScaleUserPresenter(view: MeasureView) : BasePresenter<Any, MeasureView>(view) {
    /**
     * Every user whose appUid equals appUid is flagged selected, and selectedUser ends up as the
     * last such user. A null or empty appUid selects nobody, and the view then gets a null
     * selectedUser.
     */
    fun loadUsers(appUid: String?) {

        getView()?.showProgress("")
        ThreadPool.init().execute(object : Runnable {
            // Fields on the runnable carry the worker thread's results into the UI runnable posted
            // at its end.
            private lateinit var list: List<AbnormalWeightUser?>
            private var selectedUser: ScaleUserEntity? = null
            override fun run() {
                val settingService = Services.getSettingsService()
                val userEntities = settingService.allUsers
                list = ArrayList<AbnormalWeightUser?>()
                // A null or empty user set still reaches the view, as an empty list.
                if (userEntities != null && userEntities.isNotEmpty()) {
                    for (entity: ScaleUserEntity in userEntities) {
                        val u = AbnormalWeightUser(false, entity)

                        if (!appUid.isNullOrEmpty() && appUid == entity.appUid) {
                            u.selected = true
                            selectedUser = entity
                        }
                        (list as ArrayList<AbnormalWeightUser?>).add(u)
                    }
                }


                CommonUtil.runOnUIThread(object : Runnable {
                    override fun run() {
                        getView()?.showUserRecords((list as List<AbnormalWeightUser>?)!!, selectedUser)
                        getView()?.hideLoading()
                    }
                })
            }
        })
    }

    /**
     * Reads sex, age, height and server id from the stored user with this appUid. If there is no
     * such user, no record is made, element stays null, and the view only hides loading without
     * showDeviceInfo.
     */
    fun saveMeasurement(scaleUserId: String, weight: Float, fat: Float, resistance: Float,  scaleMac:String) {
        getView()?.showProgress("")
        ThreadPool.init().execute(object : Runnable {
            // Set only when a record was created; the UI runnable checks it for null.
            private var element: String? = null
            override fun run() {
                val settingService = Services.getSettingsService()
                val user = settingService.getUserByAppUid(scaleUserId)
                if (user != null) {
                    val serverUserId = user!!.getServerUserId()
                    val sex = user.getSex()
                    val age = user.getAge()
                    val height = user.getHeight()


                    element = createRecord(
                        scaleUserId, serverUserId, sex, age,
                        height!!, weight, fat, resistance, scaleMac
                    )
                }


                CommonUtil.runOnUIThread(object : Runnable {
                    override fun run() {
                        val recordId = element
                        if (recordId != null) {
                            getView()?.showDeviceInfo(recordId, scaleUserId)
                        }
                        getView()?.hideLoading()
                    }
                })
            }
        })
    }

    /**
     * Takes the profile values from the caller instead of storage, so it always creates a record
     * and always calls showDeviceInfo, after hideLoading.
     */
    fun saveMeasurementAndShow(scaleUserId: String,
                               userId: Long?,
                               sex:String,
                               age: Int,
                               height: Int,
                               weight:  Float,
                               fat:  Float,
                               resistance: Float,
                               scaleMac:String) {
        getView()?.showProgress("")
        ThreadPool.init().execute(object : Runnable {
            override fun run() {
                val element = createRecord(
                    scaleUserId, userId, sex, age,
                    height, weight, fat, resistance, scaleMac)
                CommonUtil.runOnUIThread(object : Runnable {
                    override fun run() {
                        getView()?.hideLoading()
                        getView()?.showDeviceInfo(element, scaleUserId)
                    }
                })
            }
        })
    }

    /**
     * 创建插入一条秤数据
     */
    private fun createRecord(
        scaleUserId: String, serverUserId: Long?, sex: String,
        age: Int, height: Int, weight: Float, fat: Float, resistance: Float, scaleMac: String
    ): String {
        // The calculator's result supplies most stored metrics, and its age, not the age argument,
        // is stored and used for the age-based standards below.
        val result = BodyFatCalculator.buildMeasureResult(
            weight, fat, sex, age, height, resistance, scaleMac
        )


        // Fat and weight are stored as passed in, and resistance as returned in the result.
        val record = ScaleRecordsEntity()
        record.setFat(fat)
        record.setWeight(weight)
        record.setAge(result.age)
        // A random UUID is the local record id, and the caller receives it as the return value.
        record.setAppRecordId(UUID.randomUUID().toString())
        record.setAppUid(scaleUserId)
        // The server user id is set only when known and otherwise left at the entity's default.
        if (serverUserId != null) {
            record.setServerUserId(serverUserId)
        }
        record.setMac(scaleMac)

        // These metrics are copied as the calculator returned them.
        record.setBmi(result.bmi)
        record.setBmr(result.bmr)
        record.setBodyAge(result.bodyAge)
        record.setBodyScore(result.bodyScore)
        record.setBoneVolume(result.boneVolume)
        record.setHeight(height)
        // The measure time is when this record is built on the worker thread.
        record.setMeasureTime(System.currentTimeMillis())
        record.setMuscleVolume(result.muscleVolume)
        record.setProtein(result.protein)
        record.setResistance(result.resistance)
        record.setSkeletalMuscle(result.skeletalMuscle)
        record.setVisceralFat(result.visceralFat)
        record.setWaterRate(result.waterRate)

        // STATUS_ADD marks the new record for the sync send.
        record.setStatus(ScaleEntity.STATUS_ADD)

        // Ideal weight depends only on height and feeds both the normal weight and the
        // weight-control difference against the measured weight.
        val standardWeight = BodyFatCalculator.getIdealWeight(height)
        //标准体重
        record.setNormalWeight(standardWeight.toFloat())
        //标准体脂率
        record.setNormalFat(BodyFatCalculator.getBodyTypeCode(sex, result.age).toFloat())

        //标准代谢
        record.setNormalBmr(
            BodyFatCalculator.getMetabolicStandard(
                sex,
                result.age
            ).toFloat()
        )
        //去脂体重
        record.setWeightNoFat(
            BodyFatCalculator.getLeanMass(weight, fat).toFloat()
        )
        //标准骨骼肌率
        record.setSmr(
            BodyFatCalculator.getPercent(
                weight,
                result.skeletalMuscle
            ).toFloat()
        )

        //体重控制
        record.setWeightControl(BodyFatCalculator.getDifference(standardWeight, weight))

        //脂肪控制
        record.setFatControl(
            BodyFatCalculator.getTargetMuscleMass(sex, result.fat, result.age, weight).toFloat()
        )
        //肌肉控制
        record.setMuscleControl(
            BodyFatCalculator.getBoneVolumeStandard(
                sex,
                height,
                result.muscleVolume
            ).toFloat()
        )
        // Insert before requestSend so the sync can find this STATUS_ADD record.
        Services.getSettingsService().insert(record)
        BFSDataSynchronizationService.requestSend()
        // The id set above, passed on by both save paths to showDeviceInfo.
        return record.getAppRecordId()
    }

    override fun onRequestFail(code: Int, message: String?) {

    }

    override fun onRequestFinish() {

    }

    override fun onSuccess(data: Any?) {

    }
}

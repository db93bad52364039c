/*
 * Drives one weighing from connection to report. ScaleManager reports connection changes and
 * readings on its callbacks, each handed to the UI thread. SaveRecordPresenter runs the timeout
 * and the reconnect retries and calls back onRetry, onTimeout and showRecordSaved. The measured
 * flag is shared by all of these paths: it lets only the first reading through and stops retries
 * once a reading is in. The layout shows one of three states (hint, calculating, error), and each
 * path ends by replacing this card with the report or the abnormal-weight card.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.bodyfat.calc.BodyFatCalculator
import app.bodyfat.measure.ConnectView
import app.bodyfat.measure.SaveRecordPresenter
import app.dao.DaoUtils
import com.ebelter.sdks.bean.scale.ScaleMeasureResult
import com.ebelter.sdks.enums.ProductStyle
import com.ebelter.sdks.interfaces.IConnectStationCallback
import com.ebelter.sdks.interfaces.IMeasureResultCallback
import com.ebelter.sdks.managers.ScaleManager
import com.google.gson.Gson
import com.ralnevex.entity.ScaleRecordsEntity
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.CommonUtil
import kotterknife.bindOptionalView

/**
 * One weighing on a paired scale: connects to the scale at scaleMac and waits (three minutes at
 * most, SaveRecordPresenter's timeout) for the user to step on it. A registered user's reading is
 * stored through SaveRecordPresenter and its report opens. A guest's reading is not stored: the
 * report opens on the guest and the reading as JSON. The callers hand over the user's last weight
 * (userWeight): a reading too far from it is not the user's, and BFSAbnormalWeightFragment asks
 * whose it is (the code names no limit: ABNORMAL_WEIGHT_DIFFERENCE is this class's choice).
 */
class BFSMeasurementFragment : BaseJaneCardFragment<SaveRecordPresenter>(), ConnectView {

    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mTvScaleName: TextView? by bindOptionalView(R.id.tv_measurement_scale_name)
    private val mLlHint: View? by bindOptionalView(R.id.ll_measurement_hint)
    private val mRlCalculate: View? by bindOptionalView(R.id.rl_measurement_calculate)
    private val mRlError: View? by bindOptionalView(R.id.rl_measurement_error)
    private val mTvRetry: TextView? by bindOptionalView(R.id.tv_measurement_retry)

    /**
     * These five fields are filled from the arguments in initData. appUserId and scaleMac fall
     * back to an empty string, and the other three stay null when absent.
     */
    private var appUserId: String = ""
    private var scaleMac: String = ""
    private var scaleName: String? = null
    private var userWeight: Float? = null
    private var guestUserJson: String? = null
    /**
     * Turns true on the first reading and back to false only in startMeasuring. A second reading
     * is dropped, and a disconnect after a reading does not start a retry.
     */
    private var measured = false
    /**
     * Built in onViewReady and released and set to null in onDestroyView, so it lives only as long
     * as the view.
     */
    private var scaleManager: ScaleManager? = null
    private val cardConfig = BaseJaneCardFragment.CardConfig(false, false, false, false, false)
    private val onCloseAction: () -> Unit = { dismiss() }

    override fun createPresenter(): SaveRecordPresenter = SaveRecordPresenter(this)

    override fun getContainerLayoutId(): Int = R.layout.fragment_bfs_measurement

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.levelPresets.one

    override fun getCardConfig(): CardConfig = cardConfig

    override fun getCloseAction(): () -> Unit = onCloseAction

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.BODY_SCALE

    override fun isDefaultEnabled(): Boolean = false

    override fun initData() {
        super.initData()
        arguments?.let {
            appUserId = it.getString(KEY_APP_USER_ID) ?: ""
            scaleMac = it.getString(KEY_SCALE_MAC) ?: ""
            scaleName = it.getString(KEY_SCALE_NAME)
            // Bundle.getFloat returns 0f for a missing key, so containsKey is what tells "no
            // previous weight" apart from a stored value.
            userWeight = if (it.containsKey(KEY_USER_WEIGHT)) it.getFloat(KEY_USER_WEIGHT) else null
            guestUserJson = it.getString(KEY_GUEST_USER_JSON)
        }
        mTvTitle?.text = getString(R.string.bodyfatscale_title)
        mTvScaleName?.text = scaleName ?: scaleMac
        // The retry button reruns the whole start sequence: it resets measured, shows the hint
        // state, restarts the scale and starts a new timeout.
        mTvRetry?.setOnClickListener {
            if (!ClickUtil.isClick()) return@setOnClickListener
            startMeasuring()
        }
    }

    /** Each time the view is (re)created the scale is connected again and the wait starts over. */
    override fun onViewReady() {
        super.onViewReady()
        // Only creates the manager when none exists, so a second onViewReady on the same view does
        // not register a second set of callbacks.
        if (scaleManager == null) {
            scaleManager = ScaleManager(MainApplication.getApplication()).apply {
                setConnectStationCallback(connectCallback)
                setMeasureResultCallback(measureCallback)
            }
        }
        startMeasuring()
    }

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitle(R.string.bodyfatscale_title)
        setContent(R.string.bodyfatscale_measurement_desc)
    }

    private fun startMeasuring() {
        // Cleared before anything restarts, so a reading from the new attempt is accepted.
        measured = false
        showHintState()
        scaleManager?.run {
            // Stops any earlier session before pinning the connection to scaleMac and starting
            // again.
            stopWork()
            setMustConnectBlueAddress(scaleMac)
            startWork()
        }
        // Starts the overall wait. If no reading arrives first, the presenter calls onTimeout.
        presenter?.startTimeout()
    }

    private val connectCallback = object : IConnectStationCallback {
        override fun onConnecting(style: ProductStyle?, device: BluetoothDevice?) = Unit

        override fun onConnected(style: ProductStyle?, device: BluetoothDevice?) {
            // A successful connection cancels any pending reconnect, so an established link is not
            // torn down by onRetry.
            CommonUtil.runOnUIThread { presenter?.cancelRetry() }
        }

        // A dropped connection before the reading is tried again after the retry delay.
        override fun onDisConnected(style: ProductStyle?) {
            CommonUtil.runOnUIThread { if (!measured) presenter?.startRetry() }
        }
    }

    /**
     * Readings arrive through this callback and are moved to the UI thread before onMeasured
     * touches views or the measured flag.
     */
    private val measureCallback = IMeasureResultCallback { result ->
        CommonUtil.runOnUIThread { onMeasured(result.weight, result.fat, result.resistance) }
    }

    private fun onMeasured(weight: Float, fat: Float, resistance: Float) {
        // Drops a second reading and any reading that arrives after the view is gone.
        if (measured || isViewDestroyed()) return
        measured = true
        // Cancels both the timeout and the retry, so neither onTimeout nor onRetry can interrupt
        // the calculating state or the switch to the report.
        presenter?.cancelTimeout()
        presenter?.cancelRetry()
        showCalculateState()
        val guestJson = guestUserJson
        // A non-empty guest JSON selects the guest path, which skips both the weight check and
        // saving. An empty string counts as no guest.
        if (!guestJson.isNullOrEmpty()) {
            // Gson throws on malformed JSON, so the guest string must be what the caller
            // serialized from a ScaleUserEntity.
            val guest = Gson().fromJson(guestJson, ScaleUserEntity::class.java)
            val result = measureResult(guest, weight, fat, resistance)
            replaceFragment(
                BodyMeasurementReportFragment.newInstance(
                    visitorUserJson = guestJson,
                    visitorMeasurementJson = Gson().toJson(toRecord(result)),
                    scaleMac = scaleMac,
                    startFrom = START_FROM_MEASURE
                )
            )
            return
        }
        val lastWeight = userWeight
        // For example, with a last weight of 60f a reading of 66.2f differs by 6.2 and goes to
        // BFSAbnormalWeightFragment, while 64f differs by 4 and is saved. A null or non-positive
        // last weight skips the check.
        if (lastWeight != null && lastWeight > 0f && Math.abs(weight - lastWeight) > ABNORMAL_WEIGHT_DIFFERENCE) {
            replaceFragment(BFSAbnormalWeightFragment.newInstance(appUserId, scaleMac, weight, fat, resistance))
            return
        }
        // measureResult accepts a null user here and falls back to its defaults.
        val user = DaoUtils.getBodyFatManager().getUserByAppUid(appUserId)
        val result = measureResult(user, weight, fat, resistance)
        presenter?.saveMeasurement(
            appUserId, scaleMac, result.fat, result.weight, result.resistance, result.waterRate, result.bmr,
            result.visceralFat, result.muscleVolume, result.skeletalMuscle, result.boneVolume, result.bmi,
            result.protein, result.bodyScore, result.bodyAge
        )
    }

    /**
     * Missing user data becomes sex "F", age 0 and height 0, so a user with no profile is
     * calculated as a female of age 0 and height 0.
     */
    private fun measureResult(user: ScaleUserEntity?, weight: Float, fat: Float, resistance: Float): ScaleMeasureResult =
        BodyFatCalculator.buildMeasureResult(
            weight, fat, user?.sex ?: "F", user?.age ?: 0, user?.height ?: 0, resistance, scaleMac
        )

    /**
     * Copies only the scale MAC, the current time and the calculated values. Ids, status and the
     * remaining fields stay null, which is enough for a report that is never stored.
     */
    private fun toRecord(result: ScaleMeasureResult) = ScaleRecordsEntity().apply {
        mac = scaleMac
        measureTime = System.currentTimeMillis()
        age = result.age
        height = result.height
        weight = result.weight
        fat = result.fat
        resistance = result.resistance
        waterRate = result.waterRate
        bmr = result.bmr
        visceralFat = result.visceralFat
        muscleVolume = result.muscleVolume
        skeletalMuscle = result.skeletalMuscle
        boneVolume = result.boneVolume
        bmi = result.bmi
        protein = result.protein
        bodyScore = result.bodyScore
        bodyAge = result.bodyAge
    }

    /**
     * The presenter calls this after a successful save, passing the new record's id; the report
     * replaces this card.
     */
    override fun showRecordSaved(appRecordId: String) {
        replaceFragment(
            BodyMeasurementReportFragment.newInstance(
                recordId = appRecordId, scaleMac = scaleMac, scaleUserId = appUserId, startFrom = START_FROM_MEASURE
            )
        )
    }

    /**
     * Restarts the scale session without calling setMustConnectBlueAddress again, relying on the
     * address pinned in startMeasuring. It does nothing once a reading is in.
     */
    override fun onRetry() {
        if (!measured) scaleManager?.run {
            stopWork()
            startWork()
        }
    }

    /**
     * Stops scanning and any pending retry and then shows the error state, from which only the
     * retry button starts a new attempt.
     */
    override fun onTimeout() {
        scaleManager?.stopWork()
        presenter?.cancelRetry()
        showErrorState()
    }

    /**
     * Each of the three state methods shows exactly one of the hint, calculating and error views
     * and hides the other two.
     */
    private fun showHintState() {
        mLlHint?.visibility = View.VISIBLE
        mRlCalculate?.visibility = View.GONE
        mRlError?.visibility = View.GONE
    }

    private fun showCalculateState() {
        mLlHint?.visibility = View.GONE
        mRlCalculate?.visibility = View.VISIBLE
        mRlError?.visibility = View.GONE
    }

    private fun showErrorState() {
        mLlHint?.visibility = View.GONE
        mRlCalculate?.visibility = View.GONE
        mRlError?.visibility = View.VISIBLE
    }

    /**
     * The presenter's timers are cancelled and the measure callback is detached before exit(), so
     * neither calls back into a view that is being destroyed.
     */
    override fun onDestroyView() {
        presenter?.cancelTimeout()
        presenter?.cancelRetry()
        scaleManager?.run {
            setMeasureResultCallback(null)
            exit()
        }
        // Set to null so the next onViewReady builds a fresh manager with its callbacks attached.
        scaleManager = null
        super.onDestroyView()
    }

    companion object {
        /**
         * initData reads each of these keys back, so a key changed here must stay the same for
         * both sides.
         */
        private const val KEY_APP_USER_ID = "key_app_user_id"
        private const val KEY_SCALE_MAC = "key_scale_mac"
        private const val KEY_SCALE_NAME = "key_scale_name"
        private const val KEY_USER_WEIGHT = "key_user_weight"
        private const val KEY_GUEST_USER_JSON = "key_guest_user_json"
        /**
         * Passed as startFrom to every report opened from this card.
         */
        private const val START_FROM_MEASURE = "start_from_measure"

        /** Kilograms off the user's last weight beyond which a reading is asked about. */
        private const val ABNORMAL_WEIGHT_DIFFERENCE = 5f

        /**
         * A weight is stored only when given, so initData sees the key as absent rather than as
         * 0f. A null guestUserJson reads back as null and selects the registered-user path.
         */
        fun newInstance(
            appUserId: String,
            scaleMac: String,
            scaleName: String?,
            userWeight: Float? = null,
            guestUserJson: String? = null
        ): BFSMeasurementFragment = BFSMeasurementFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_APP_USER_ID, appUserId)
                putString(KEY_SCALE_MAC, scaleMac)
                putString(KEY_SCALE_NAME, scaleName)
                userWeight?.let { putFloat(KEY_USER_WEIGHT, it) }
                putString(KEY_GUEST_USER_JSON, guestUserJson)
            }
        }
    }
}

/*
 * Walks the user through pairing a body fat scale over Bluetooth, as a card page driven by an
 * integer state field that moves between instructions, scanning, scan success or error,
 * connecting, connected and connect error. Each show*State method sets that field, toggles the
 * same set of bound views, and where needed starts or stops the BlueScan scanner and the
 * ScaleManager connection; callbacks from those two objects feed back into the same methods. Scan
 * results collect in scannedDevices, which the DeviceListAdapter displays directly. A tapped
 * device either opens a confirmation dialog, when the settings service already knows its MAC, or
 * starts a connection. Once connected, the user names the scale and ScaleDevicePresenter saves it;
 * showScaleInfo then replaces this fragment according to where it was opened from, and
 * onDestroyView tears down the scanner and the scale manager.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.animation.ValueAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bodyfat.measure.ScaleDevicePresenter
import app.bodyfat.measure.ScaleView
import app.dao.Services
import app.data.entity.JaneAnimEntity
import app.scale.manager.adapter.DeviceListAdapter
import app.stats.upload.StatsUploader
import com.airbnb.lottie.LottieAnimationView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.CommonUtil
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import com.ebelter.sdks.bases.BlueScan
import com.ebelter.sdks.enums.ProductStyle
import com.ebelter.sdks.interfaces.IBlueStationListener
import com.ebelter.sdks.interfaces.IConnectStationCallback
import com.ebelter.sdks.interfaces.IScanCallback
import com.ebelter.sdks.managers.ScaleManager
import kotterknife.bindView
import app.log.Logger
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

class BFSConnectFragment : BaseJaneCardFragment<ScaleDevicePresenter>(), ScaleView, View.OnClickListener {
    /**
     * Built in initData over scannedDevices itself, so the scan callback only has to mutate that
     * list and call notifyDataSetChanged.
     */
    private var scaleAdapter: DeviceListAdapter? = null
    /**
     * Set only in onDeviceClicked for a scale the settings service does not know; it drives the
     * connect address and the default name, and it is what saveScaleDevice receives.
     */
    private var selectedDevice: BluetoothDevice? = null
    /**
     * Holds null until startBlueScan runs and again after onDestroyView; every use goes through ?.
     * so a torn-down scanner is skipped.
     */
    private var blueScan: BlueScan? = null
    private var scaleUserId: String? = null
    private var dialog: MDialog? = null
    private var visitorUserJson: String? = null
    private var startFrom: String? = null
    /**
     * Read with Bundle.getFloat, which yields 0f when the key is missing, so after onViewReady
     * this is 0f rather than null whenever newInstance got no weight.
     */
    private var lastWeight: Float? = null
    /**
     * Current page state, one of the STATE_* constants; the click, back, close and Bluetooth-off
     * handlers all branch on it.
     */
    private var state: Int = STATE_INSTRUCTIONS
    private var scaleMac: String? = null
    private var showCardAnim: Boolean = false
    /**
     * All five flags are false for this page; getCardConfig returns this same instance each time.
     */
    private val cardConfig = CardConfig(false, false, false, false, false)

    /**
     * Close action for the card header: while a connection is in progress it asks for confirmation
     * first, and in every other state it closes at once.
     */
    private val mCloseClickListener: () -> Unit = {
        if (state == STATE_CONNECTING) {
            showCloseDialog()
        } else {
            dismiss()
        }
    }

    /**
     * Copies the launch arguments into fields before initData uses them, and cancels any presenter
     * timeout that may still be pending.
     */
    override fun onViewReady() {
        super.onViewReady()
        arguments?.let {
            scaleUserId = it.getString(ARG_SCALE_USER_ID)
            scaleMac = it.getString(KEY_SCALE_MAC)
            visitorUserJson = it.getString(KEY_VISITOR_USER_JSON)
            startFrom = it.getString(KEY_START_FROM)
            lastWeight = it.getFloat(KEY_SCALE_LAST_WEIGHT)
        }
        presenter?.cancelTimeout()
    }

    override fun initData() {
        super.initData()
        showInstructionsState()
        mTvNext?.setOnClickListener(this)
        mBodyFatScaleTitle?.text = getString(R.string.bodyfatscale_title)

        // The click lambda routes every row tap through onDeviceClicked, which applies the click
        // gate and the known-scale lookup.
        scaleAdapter =
            DeviceListAdapter(scannedDevices) { device -> onDeviceClicked(device) }
        mRvScaleList?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRvScaleList?.adapter = scaleAdapter

        // startBlueScan only builds and configures the scanner; scanning itself begins from
        // startScanBluetoothDevices in showScanningState or overScan.
        startBlueScan()
        initScaleManager()
    }

    override fun createPresenter(): ScaleDevicePresenter {
        return ScaleDevicePresenter(this)
    }

    /**
     * ScaleView callback from the presenter; on this page it switches to the connect-error state.
     */
    override fun showConnecting() {
        showConnectErrorState()
    }


    /**
     * Also reached from the confirm dialog for a scale that is already saved. When opened from the
     * measure flow it moves on to measurement and carries the last weight and the visitor data
     * along; otherwise it opens the scale main page with its animation. A null user id is passed
     * on as an empty string.
     */
    override fun showScaleInfo(
        scaleMac: String,
        scaleName: String
    ) {
        if (startFrom == START_FROM_MEASURE) {
            replaceFragment(
                BFSMeasurementFragment.newInstance(
                    scaleUserId ?: "",
                    scaleMac,
                    scaleName,
                    lastWeight,
                    visitorUserJson
                )
            )
        } else {
            replaceFragment(
                BFSScaleMainFragment.newInstance(
                    scaleUserId ?: "",
                    scaleMac,
                    isShowAnim = true
                )
            )
        }
    }

    override fun getContainerLayoutId(): Int = R.layout.fragment_bfsconnect

    /**
     * Falls back to showCardAnim, which is false, both when the key is absent and when there are
     * no arguments at all.
     */
    override fun isDefaultEnabled(): Boolean =
        arguments?.getBoolean(KEY_IS_SHOW_CARD_ANIM, showCardAnim) ?: showCardAnim

    override fun getCardConfig(): CardConfig {
        return cardConfig
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringFatScale
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    }

    override fun getCloseAction(): (() -> Unit)? = mCloseClickListener

    /**
     * During a connection, back is consumed and the close dialog is shown instead. When the page
     * was opened from measure or main, back returns to the scale manager page with the same
     * arguments and origin. Any other origin, including the default add-user one, falls through to
     * the base handling.
     */
    override fun onBackPressed(): Boolean {
        if (state == STATE_CONNECTING) {
            showCloseDialog()
            return true
        }
        if (startFrom == START_FROM_MEASURE) {
            replaceFragment(
                BFSScaleManagerFragment.newInstance(
                    scaleUserId,
                    scaleMac,
                    visitorUserJson,
                    lastWeight,
                    START_FROM_MEASURE
                )
            )
            return true
        } else if (startFrom == START_FROM_MAIN) {
            replaceFragment(
                BFSScaleManagerFragment.newInstance(
                    scaleUserId,
                    scaleMac,
                    visitorUserJson,
                    lastWeight,
                    START_FROM_MAIN
                )
            )
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Taps that ClickUtil.isClick() rejects are ignored. Only the Next button is handled, and only
     * in states where that button is visible; the scanning, scan-success and connecting states
     * hide it, so they have no branch here.
     */
    override fun onClick(v: View?) {
        if (!ClickUtil.isClick()) {
            return
        }
        if (v === mTvNext) {
            when (state) {
                // With Bluetooth off, the user gets a dialog leading to the system Bluetooth
                // settings instead of a scan that cannot run.
                STATE_INSTRUCTIONS -> if (isBluetoothEnabled()) {
                    showScanningState()
                } else {
                    showBluetoothDialog()
                }

                // Retry after a failed scan goes back to the instructions page rather than
                // straight into a new scan.
                STATE_SCAN_ERROR -> showInstructionsState()

                STATE_CONNECTED -> {
                    val scaleName = mEtScaleName?.text.toString()
                    if (scaleName.isEmpty()) {
                        ToastUtil.showCustomToast(R.string.bodyfatscale_connect_save_name_hint1)
                        return
                    }
                    // The name must be at most 8 characters and made only of ASCII letters, digits
                    // and the Unicode range in isValidScaleName. For example, "Scale01" passes,
                    // "My Scale" fails on the space and "ScaleName1" fails on its length of 10.
                    if (mEtScaleName?.text.toString().length > 8 || !isValidScaleName(
                            mEtScaleName?.text.toString()
                        )
                    ) {
                        ToastUtil.showCustomToast(R.string.bodyfatscale_connect_save_name_hint2)
                        return
                    }
                    // Nothing is saved when selectedDevice is null.
                    selectedDevice?.let { presenter?.saveScaleDevice(it, mEtScaleName?.text.toString()) }
                }

                // Retry after a failed connection also returns to the instructions page, and
                // reports a stats event.
                STATE_CONNECT_ERROR -> {
                    showInstructionsState()
                    StatsUploader.report(100193)
                }
            }
        }
    }

    /**
     * The ^…+$ pattern together with matches() requires the whole string to be one or more allowed
     * characters, so an empty string does not match either.
     */
    private fun isValidScaleName(nike: String): Boolean {
        val pattern = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$"
        val p = Pattern.compile(pattern)
        val m = p.matcher(nike)
        return m.matches()
    }

    /**
     * Teardown runs in two separate try blocks, so an exception while releasing the scanner still
     * lets the scale manager be stopped. Both references are nulled, so any later state change
     * that touches them through ?. is skipped.
     */
    override fun onDestroyView() {
        try {
            dismissDialog()
            presenter?.cancelTimeout()
            blueScan?.run {
                stopScanBluetoothDevices()
                realse()
                exitScan()
                setScanCallback(null)
            }
            blueScan = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            scaleManager?.run {
                stopWork()
                // The Bluetooth listener is removed before exit so that it stops calling back into
                // this fragment's views.
                removeBluetoothStationListener(bluetoothStateListener)
                exit()
            }
            scaleManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    //-----------------------------控制状态--------------------------------
    private fun showInstructionsState() {
        // Entry state, and also where both retry buttons lead: it hides the scan animation, the
        // error image, the device list and the naming row, and shows the Next button.
        state = STATE_INSTRUCTIONS
        mLavScan?.visibility = View.GONE
        mIvScanError?.visibility = View.GONE
        mRvScaleList?.visibility = View.GONE
        mRlConnectScaleName?.visibility = View.GONE
        mTvTopBigHint?.visibility = View.VISIBLE
        mTvBottomHint?.visibility = View.VISIBLE
        setContentRes(R.string.bodyfatscale_connect_instructions_desc)
        showToastRes(R.string.bodyfatscale_connect_instructions_tts)
        mTvTopBigHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_big_hint1)
        mTvTopSmallHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_small_hint1)
        mTvBottomHint?.text =
            resources.getString(R.string.bodyfatscale_connect_bottom_small_hint1)
        mTvNext?.text = resources.getString(R.string.nextstep)
        mTvTopSmallHint?.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            )
        )
        mLlBottomButton?.visibility = View.VISIBLE
    }

    /**
     * The cancel-side button, labelled as setup, opens the system Bluetooth settings. The positive
     * button is wired to the empty BluetoothHintClickListener.
     */
    private fun showBluetoothDialog() {
        dismissDialog()
        dialog = MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(resources.getString(R.string.bodyfatscale_connect_bluetooth_hint1))
            .setCancelTextColor(R.color.br_color_00b6ff)
            .setOKTextColor(R.color.br_color_00b6ff)
            .setCancelable(true)
            .setCancelStr(resources.getString(R.string.setup))
            .setOKStr(resources.getString(R.string.good))
            .positiveListener(BluetoothHintClickListener)
            .negativeListener {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            .build()
        dialog?.show()
    }

    /**
     * Clears any previous results and stops scale manager work that is still running, then
     * restarts the scan. startBlueScan is called when the run block yields null, which includes
     * the case where blueScan is null.
     */
    private fun showScanningState() {
        state = STATE_SCANNING
        mLlBottomButton?.visibility = View.GONE
        mRvScaleList?.visibility = View.GONE
        mRlConnectScaleName?.visibility = View.GONE
        mIvScanError?.visibility = View.GONE
        mTvTopBigHint?.visibility = View.VISIBLE
        mLavScan?.visibility = View.VISIBLE
        mTvTopBigHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_big_hint2)
        mTvTopSmallHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_small_hint2)
        mTvTopSmallHint?.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            )
        )
        // This is the adapter's own backing list, so earlier results disappear from the list view
        // as well.
        scannedDevices.clear()
        playLottie("jane_scale_scan")
        try {
            scaleManager?.run {
                if (isWorkFlag) {
                    stopWork()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            blueScan?.run {
                if (isScaningFlag) {
                    stopScanBluetoothDevices()
                }
                startScanBluetoothDevices()
            } ?: startBlueScan()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entered from scanOneDevice when the first matching device arrives. It keeps the scan
     * animation running and shows the device list while scanning goes on.
     */
    private fun showScanSuccessState() {
        setContentRes(R.string.bodyfatscale_connect_scan_success_desc)
        showToastRes(R.string.bodyfatscale_connect_scan_success_tts)
        state = STATE_SCAN_SUCCESS
        mLlBottomButton?.visibility = View.GONE
        mRlConnectScaleName?.visibility = View.GONE
        mIvScanError?.visibility = View.GONE
        mLavScan?.visibility = View.VISIBLE
        mTvTopBigHint?.visibility = View.VISIBLE
        mRvScaleList?.visibility = View.VISIBLE
        mTvTopSmallHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_small_hint4)
        mTvTopSmallHint?.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            )
        )
    }

    /**
     * Shown when a scan window ends with no matching device, or when Bluetooth turns off during
     * scanning; it stops the animation and turns the Next button into a retry.
     */
    private fun showScanErrorState() {
        state = STATE_SCAN_ERROR
        mRvScaleList?.visibility = View.GONE
        mRlConnectScaleName?.visibility = View.GONE
        setContentRes(R.string.bodyfatscale_connect_scan_error_desc)
        showToastRes(R.string.bodyfatscale_connect_scan_error_tts)
        mLavScan?.cancelAnimation()
        mLavScan?.visibility = View.GONE
        mTvTopBigHint?.visibility = View.VISIBLE
        mTvBottomHint?.visibility = View.VISIBLE
        mIvScanError?.visibility = View.VISIBLE
        mLlBottomButton?.visibility = View.VISIBLE
        mTvTopBigHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_big_hint3)
        mTvTopSmallHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_small_hint3)
        mTvNext?.text = resources.getString(R.string.retry)
        mTvTopSmallHint?.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            )
        )
        StatsUploader.report(100191)
    }

    /**
     * Starts the presenter timeout, stops scanning, and then points the scale manager at
     * selectedDevice. Success arrives later through connectCallback.onConnected, which switches to
     * showConnectSuccessState.
     */
    private fun showConnectingState() {
        setContentRes(R.string.bodyfatscale_connect_connect_desc)
        showToastRes(R.string.bodyfatscale_connect_connect_tts)
        state = STATE_CONNECTING
        mLlBottomButton?.visibility = View.GONE
        mRlConnectScaleName?.visibility = View.GONE
        mIvScanError?.visibility = View.GONE
        mTvTopBigHint?.visibility = View.VISIBLE
        mLavScan?.visibility = View.VISIBLE
        mRvScaleList?.visibility = View.GONE
        mTvTopBigHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_big_hint5)
        mTvTopSmallHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_small_hint5)
        mTvTopSmallHint?.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            )
        )
        playLottie("jane_scale_connect")
        // Paired with cancelTimeout in showConnectSuccessState and onViewReady.
        presenter?.startTimeout()

        try {
            if (blueScan?.isScaningFlag == true) {
                blueScan?.stopScanBluetoothDevices()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (null != selectedDevice) {
                scaleManager?.run {
                    // Already connected to the chosen scale: skip reconnecting
                    if (isConnected && connectAddrss == selectedDevice?.address) {
                        showConnectSuccessState()
                        // Because run is inline, this return leaves showConnectingState itself, so
                        // work is neither stopped nor restarted.
                        return
                    }
                    if (isWorkFlag) {
                        stopWork()
                    }
                    // Restricts the manager to this one address before startWork, so it connects
                    // to the scale the user picked.
                    setMustConnectBlueAddress(selectedDevice?.address)
                    startWork()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Can be entered twice for one connection, once directly from showConnectingState and once
     * from onConnected. It cancels the timeout, shows the naming row and pre-fills a default name.
     */
    private fun showConnectSuccessState() {
        dismissDialog()
        state = STATE_CONNECTED
        presenter?.cancelTimeout()
        mRvScaleList?.visibility = View.GONE
        setContentRes(R.string.bodyfatscale_connect_connect_success_desc)
        showToastRes(R.string.bodyfatscale_connect_connect_success_tts)
        mLavScan?.cancelAnimation()
        mLavScan?.visibility = View.GONE
        mIvScanError?.visibility = View.GONE
        mTvBottomHint?.visibility = View.GONE
        mTvTopBigHint?.visibility = View.GONE
        mLlBottomButton?.visibility = View.VISIBLE
        mRlConnectScaleName?.visibility = View.VISIBLE
        mTvTopSmallHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_small_hint7)
        mTvNext?.text = resources.getString(R.string.br_complete)
        mTvTopSmallHint?.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.br_color_00b6ff
            )
        )
        selectedDevice?.run {
            // Default name uses the last three characters of the MAC address
            val mac = address.replace(":", "")
            // For example, address "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", and substring(9)
            // gives "EFF", which is inserted into the format string.
            mEtScaleName?.setText(
                String.format(
                    resources.getString(R.string.bodyfatscale_connect_scan_scale_name),
                    mac.substring(mac.length - 3)
                )
            )
        }
        StatsUploader.report(100189)
    }


    /**
     * Used for presenter connect failures, for Bluetooth turning off while connecting, and for a
     * tap on an unknown device while Bluetooth is off.
     */
    private fun showConnectErrorState() {
        state = STATE_CONNECT_ERROR
        mRvScaleList?.visibility = View.GONE
        mRlConnectScaleName?.visibility = View.GONE
        setContentRes(R.string.bodyfatscale_connect_connect_error_desc)
        showToastRes(R.string.bodyfatscale_connect_connect_error_tts)
        mLavScan?.cancelAnimation()
        mLavScan?.visibility = View.GONE
        mTvTopBigHint?.visibility = View.VISIBLE
        mTvBottomHint?.visibility = View.VISIBLE
        mIvScanError?.visibility = View.VISIBLE
        mLlBottomButton?.visibility = View.VISIBLE
        mTvTopBigHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_big_hint6)
        mTvTopSmallHint?.text =
            resources.getString(R.string.bodyfatscale_connect_top_small_hint6)
        mTvNext?.text = resources.getString(R.string.retry)
        mTvTopSmallHint?.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            )
        )
        StatsUploader.report(100190)
    }

    /**
     * Confirming reports a stats event and closes the page. The negative button is wired to the
     * empty CloseHintClickListener.
     */
    private fun showCloseDialog() {
        dismissDialog()
        dialog = MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(resources.getString(R.string.bodyfatscale_connect_close_hint))
            .setCancelTextColor(R.color.br_color_00b6ff)
            .setOKTextColor(R.color.br_color_00b6ff)
            .setCancelable(true)
            .setCancelStr(resources.getString(R.string.br_cancel))
            .setOKStr(resources.getString(R.string.br_sure))
            .positiveListener {
                StatsUploader.report(100192)
                dismiss()
            }
            .negativeListener(CloseHintClickListener)
            .build()
        dialog?.show()
    }

    /**
     * A single-button alert; OK goes straight to showScaleInfo with the MAC and name stored in
     * settings, so no new connection is made.
     */
    private fun showConfirmDialog(mac: String, name: String) {
        dismissDialog()
        dialog = MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_ALERT)
            .setTitleVisible(View.GONE)
            .setMessage(resources.getString(R.string.bodyfatscale_connect_check_hint))
            .setOKTextColor(R.color.br_color_00b6ff)
            .setCancelable(true)
            .setOKStr(resources.getString(R.string.br_sure))
            .positiveListener { showScaleInfo(mac, name) }
            .build()
        dialog?.show()
    }

    //-----------------------------DeviceListAdapter监听-----------------
    private fun onDeviceClicked(item: BluetoothDevice) {
        // The lookup key is the address with colons removed and upper-cased. For example,
        // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", which is the form compared against
        // getScaleByMac.
        if (!ClickUtil.isClick()) {
            return
        }
        val scale =
            Services.getSettingsService().getScaleByMac(item.address.replace(":", "").uppercase(Locale.getDefault()))
        if (null != scale) {
            showConfirmDialog(scale.mac, scale.name)
        } else {
            // Bluetooth is checked again here because it may have been turned off after scanning
            // began.
            if (isBluetoothEnabled()) {
                selectedDevice = item
                showConnectingState()
            } else {
                showConnectErrorState()
            }
        }
    }

    //-----------------------------BlueScan监听-----------------------
    private val scannedDevices: MutableList<BluetoothDevice> = ArrayList()

    private fun startBlueScan() {
        blueScan = BlueScan(this).apply {
            // Sets the scan window length on BlueScan; overScan fires when that window ends.
            setScanTime(180000)
            setScanCallback(object : IScanCallback {
                override fun beforeScan() {
                }

                // Ignored while the scanner still reports it is scanning. An empty result becomes
                // a scan error. When devices were found and the page is still on scanning or scan
                // success, a new scan starts so the list keeps filling; in any other state
                // scanning simply stops.
                override fun overScan() {
                    if (blueScan?.isScaningFlag == true) {
                        return
                    }
                    if (scannedDevices.isEmpty()) {
                        showScanErrorState()
                    } else {
                        if (state == STATE_SCANNING || state == STATE_SCAN_SUCCESS) {
                            try {
                                blueScan?.startScanBluetoothDevices()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun scanOneDevice(
                    device: BluetoothDevice?,
                    i: Int,
                    bytes: ByteArray?
                ) {
                    Logger.tag("BFSConnectFragment")
                        .d("device.name=${device?.name}  device.address=${device?.address}")
                    // Only devices whose advertised name contains the given substring,
                    // case-sensitive, are kept. Devices with a null name are dropped as well.
                    device?.let { device ->
                        if (device.name?.contains("lnv_11", false) != true) {
                            return
                        }
                        // Checked before the add, so the switch to the success state happens
                        // exactly once, when the first match arrives.
                        if (scannedDevices.isEmpty()) {
                            showScanSuccessState()
                        }
                        // contains relies on BluetoothDevice equality, so a device that is seen
                        // repeatedly during the scan is listed only once.
                        if (!scannedDevices.contains(device)) {
                            scannedDevices.add(device)
                            mTvTopBigHint?.let {
                                val formatStr =
                                    resources.getString(R.string.bodyfatscale_connect_top_big_hint4)
                                // The heading shows the running count; the second matching device,
                                // for example, formats the string with 2.
                                val content = String.format(formatStr, scannedDevices.size)
                                it.text = content
                            }
                            scaleAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
        }
    }

    //--------------------------ScaleManager---------------------
    private var scaleManager: ScaleManager? = null

    /**
     * Built with the application context, so its lifetime is not tied to this fragment;
     * onDestroyView stops it explicitly.
     */
    private fun initScaleManager() {
        scaleManager = ScaleManager(MainApplication.getApplication()).apply {
            setConnectStationCallback(connectCallback)
            addBluetoothStationListener(bluetoothStateListener)
        }
    }

    private val bluetoothStateListener: IBlueStationListener = object : IBlueStationListener {
        override fun STATE_ON() {
            Logger.tag("BFSConnectFragment")
                .d("Bluetooth status of mobile phone:     Open")
        }

        override fun STATE_TURNING_ON() {
            Logger.tag("BFSConnectFragment")
                .d("Bluetooth status of mobile phone:     Opening")
        }

        // Only the two in-progress states react; turning Bluetooth off in any other state only
        // logs.
        override fun STATE_OFF() {
            Logger.tag("BFSConnectFragment")
                .d("Bluetooth status of mobile phone:     Closed")
            if (state == STATE_SCANNING) {
                showScanErrorState()
            } else if (state == STATE_CONNECTING) {
                showConnectErrorState()
            }
        }

        override fun STATE_TURNING_OFF() {
            Logger.tag("BFSConnectFragment")
                .d("Bluetooth status of mobile phone:     Closing...")
        }
    }

    private val connectCallback: IConnectStationCallback = object : IConnectStationCallback {
        override fun onDisConnected(style: ProductStyle?) {
            Logger.tag("BFSConnectFragment")
                .d("-----onDisConnected-----blueName=${style?.blueName}   productName=${style?.productName}")
        }

        override fun onConnecting(
            style: ProductStyle?,
            device: BluetoothDevice?
        ) {
            Logger.tag("BFSConnectFragment")
                .d("-----onConnecting-----${device?.name}--ScaleAddress=${device?.address}")
        }

        // Shows success regardless of which device connected, relying on setMustConnectBlueAddress
        // in showConnectingState.
        override fun onConnected(style: ProductStyle?, device: BluetoothDevice?) {
            Logger.tag("BFSConnectFragment")
                .d("-----onConnected-----${device?.name}--ScaleAddress=${device?.address} blueName=${style?.blueName}   productName=${style?.productName}")
            // Handed to the UI thread through CommonUtil, because the state method changes views.
            CommonUtil.runOnUIThread { showConnectSuccessState() }
        }
    }

    /**
     * Reads the enabled flag of the system default Bluetooth adapter.
     */
    private fun isBluetoothEnabled(): Boolean {
        return BluetoothAdapter.getDefaultAdapter().isEnabled
    }

    /**
     * Every dialog builder calls this first, so the field only ever holds the most recent dialog.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The animation name picks both the JSON file and the image folder through JaneAnimEntity. The
     * current animation is cancelled before switching, and the new one loops with RESTART until a
     * state method cancels it.
     */
    private fun playLottie(animName: String) {
        val animEntity = JaneAnimEntity(animName)
        mLavScan?.cancelAnimation()
        mLavScan?.setAnimation(animEntity.getJsonFile())
        mLavScan?.setRepeatCount(ValueAnimator.INFINITE)
        mLavScan?.setRepeatMode(ValueAnimator.RESTART)
        mLavScan?.setImageAssetsFolder(animEntity.getImageFolder())
        mLavScan?.playAnimation()
    }

    /**
     * An empty listener, used as the close dialog's negative action.
     */
    object CloseHintClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * An empty listener, used as the Bluetooth dialog's positive action.
     */
    object BluetoothHintClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }


    /**
     * These are kotterknife bindings resolved against the fragment's view, so they are used only
     * after the view exists.
     */
    private val mTvTopBigHint by bindView<TextView>(R.id.tv_top_big_hint)
    private val mTvTopSmallHint by bindView<TextView>(R.id.tv_top_small_hint)
    private val mTvBottomHint by bindView<TextView>(R.id.tv_bottom_hint)
    private val mTvNext by bindView<TextView>(R.id.tv_next)
    private val mBodyFatScaleTitle by bindView<TextView>(R.id.tv_title)
    private val mLlBottomButton by bindView<LinearLayout>(R.id.ll_bottom_button)
    private val mIvScanError by bindView<ImageView>(R.id.iv_scan_error)
    private val mLavScan by bindView<LottieAnimationView>(R.id.lav_scan)
    private val mRvScaleList by bindView<RecyclerView>(R.id.rv_scale_list)
    private val mRlConnectScaleName by bindView<RelativeLayout>(R.id.rl_connect_success)
    private val mEtScaleName by bindView<EditText>(R.id.et_scale_name)

    /**
     * The STATE_* values are only compared for equality; their numeric order carries no meaning in
     * this file.
     */
    companion object {
        // Page states
        private const val STATE_INSTRUCTIONS = 1
        private const val STATE_SCANNING = 2
        private const val STATE_SCAN_ERROR = 3
        private const val STATE_SCAN_SUCCESS = 4
        private const val STATE_CONNECTING = 5
        private const val STATE_CONNECTED = 6
        private const val STATE_CONNECT_ERROR = 7

        // These are Bundle keys shared between newInstance and onViewReady and isDefaultEnabled;
        // renaming one on just one side breaks the hand-off.
        private const val ARG_SCALE_USER_ID = "scale_user_id"
        private const val KEY_SCALE_MAC = "key_scale_mac"
        private const val KEY_VISITOR_USER_JSON = "key_visitor_user_json"
        private const val KEY_START_FROM = "key_start_from"
        private const val KEY_SCALE_LAST_WEIGHT = "key_scale_last_weight"
        private const val KEY_IS_SHOW_CARD_ANIM = "is_show_card_anim"

        // These are origin values for startFrom. Measure and main change where back and
        // showScaleInfo lead, and add-user is the default.
        private const val START_FROM_MEASURE = "start_from_measure"
        private const val START_FROM_MAIN = "start_from_main"
        private const val START_FROM_ADD = "start_from_add_user"

        // isShowCardAnim has no default and must be supplied, while every other argument has one.
        fun newInstance(
            scaleUserId: String? = "",
            scaleMac: String? = null,
            visitorUserJson: String? = null,
            lastWeight: Float? = null,
            startFrom: String = START_FROM_ADD,
            isShowCardAnim: Boolean
        ): BFSConnectFragment {
            val fragment = BFSConnectFragment()
            val args = Bundle()
            args.putString(ARG_SCALE_USER_ID, scaleUserId)
            args.putString(KEY_VISITOR_USER_JSON, visitorUserJson)
            args.putString(KEY_START_FROM, startFrom)
            args.putString(KEY_SCALE_MAC, scaleMac)
            args.putBoolean(KEY_IS_SHOW_CARD_ANIM, isShowCardAnim)
            // The weight is stored only when it is non-null; otherwise the key is absent and
            // onViewReady reads 0f.
            lastWeight?.let {
                args.putFloat(KEY_SCALE_LAST_WEIGHT, it)
            }
            fragment.arguments = args
            return fragment
        }
    }
}

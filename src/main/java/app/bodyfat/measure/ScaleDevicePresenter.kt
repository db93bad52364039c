/*
 * Saves a Bluetooth scale the user picked into local settings storage and reports it back to the
 * view. saveScaleDevice shows progress, then on a ThreadPool thread normalizes the MAC, inserts or
 * updates the ScaleEntity, and asks the sync service to send. It then returns to the UI thread to
 * hide loading and show the scale info. Separately, startTimeout and cancelTimeout arm and disarm
 * a three-minute delayed callback on the shared application handler.
 */
package app.bodyfat.measure

import android.bluetooth.BluetoothDevice
import app.dao.Services
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.entity.ScaleEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.thread.ThreadPool

class ScaleDevicePresenter(view: ScaleView) : BasePresenter<Any, ScaleView>(view) {

    /**
     * 1000 * 60 * 3 = 180000 ms, three minutes; the product is computed as Int and then widened to
     * Long.
     */
    val timeoutMillis: Long = 1000 * 60 * 3
    /**
     * Held in one field so that cancelTimeout removes the same instance that startTimeout posted;
     * a fresh object per post could not be removed by reference.
     */
    val timeoutRunnable = object : Runnable {
        override fun run() {
            getView()?.showConnecting()
        }
    }

    /**
     * Each call posts another copy, and cancelTimeout clears all pending copies, because
     * removeCallbacks drops every queued post of that runnable.
     */
    fun startTimeout() {
        MainApplication.handler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    fun cancelTimeout(){
        MainApplication.handler.removeCallbacks(timeoutRunnable)
    }

    fun saveScaleDevice(device: BluetoothDevice, name: String) {
        getView()?.showProgress("")
        ThreadPool.init().execute(object : Runnable {
            override fun run() {
                // Normalizes the address so lookup and storage use one form, e.g.
                // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
                var mac = device.address
                mac = mac.replace(":", "")
                mac = mac.uppercase()
                val settingService = Services.getSettingsService()
                val entity: ScaleEntity? = settingService.getFirstScaleByMac(mac)
                // An unknown MAC becomes a new row marked STATUS_ADD; a known one is updated in
                // place, so one MAC never gets a second row from here.
                if (entity == null) {
                    val scaleEntity = ScaleEntity()
                    scaleEntity.mac = mac
                    scaleEntity.originName = device.name
                    scaleEntity.name = name
                    scaleEntity.time = System.currentTimeMillis()
                    scaleEntity.status = ScaleEntity.STATUS_ADD
                    settingService.insert(scaleEntity)
                } else {
                    entity.time = System.currentTimeMillis()
                    entity.name = name
                    entity.originName = device.name
                    // Without a serverScaleId the row stays marked as an add; with one it is
                    // marked as an edit.
                    if (entity.serverScaleId == null) {
                        entity.status = ScaleEntity.STATUS_ADD
                    } else {
                        entity.status = ScaleEntity.STATUS_EDIT
                    }
                    settingService.update(entity)
                }
                // Runs after the insert or update, so the send sees the new status.
                BFSDataSynchronizationService.requestSend()
                // View calls must run on the UI thread; the view receives the normalized MAC, not
                // the raw address.
                CommonUtil.runOnUIThread(object : Runnable {
                    override fun run() {
                        getView()?.hideLoading()
                        getView()?.showScaleInfo(mac, name)
                    }
                })
            }
        })
    }

    override fun onRequestFail(code: Int, message: String?) {

    }

    override fun onRequestFinish() {

    }

    override fun onSuccess(data: Any?) {

    }
}

/*
 * Drives the today-catering screen. start() shows progress and fetches the nutrition base; the
 * result is shown in the view and kept in info as the baseline. updateCateringSetting sends an
 * edited entity only when it differs from that baseline, and on success replaces info with the
 * submitted copy. Both requests share the loading flag, so only one runs at a time, and a call
 * made while one is pending returns without doing anything.
 */
package app.health.huofar.presenter

import app.health.huofar.view.TodayCateringInfoView
import app.net.ResultCallback
import app.net.api.ApiRequests
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity
import com.ralnevex.widget.toast.ToastUtil

class TodayCateringInfoPresenter(view: TodayCateringInfoView) : BasePresenter<Any, TodayCateringInfoView>(view) {
    /**
     * Null until the first successful load or update.
     */
    var info: TodayCateringInfoEntity? = null

    var loading = false;

    override fun start() {
        getView()?.showProgress()
        loadCateringInfo()
    }

    /**
     * Left empty: both requests report through their own ResultCallback objects below.
     */
    override fun onRequestSuccess(result: Any?) {

    }

    override fun onFail(code: Int, message: String?) {

    }

    /**
     * 加载饮食信息
     */
    fun loadCateringInfo() {
        if (loading) return;
        loading = true;
        ApiRequests.queryNutritionBase(object : ResultCallback<BaseEntity<TodayCateringInfoEntity>> {
            override fun onSuccess(entity: BaseEntity<TodayCateringInfoEntity>?) {
                // A null body, a non-success flag or a null result all go to this callback's own
                // onFail with code 200, which toasts the server description.
                if (entity != null && entity.isSuccess && entity.result != null) {
                    loading = false
                    // The copy, not the object handed to the view, is stored as the baseline.
                    info = entity.result?.copy()
                    getView()?.showContent()
                    getView()?.showTodayCateringInfo(entity.result ?: return)
                } else {
                    onFail(200, entity?.description)
                }
            }

            override fun onFail(code: Int, message: String?) {
                loading = false
                // Code 200 marks a failure the server reported, shown with its message; any other
                // code gets the generic network error toast.
                when (code) {
                    200 -> {
                        ToastUtil.showCustomToast(message)
                    }
                    else -> {
                        ToastUtil.showNetworkErrorMsg()
                    }
                }
                getView()?.dismissProgressDialog()
            }
        })
    }

    /**
     * 更新饮食偏好设置
     */
    fun updateCateringSetting(entity: TodayCateringInfoEntity) {
        // Unchanged settings skip the request and only end the view's refresh; this check runs
        // before the loading guard.
        if (entity.isSameTo(info)) {
            getView()?.onRefreshDone()
            return
        }
        // While another request is pending the call is dropped, and onRefreshDone is not called.
        if (loading) return;
        loading = true;
        getView()?.showProgress("")
        // Snapshot taken before the request; it becomes info only on success, so a failed update
        // keeps the old baseline.
        val submitted = entity.copy()
        ApiRequests.updateNutritionBase(entity, object : ResultCallback<BaseEntity<TodayCateringSettingUpdateEntity>> {
            override fun onSuccess(entity: BaseEntity<TodayCateringSettingUpdateEntity>?) {
                if (entity != null && entity.isSuccess && entity.result != null) {
                    loading = false
                    info = submitted
                    getView()?.dismissProgressDialog()
                    // The update toast appears only when the response reports isChanged();
                    // onRefreshDone follows either way.
                    if (entity.result != null && entity.result!!.isChanged()) {
                        ToastUtil.showCustomToast(R.string.today_catering_update_toast)
                    }
                    getView()?.onRefreshDone()
                } else {
                    onFail(200, entity?.description)
                }
            }

            override fun onFail(code: Int, message: String?) {
                loading = false
                getView()?.dismissProgressDialog()
                when (code) {
                    200 -> {
                        ToastUtil.showCustomToast(message)
                    }
                    else -> {
                        ToastUtil.showNetworkErrorMsg()
                    }
                }
                getView()?.dismissProgressDialog()
            }
        })
    }
}

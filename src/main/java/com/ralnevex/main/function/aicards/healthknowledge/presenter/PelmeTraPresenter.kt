/*
 * Loads a health card for a ServiceAidView and routes the outcome back to it. requestData checks
 * connectivity, shows loading and passes this presenter to ApiRequests.queryHealthCard; the result
 * then arrives in onRequestSuccess or onRequestFail. A successful card goes to setDetail and
 * starts AwardService, while other results end in showEmpty or showError. scheduleTimeout and
 * clearCallbacks share one Handler, so clearCallbacks drops a pending timeout.
 */
package com.ralnevex.main.function.aicards.healthknowledge.presenter

import android.os.Handler

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.main.event.UpdateHealthPelmeTra
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil

import app.net.ResultCallback
import app.net.api.ApiRequests
import app.healthcard.model.HealthCardEntity
import app.healthcard.model.HealthCardLikeEntity
import app.service.view.ServiceAidView

class PelmeTraPresenter(view: ServiceAidView) :
    BasePresenter<BaseEntity<HealthCardEntity>, ServiceAidView>(view) {

    private val handler = Handler()
    /**
     * Runs ten seconds after scheduleTimeout, and shows the network error only while the view's
     * count is below 100.
     */
    private val timeoutRunnable = Runnable {
        try {
            getView()?.apply {
                if (count < 100) {
                    showNetworkError()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun start() {
        requestData()
    }

    override fun onRequestFail(i: Int, msg: String) {
        // A toast appears only for failure code 200, but every failure still ends in showError.
        if (i == 200) {
            ToastUtil.showCustomToast(msg)
        }
        getView()?.showError()
    }

    override fun onRequestSuccess(resultModel: BaseEntity<HealthCardEntity>?) {
        getView()?.apply {
            // A successful model whose result is null does nothing at all, not even showEmpty.
            if (resultModel != null && resultModel.isSuccess) {
                val healthCardEntity = resultModel.result
                healthCardEntity?.let {
                    setDetail(it)
                    AwardService.start(MainApplication.getApplication());
                }
            } else {
                // Code 12202 with a description shows that text and posts
                // UpdateHealthPelmeTra, then falls through to showEmpty.
                var code: Int? = resultModel?.code
                if (code != null && code == 12202) {
                    var des: String? = resultModel?.description
                    if (des == null) {
                        // A 12202 result without a description returns here, so showEmpty is
                        // skipped.
                        return
                    } else {
                        showMessage(des)
                        EventBusUtils.postAsync(UpdateHealthPelmeTra())
                    }
                }
                showEmpty()
            }
        }
    }

    fun clearCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    fun requestData() {
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            getView()?.apply {
                showNetworkError()
            }
        } else {
            getView()?.apply {
                showLoading()
            }
            ApiRequests.queryHealthCard(this)
        }
    }

    fun checkCardState(docId: Long) {
        ApiRequests.requestLikeState(
            docId, object : ResultCallback<BaseEntity<HealthCardLikeEntity?>?> {
                override fun onSuccess(entity: BaseEntity<HealthCardLikeEntity?>?) {
                    entity?.let {
                        if (entity.isSuccess) {
                            it.result?.let {
                                // Only a true status reaches the view, so setLoading is always
                                // called with true; false, null, a failed entity and onFail leave
                                // the view untouched.
                                if (it.status == true) {
                                    getView()?.apply {
                                        setLoading(it.status == true)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                }
            })
    }

    fun scheduleTimeout() {
        // Each call posts another copy of the runnable, so two calls without clearCallbacks give
        // two timeouts.
        handler.postDelayed(timeoutRunnable, 10 * 1000)
    }
}

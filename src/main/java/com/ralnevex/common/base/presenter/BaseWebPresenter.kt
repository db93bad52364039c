/*
 * Shows a loading indicator when the page starts, and hides it when a request fails or when a
 * ten-second timeout fires first. startTimeout arms that timeout on a handler, and cancelTimeout
 * disarms it.
 */
package com.ralnevex.common.base.presenter

import android.os.Handler
import app.view.PageView
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.widget.toast.ToastUtil
import com.ralnevex.widget.webview.X5WebChromeClientCallBack

open class BaseWebPresenter(baseView: PageView) :
    BasePresenter<BaseEntity<*>, PageView>(baseView) {
    override fun onSuccess(entity: BaseEntity<*>) {}
    override fun onRequestFail(code: Int, msg: String?) {
        if (code == 200) {
            ToastUtil.showCustomToast(msg)
        }
        view?.hideLoading()
    }

    override fun start() {
        view?.apply { showLoading() }
    }

    private val handler = Handler()
    private var pendingTimeout = true
    /**
     * The indicator is hidden only if the timeout was not cancelled and the loading is not
     * complete. A view that is not an X5WebChromeClientCallBack counts as progress 0, so it is
     * always hidden.
     */
    private val timeoutRunnable = fun() {
        try {
            view?.apply {
                if (pendingTimeout && ((this as? X5WebChromeClientCallBack)?.progress ?: 0) < 100) {
                    hideLoading()
                }
            }
            pendingTimeout = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cancelTimeout() {
        pendingTimeout = false
        handler.removeCallbacksAndMessages(null)
    }

    fun startTimeout() {
        handler.removeCallbacksAndMessages(null)
        pendingTimeout = true
        handler.postDelayed(timeoutRunnable, 10000)
    }
}

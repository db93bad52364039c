/*
 * Loads a paged history of shared health card records and reports each result to an ItemLoadView.
 * requestData records the list the view already shows, stores the request mode, and asks
 * ApiRequests.queryHealthCards for records before or after a shareId taken from that list, with
 * this presenter as the callback. The stored mode then decides which view method onRequestSuccess
 * or onRequestFail calls, so setRequestMode must run before each query is sent.
 */
package app.pelmetra.share.presenter

import app.healthcard.model.HealthCardRecordEntity
import app.healthcard.model.HealthCardRecordHistoryEntity
import app.net.api.ApiRequests
import app.service.view.ItemLoadView
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.base.presenter.BasePresenter.RequestMode
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.widget.toast.ToastUtil

class HistoryPresenter(
    view: ItemLoadView<HealthCardRecordHistoryEntity>
) : BasePresenter<BaseEntity<HealthCardRecordHistoryEntity>, ItemLoadView<HealthCardRecordHistoryEntity>>(view) {

    /**
     * The list last given to requestData; its first and last shareIds serve as cursors, and its
     * emptiness decides how failures are shown.
     */
    private var items: List<HealthCardRecordEntity>? = null


    /**
     * Reuses the stored list and whatever mode was last set, querying "DOWN" from the first
     * shareId, or from 0 when nothing is loaded yet.
     */
    override fun refresh() {
        val data = items
        if (data.isNullOrEmpty()) {
            ApiRequests.queryHealthCards("DOWN", 0, this)
        } else {
            ApiRequests.queryHealthCards("DOWN", data[0].shareId, this)
        }

    }

    override fun onRequestFail(errorCode: Int, msg: String?) {
        // Code 200 is also what onRequestSuccess passes for an unsuccessful or empty response, so that
        // toast gets a null message.
        if (errorCode == 200) {
            ToastUtil.showCustomToast(msg)
        }
        // With nothing loaded, any failure shows the error state and the mode-specific handling
        // below is skipped.
        if (items.isNullOrEmpty()) {
            getView()?.let { it.showError() }
            return
        }
        if (getRequestMode() === RequestMode.FIRST) {
            getView()?.let {
                it.showEmptyView(null,
                    MainApplication.getApplication().getString(
                        R.string.no_data
                    )
                )
            }
        }
        if (getRequestMode() === RequestMode.REFRESH) {
            getView()?.onSuccess()
        }
        if (getRequestMode() === RequestMode.LOAD_MORE) {
            getView()?.onError()
        }
    }

    /**
     * Only a successful response with a non-null result is handled here; anything else goes to
     * onRequestFail(200, null).
     */
    override fun onRequestSuccess(entity: BaseEntity<HealthCardRecordHistoryEntity>?) {
        if (entity!=null && entity.isSuccess && entity.result!=null){
            val data = entity.result as HealthCardRecordHistoryEntity
            if (getRequestMode() === RequestMode.FIRST) {
                // The empty view appears only when both the new page and the already loaded list
                // are empty; otherwise the whole response goes to updateItem.
                if (data.healthCardRecords.isNullOrEmpty() && items.isNullOrEmpty()) {
                    getView()?.let {
                        it.showEmptyView(null,
                            MainApplication.getApplication().getString(
                                R.string.no_data
                            )
                        )
                    }
                } else {
                    getView()?.updateItem(data)
                }
            }
            if (getRequestMode() === RequestMode.REFRESH) {
                // A refresh response is handed to removeItem rather than added, whatever records
                // it holds.
                getView()?.removeItem(data)
            }
            if (getRequestMode() === RequestMode.LOAD_MORE) {
                if (!data.healthCardRecords.isNullOrEmpty()) {
                    getView()?.addItem(data)
                } else {
                    // An empty page while loading more reaches the view as onFailure.
                    getView()?.onFailure()
                }
            }
        }else{
            onRequestFail(200, null)
        }
    }

    /**
     * Each branch stores oldDataList before querying, so later callbacks judge emptiness against
     * this list.
     */
    fun requestData(oldDataList: List<HealthCardRecordEntity>, mode: RequestMode) {
        setRequestMode(mode)
        when (mode) {
            RequestMode.FIRST -> {
                this.items = oldDataList
                if (oldDataList.isEmpty()) {
                    ApiRequests.queryHealthCards("DOWN", 0, this)
                } else {
                    ApiRequests.queryHealthCards("DOWN", oldDataList[0].shareId, this)
                }
            }
            RequestMode.REFRESH -> {
                this.items = oldDataList
                // REFRESH reads oldDataList[0] without checking, so the list must not be empty.
                ApiRequests.queryHealthCards("DOWN", oldDataList[0].shareId, this)
            }
            RequestMode.LOAD_MORE -> {
                this.items = oldDataList
                // LOAD_MORE pages "UP" from the last item's shareId, e.g. shareIds [30, 20, 10]
                // query from 10.
                ApiRequests.queryHealthCards("UP", oldDataList[oldDataList.size - 1].shareId, this)
            }
            else -> {
                // Other modes only record the list and send no request.
                this.items = oldDataList
            }
        }
    }

}

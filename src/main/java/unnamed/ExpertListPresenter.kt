/*
 * Presents a doctor's expert answer list. requestData or loadLatest records the consultation and
 * request mode, then queries answers using an answerId cursor and a direction. The shared
 * callbacks pass the results to the view according to the request mode. requestDescList separately
 * fetches doctor descriptions and moves the doctor matching doctorId to the front. radioList,
 * consultId and the request mode are shared state set before each query, so queries must go
 * through requestData or loadLatest for the callbacks to see current values.
 */
package unnamed

import android.text.TextUtils
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.base.presenter.BasePresenter.RequestMode
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity
import com.ralnevex.utils.ListUtils
import com.ralnevex.widget.toast.ToastUtil
import app.net.ResultCallback
import app.net.api.ApiRequests

class ExpertListPresenter(view: ExpertView?, private val doctorId: Long) : BasePresenter<BaseEntity<*>, ExpertView>(view) {
    /**
     * This is the list the view currently holds; its first and last items supply the cursors for
     * newer and older pages.
     */
    var radioList: ArrayList<ExpertRadioEntity>? = null
    var consultId: Long? = null

    /**
     * A null or empty radioList counts as nothing shown, so the whole screen switches to the error
     * state; otherwise only the current mode's UI is closed. A toast appears only for code 200
     * with a non-empty message, which the internal onRequestFail(200, null) calls never supply.
     */
    override fun onRequestFail(stateCode: Int, errorMsg: String?) {
        if (stateCode == 200 && !TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showCustomToast(errorMsg ?: "")
        }

        if (radioList?.isEmpty() != false) {
            getView()?.showState(true, null)
        } else {
            if (requestMode == RequestMode.FIRST) {
                getView()?.setFirstList(null)
            }
            if (requestMode == RequestMode.REFRESH) {
                getView()?.finishRefresh()
            }
            if (requestMode == RequestMode.LOAD_MORE) {
                getView()?.finishLoadMore()
            }
        }
    }

    /**
     * Requires radioList to be set first. With items, it asks for answers newer than the first
     * item's answerId; with none, it fetches from the start. It also reloads the doctor
     * descriptions.
     */
    public fun loadLatest() {
        if (radioList!!.isEmpty()) {
            ApiRequests.queryExpertAnswers(consultId, "DOWN", null, this)
        } else {
            ApiRequests.queryExpertAnswers(consultId, "DOWN", radioList!![0].answer!!.answerId, this)
        }
        requestDescList(consultId)
    }


    /**
     * Stores the list, mode and consultId before querying, because the callbacks read them.
     * requestMode must be non-null.
     */
    fun requestData(consultId: Long?, dataList: ArrayList<ExpertRadioEntity>, requestMode: RequestMode?) {
        radioList = dataList
        setRequestMode(requestMode!!)
        this.consultId = consultId
        when (requestMode) {
            RequestMode.FIRST -> ApiRequests.queryExpertAnswers(consultId, "DOWN", null, this)
            // An empty dataList makes dataList[0] throw; the catch then only ends the refresh
            // animation.
            RequestMode.REFRESH -> try {
                ApiRequests.queryExpertAnswers(consultId, "DOWN", dataList[0].answer?.answerId, this)
            } catch (e: Exception) {
                if (getView() != null) {
                    getView()!!.finishRefresh()
                }
            }
            // Pages backward with UP from the last item's answerId; an empty list sends no
            // request.
            RequestMode.LOAD_MORE -> if (!ListUtils.isEmpty(dataList)) {
                ApiRequests.queryExpertAnswers(consultId, "UP", dataList[dataList.size - 1].answer!!.answerId, this)
            }
            else -> {}
        }
    }

    fun requestDescList(consultId: Long?) {
        ApiRequests.queryExpertDoctors(consultId, object : ResultCallback<BaseEntity<*>>{
            override fun onFail(code: Int, tip: String?) {
                if (code == 200 && !TextUtils.isEmpty(tip)) {
                    ToastUtil.showCustomToast(tip ?: "")
                }
                getView()?.showState(true, null)
            }

            override fun onSuccess(entity: BaseEntity<*>?) {
                if (entity == null || !entity.isSuccess || entity.result == null) {
                    onFail(200, null)
                    return
                }
                if (entity.result is ArrayList<*>) {
                    val list = entity.result as ArrayList<ExpertDescEntity>
                    getView()?.apply {
                        hideLoading()
                        // Move the current doctor to the top of the list
                        var curDoc: ExpertDescEntity? = null
                        // The search starts at index 1 because a match at index 0 is already on
                        // top. For example, doctorId 7 with doctors [3, 5, 7] becomes [7, 3, 5].
                        if (doctorId > -1 && !ListUtils.isEmpty(list)) {
                            for (i in 1 until list.size) {
                                if (list[i].doctorId == doctorId) {
                                    curDoc = list[i]
                                    break
                                }
                            }
                            if (curDoc != null) {
                                list.remove(curDoc)
                                list.add(0, curDoc)
                            }
                        }
                        updateDescList(list)
                    }
                }
            }
        })
    }

    override fun onRequestSuccess(entity: BaseEntity<*>?) {
        if (entity == null || !entity.isSuccess || entity.result == null) {
            onRequestFail(200, null)
            return
        }

        // Results that are not an ArrayList are dropped with no view update.
        if (entity.result is ArrayList<*>) {
            val list = entity.result as ArrayList<ExpertRadioEntity>
            when (requestMode) {
                RequestMode.FIRST -> {
                    if (list.isEmpty()) {
                        getView()?.showEmptyMessage(0, MainApplication.getApplication().getString(R.string.no_data))
                    } else {
                        getView()?.apply {
                            hideLoading()
                            setFirstList(list)
                        }
                    }
                }
                RequestMode.REFRESH -> {
                    getView()?.apply {
                        hideLoading()
                        refreshList(list)
                    }
                }
                RequestMode.LOAD_MORE -> if (list.isEmpty()) {
                    getView()?.showNoMore()
                } else {
                    getView()?.appendList(list)
                }
                else -> {}
            }
        }
    }

    /**
     * Only marks the consultation's answers as listened; consultId must be non-null.
     */
    fun cancelRequest(consultId: Long?) {
        ApiRequests.markAnswerListened(consultId!!)
    }
}

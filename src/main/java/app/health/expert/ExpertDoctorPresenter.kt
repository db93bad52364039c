/*
 * Requests all experts through ApiRequests, with this presenter as the callback. It also builds
 * grouped diagnosis-tag sections from ConfigCache on a background thread. A successful expert
 * response goes to the view's onExpertsLoaded, and any failure ends in showError, including a
 * success response that has no result. Tag sections are delivered to onHealthTagsLoaded on the UI
 * thread.
 */
package app.health.expert

import app.assistant.bridge.ConfigCache
import app.net.api.ApiRequests
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.toast.ToastUtil

class ExpertDoctorPresenter(view: HealthView) :
    BasePresenter<BaseEntity<*>, HealthView>(view) {

    override fun onRequestFail(responseCode: Int, errMsg: String?) {
        // onSuccess calls this method with code 200 and a null message, so that path shows the
        // error state without a toast.
        if (responseCode == 200 && !errMsg.isNullOrEmpty()) {
            ToastUtil.showCustomToast(errMsg)
        }
        view?.showError(true, null)
    }

    override fun start() {
        loadData()
    }

    override fun onSuccess(data: BaseEntity<*>?) {
        if (data != null && data.isSuccess && data.result != null) {
            // The result is cast to a list of ExpertEntity without a type check.
            view?.onExpertsLoaded(data.result as ArrayList<ExpertEntity>)
        } else {
            onRequestFail(200, null)
        }
    }

    fun loadData() {
        ApiRequests.queryAllExperts(this)
    }

    fun loadExpertTags() {
        ThreadPool.init().execute {
            val tags = ConfigCache.getDiagnosisTags()
            // A null or empty tag list returns without any callback, so the view hears nothing
            // from this load.
            if (tags.isNullOrEmpty()) return@execute
            // Group the tags by department, keeping the order in which departments first appear
            val tagMap = LinkedHashMap<String, ArrayList<HealthTagSectionEntity>>()
            tags.forEach { tag ->
                val departmentName = tag.deptName
                // Tags without a department name are dropped.
                if (departmentName != null) {
                    if (!tagMap.containsKey(departmentName)) {
                        val sectionArrayList = ArrayList<HealthTagSectionEntity>()
                        sectionArrayList.add(HealthTagSectionEntity(tag))
                        tagMap[departmentName] = sectionArrayList
                    } else {
                        (tagMap[departmentName] as ArrayList).add(HealthTagSectionEntity(tag))
                        tagMap[departmentName] = tagMap[departmentName] as ArrayList
                    }
                }
            }


            // Each department becomes one header section holding its tags as sub items; for tags
            // in departments A, B, A the list is [A with two tags, B with one].
            val tagList = ArrayList<HealthTagSectionEntity>()
            for (key in tagMap.keys) {
                val sectionSub = HealthTagSectionEntity(true, key)
                tagMap[key]?.let {
                    sectionSub.setSubItems(it)
                }
                tagList.add(sectionSub)
            }

            // The view callback is posted to the UI thread because this block runs on the pool.
            CommonUtil.runOnUIThread {
                view?.onHealthTagsLoaded(tagList)
            }
        }
    }

}

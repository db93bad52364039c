/*
 * Drives the health profile screen by loading selectable health tags, fetching the user's name,
 * sex and birthday, and submitting the edited profile. The presenter registers on the default
 * EventBus when built and unregisters in onDestroy, so it must be destroyed to stop receiving
 * events. Tags come from ConfigCache. On a cache miss a sync query starts, and getConfig shows
 * tags whenever a ConfigSyncEvent arrives. A successful submit updates the saved user, caches the
 * returned data and posts HealthDataUpdateEvent.
 */
package health.data.presenter

import android.text.TextUtils
import app.assistant.bridge.ConfigCache
import app.health.view2.HealthTagView
import app.model.HealthArchive as HealthData
import app.net.ResultCallback
import app.net.api.ApiRequests
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.event.ConfigSyncEvent
import com.ralnevex.main.function.main.service.SyncConfigService
import com.ralnevex.router.entity.HealthTagEntity
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.file.FileUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import health.archive.HealthArchive
import health.event.HealthDataUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException

class HealthProfilePresenter (view: HealthTagView) : BasePresenter<Any, HealthTagView>(view) {

    init {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onSuccess(response: Any?) {

    }

    override fun onFail(code: Int, msg: String?) {

    }

    override fun onDestroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getConfig(event: ConfigSyncEvent) {
        // Flag 1 reads the refreshed cache. Any other flag falls back to the JSON bundled in
        // assets. In both branches an empty or null list leaves the view untouched.
        when (event.flag) {
            1 -> {

                val list = ConfigCache.getHealthTags()
                if (list != null && list.isNotEmpty()) {

                    view?.showTags(list)
                }
            }
            else -> {

                val list = this.readHealthTagsFromAsset()
                if (list != null && list.isNotEmpty()) {

                    view?.showTags(list)
                }
            }
        }
    }

    fun loadTags() {

        val list = ConfigCache.getHealthTags()
        if (list != null && list.isNotEmpty()) {

            view?.showTags(list)
        } else {

            // Tags are not shown here on a miss. They only reach the view if getConfig later
            // handles a ConfigSyncEvent.
            SyncConfigService.startQueryBasic(context)
        }
    }

    /**
     * Every path ends in showSummary. Without a network, on a failed request or on an unsuccessful
     * response, it receives three nulls.
     */
    fun loadUserInfo() {

        if (NetWorkUtils.isAvailable(MainApplication.getApplication())) {

            view?.showLoading()

            ApiRequests.queryArchive(object : ResultCallback<BaseEntity<HealthData>> {
                override fun onSuccess(response: BaseEntity<HealthData>?) {
                    view?.hideLoading()

                    if (response != null && response.isSuccess) {

                        view?.showSummary(response?.result?.userInfo?.name,
                                response?.result?.userInfo?.sex,
                                response?.result?.userInfo?.birthday)
                    } else {

                        view?.showSummary(null, null, null)
                    }
                }

                override fun onFail(code: Int, msg: String?) {

                    view?.hideLoading()
                    view?.showSummary(null, null, null)
                }
            })
        } else {
            view?.showSummary(null, null, null)
        }
    }

    /**
     * The anonymous subclass captures the full generic list type, so Gson can build
     * HealthTagEntity elements instead of untyped maps.
     */
    private inner class HealthTagListType : TypeToken<MutableList<HealthTagEntity>>()

    /**
     * Returns null when the asset is empty or an IOException is thrown. Only IOException is
     * caught, so a Gson parse error propagates to the caller.
     */
    fun readHealthTagsFromAsset(): MutableList<HealthTagEntity>? {

        try {

            val content = FileUtils.readAssetFile(MainApplication.getApplication(), "HealthTagEntity.json")
            if (!TextUtils.isEmpty(content)) {

                val list = ArrayList<HealthTagEntity>()
                list.addAll(Gson().fromJson(content, HealthTagListType().type))
                return list
            }
        } catch (e: IOException) {

            e.printStackTrace()
        }
        return null
    }

    fun submit(name: String, sex: String, birthday: String, archive: HealthArchive, tags: List<HealthTagEntity>?) {
        
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {

            ToastUtil.showNetworkErrorMsg()
            return
        }
        view?.showProgress(context.resources.getString(R.string.healthdata_commit_hint))
        // setLoading(false) here is paired with setLoading(true) on each failure path below. The
        // success path ends with complete() instead.
        view?.setLoading(false)

        var useTags = tags
        if (null != tags && tags.isNotEmpty()) {

        } else {
            // An empty tag list is sent as null.
            useTags = null
        }

        // strip "0" entries from the diet extension before submitting
        if (archive.dietExt.contains("0")) {
            // For example, "102" becomes "12". The passed archive is changed in place, so the
            // caller sees the stripped value.
            archive.dietExt = archive.dietExt.replace("0", "")
        }

        ApiRequests.updateArchive(name, sex, birthday, null, archive, useTags, "", "", object : ResultCallback<BaseEntity<HealthData>> {
            override fun onSuccess(response: BaseEntity<HealthData>?) {

                view?.dismissProgressDialog()
                if (null == response) {

                    ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint)
                    view?.setLoading(true)
                    return
                }
                try {

                    if (response.isSuccess) {

                        val hd = response?.result

                        val userInfo = hd?.userInfo

                        if (null != hd && null != userInfo) {

                            val user = UserManager.getUser()
                            // A null name or birthday makes the !! throw, which lands in the catch
                            // below and shows the generic error toast.
                            user.name = userInfo.name!!
                            user.sex = userInfo.sex
                            user.birthday = userInfo.birthday!!

                            val head = userInfo.head
                            // The stored avatar is only replaced when the response carries a
                            // non-empty one.
                            if (!head.isNullOrEmpty()) {
                                user.head = userInfo.head!!
                            }

                            user.status = hd.status
                            UserManager.saveUser()

                            // The whole returned object is kept as JSON under "healthdata" so
                            // other code can read it without a request.
                            SPUtils.putString("healthdata", Gson().toJson(hd))

                            view?.complete()
                            // The update event is posted after complete(), on EventBus's async
                            // path.
                            EventBusUtils.postAsync(HealthDataUpdateEvent())
                        } else {

                            ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint)
                            view?.setLoading(true)
                        }
                    } else {

                        // On a non-success response the server's description is shown as the toast
                        // text.
                        ToastUtil.showCustomToast(response.description)
                        view?.setLoading(true)
                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    ToastUtil.showCustomToast(R.string.healthdata_commiterror_hint)
                    view?.setLoading(true)
                }
            }

            override fun onFail(code: Int, msg: String?) {

                view?.dismissProgressDialog()
                view?.setLoading(true)
                ToastUtil.showCustomToast(msg)
            }
        })
    }
}

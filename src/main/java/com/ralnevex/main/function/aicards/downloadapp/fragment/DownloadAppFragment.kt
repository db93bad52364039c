/*
 * Shows a card listing downloadable apps and moves each row through download, install and open.
 * The presenter builds the rows from the argument string list and hands them back through
 * onDownloadListLoaded. Adapter clicks go to handleItemClick, which chooses an action from the
 * click type and the row's status code. Downloads pass through a network check and then start
 * DownloadAppService with the entity serialized to JSON. Progress and install results arrive as
 * EventBus events on the main thread, are matched to rows by package name, and are written into
 * appList followed by an adapter notify.
 */
package com.ralnevex.main.function.aicards.downloadapp.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.DialogFactory
import app.media.StoragePaths
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import app.download.adapter.DownloadAppAdapter
import com.ralnevex.main.function.aicards.downloadapp.event.InstallAppEvent
import app.download.presenter.DownloadPresenter
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import app.download.view.DownloadListView
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.app.AppUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson
import java.io.File
import kotterknife.bindOptionalView
import kotlin.properties.Delegates
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadAppFragment : BaseJaneCardFragment<DownloadPresenter>(), DownloadListView {

    private val mRvAppList by bindOptionalView<RecyclerView>(R.id.rv_list)

    private var mAdapter by Delegates.notNull<DownloadAppAdapter>()
    /**
     * Given to the adapter at construction and never reassigned here; onDownloadListLoaded clears
     * and refills it in place instead.
     */
    private var appList = mutableListOf<DLEntity>()

    /**
     * Set only while the install-from-unknown-sources permission is missing, and cleared at the
     * start of every installApk call.
     */
    var pendingApkFile: File? = null

    companion object {
        /**
         * The "key_desc" and "key_obj" entries are read back in onViewReady.
         */
        fun newInstance(id: Int, desc: String, objects: ArrayList<String>, isShowCardAnim: Boolean): DownloadAppFragment {
            val fragment = DownloadAppFragment()
            val bundle = Bundle()
            bundle.putStringArrayList("key_obj", objects)
            bundle.putInt("key_id", id)
            bundle.putString("key_desc", desc)
            bundle.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        setTitleRes(R.string.downloadapp_title)
        // With no arguments, neither the content text nor the entity list is set.
        arguments?.let {
            setContent(it.getString("key_desc"))
            presenter?.buildEntities(it.getStringArrayList("key_obj"))
        }
    }

    override fun initData() {
        super.initData()
        setupRecyclerView()
    }
    override fun createPresenter(): DownloadPresenter = DownloadPresenter(this)

    /**
     * A null list is ignored and the current rows stay.
     */
    override fun onDownloadListLoaded(list: List<DLEntity>?) {
        list?.let {
            appList.clear()
            appList.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The status is set and the row redrawn before the service starts, so the row changes at once.
     * Unlike updateStatus, nothing is persisted through the presenter here.
     */
    private fun startDownload(position: Int) {
        appList[position].status = 2
        mAdapter.notifyItemChanged(position)
        DownloadAppService.start(context, Gson().toJson(appList[position]))
    }

    /**
     * Updates the row in memory and on screen, and also stores the new status through the
     * presenter.
     */
    private fun updateStatus(position: Int, status: Int) {
        appList[position].status = status
        mAdapter.notifyItemChanged(position)
        presenter?.updateStatus(appList[position], status)
    }

    private fun setupRecyclerView() {
        mRvAppList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = DownloadAppAdapter(appList) { item, p, type ->
            handleItemClick(item, p, type)
        }
        mRvAppList?.adapter = mAdapter
    }

    private fun installApk(context: Context, apkFile: File) {
        pendingApkFile = null
        // From Android O, installing an apk needs this app's per-app unknown-sources permission; a
        // null packageManager counts as no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasPermission = context.packageManager?.canRequestPackageInstalls() ?: false
            if (!hasPermission) {
                // Remember the apk so the install can resume after the settings screen returns
                pendingApkFile = apkFile
                ToastUtil.showToast(getString(R.string.tips_install_apk_permission))
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                // Request code 1211 is matched in onActivityResult, which retries the install.
                startActivityForResult(intent, 1211)
            } else {
                AppUtils.installAppNoFlag(context, apkFile)
            }
        }else {
            AppUtils.installAppNoFlag(context, apkFile)
        }
    }


    /**
     * Clicks that ClickUtil.isClick rejects are dropped. Click type 2 is handled by the item's
     * status. For example, status 1 with no "<fileName>.apk" in the apk directory resets the row
     * to progress 0 and status 0 and deletes the stored record for that package.
     */
    private fun handleItemClick(item: DLEntity, p: Int, type: Int) {
        if (!ClickUtil.isClick()) return
        context?.let { context ->
            when (type) {
                2 -> {
                    when (item.status) {
                        1 -> {
                            val file = File(StoragePaths.instance.apksDirectory, "${item.fileName}.apk")
                            if (file.exists()){
                                installApk(context, file)
                            }else{
                                ToastUtil.showCustomToast(R.string.downloadapp_install_errorhint)
                                appList[p].progress = 0L
                                appList[p].status = 0
                                mAdapter.notifyItemChanged(p)
                                presenter?.deleteByPackage(item.packageName)
                            }
                        }
                        // Statuses 3, 4 and 5 restart only when the service reports no active
                        // downloads; otherwise the click does nothing.
                        3, 4, 5 -> {
                            if (!DownloadAppService.hasActiveDownloads()){
                                checkNetworkAndDownload(p)
                            }
                        }
                        // If the app cannot be opened, the row is reset and its record deleted,
                        // the same way as for a missing apk.
                        8 -> {
                            if (!AppUtils.openAppByPackageName(MainApplication.getApplication(), item.packageName)) {
                                ToastUtil.showCustomToast(R.string.downloadapp_open_errorhint)
                                appList[p].progress = 0L
                                appList[p].status = 0
                                mAdapter.notifyItemChanged(p)
                                presenter?.deleteByPackage(item.packageName)
                            }
                        }
                    }
                }
                else -> {
                    // For any other click type, status 7 downloads when the service is idle;
                    // otherwise the row is set to 3 and persisted. All other statuses download
                    // straight away.
                    if (item.status == 7) {
                        if (!DownloadAppService.hasActiveDownloads()) {
                            checkNetworkAndDownload(p)
                        } else {
                            updateStatus(p, 3)
                        }
                    } else {
                        checkNetworkAndDownload(p)
                    }
                }
            }
        }

    }

    /**
     * With no network, a toast is shown and nothing starts. Off Wi-Fi, a confirm dialog is shown
     * unless "sp_download_app_4g" is already true. One button stores that flag, so later downloads
     * off Wi-Fi skip the dialog, and starts the download; the other sets status 5. With no
     * context, nothing happens.
     */
    private fun checkNetworkAndDownload(p: Int) {
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        if (!NetWorkUtils.isWifiConnected(MainApplication.getApplication()) && !SPUtils.getBoolean("sp_download_app_4g", false)) {
            DialogFactory.instance.createTipConfirmDialog(context ?: return, null, getString(R.string.downloadapp_net_hint), null,
                getString(R.string.br_cancel), getString(R.string.br_sure),
                View.OnClickListener { SPUtils.putBoolean("sp_download_app_4g", true); startDownload(p) },
                View.OnClickListener { updateStatus(p, 5) }, null, null
            )
        } else {
            startDownload(p)
        }
    }

    /**
     * Updates only the first row with the event's package name: installed gives progress 100 and
     * status 8, anything else gives progress 0 and status 0. Events for packages not in the list
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun installAppComplete(event: InstallAppEvent) {
        for ((index, dlEntity) in appList.withIndex()) {
            if (TextUtils.equals(event.packageName, dlEntity.packageName)) {
                if (event.isInstall){
                    appList[index].progress = 100L
                    appList[index].status = 8
                }else{
                    appList[index].progress = 0L
                    appList[index].status = 0
                }
                mAdapter.notifyItemChanged(index)
                break
            }
        }
    }

    override fun isDefaultEnabled(): Boolean = true

    override fun isEventBusEnabled(): Boolean = true

    override fun getContainerLayoutId(): Int = R.layout.fragment_downloadapp

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette
            .ringApps
    }

    /**
     * Turns off every card action: more, like, suggest and share.
     */
    private val cardConfig8: BaseJaneCardFragment.CardConfig = BaseJaneCardFragment.CardConfig(
        hasMore = false,
        canLike = false,
        canSuggest = false,
        canShare = false,
        showShare = false
    )

    override fun getCardConfig(): BaseJaneCardFragment.CardConfig =cardConfig8

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only on RESULT_OK for request 1211. installApk checks the permission again, so if
        // it is still missing the settings screen opens again.
        if (resultCode == Activity.RESULT_OK && requestCode == 1211) {
            context?.let { context ->
                pendingApkFile?.let { installApk(context,it) }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAppData(event: DLEntity) {
        for ((index, dlEntity) in appList.withIndex()) {
            if (TextUtils.equals(event.packageName, dlEntity.packageName)) {
                appList[index].progress = event.progress

                if (appList[index].status == event.status) {
                    mAdapter.notifyItemChanged(index, 1)
                }else{
                    appList[index].status = event.status
                    mAdapter.notifyItemChanged(index)
                }
                break
            }
        }
    }
}

/*
 * Drives the app upgrade flow on screen: a reminder for a new version, a confirmation before
 * downloading off Wi-Fi, a download progress dialog, and a check of a finished package. Callers
 * start it with one of the companion helpers, which set either a "flag_upgrade" string extra or a
 * "flag_download" boolean extra. initData reads those extras, and onNewIntent swaps in the new
 * intent and calls initData again, so a running instance can be sent to another step. Update
 * details come from CheckUpdateService and are kept in updateInfo, and forceUpdate is worked out
 * from them. DownAppService does the actual download and posts DownApkProgressEvent updates, which
 * are fed into the download dialog on the main thread.
 */
package com.ralnevex.main.function.upgrade.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import app.media.StoragePaths
import app.data.entity.CheckUpdateEntity
import app.upgrade.presenter.AppUpgradePresenter
import app.upgrade.presenter.UpgradeView
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.upgrade.service.CheckUpdateService
import com.ralnevex.main.function.upgrade.service.DownAppService
import com.ralnevex.router.event.DownApkProgressEvent
import com.ralnevex.router.event.FinishActivityEvent
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.dialog.MDownloadDialog
import com.ralnevex.widget.dialog.MUpdateRemindDialog
import com.ralnevex.widget.toast.ToastUtil
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * App升级
 */

class AppUpgradeActivity : BaseActivity<AppUpgradePresenter>(), UpgradeView {


    companion object {
        /**
         * Reports how a download ended: true makes initData check the downloaded package and then
         * finish, false shows the failure in the download dialog or as a toast.
         */
        fun startWithDownload(context: Context, isDowload: Boolean) {
            val intent = Intent(context, AppUpgradeActivity::class.java)
            // Starting an activity from a context that is not an Activity, such as a service or
            // the application, needs FLAG_ACTIVITY_NEW_TASK, so each helper adds it only in that
            // case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("flag_download", isDowload)
            context.startActivity(intent)
        }

        /**
         * Opens the download dialog in prompt mode, with the "continue downloading" message and
         * both confirm buttons shown.
         */
        fun startShowDownload(context: Context) {
            val intent = Intent(context, AppUpgradeActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("flag_upgrade", "flag_show_download")
            context.startActivity(intent)
        }

        /**
         * Opens the reminder dialog for the cached update info, if there is any.
         */
        fun startShowUpgrade(context: Context) {
            val intent = Intent(context, AppUpgradeActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("flag_upgrade", "flag_show_upgrade")
            context.startActivity(intent)
        }


        /**
         * 是否显示4g网络提示
         */
        private var show4gPrompt = true

        /**
         * show4gPrompt lives in the companion object, so it is shared by every instance for the
         * life of the process. Once the user accepts a download over a mobile network it stays
         * false until this is called, which initData does after each successful download.
         */
        fun enable4gPrompt() {
            show4gPrompt = true
        }
    }

    private var updateRemindDialog: MUpdateRemindDialog? = null
    private var downloadDialog: MDownloadDialog? = null
    /**
     * Nullable, so checks use "== true" and "== false". After initData it is always non-null,
     * because a missing updateInfo or lastApk compares as null == 1, which gives false.
     */
    private var forceUpdate: Boolean? = null
    private var updateInfo: CheckUpdateEntity? = null

    override fun initData(savedInstanceState: Bundle?) {
        // The update info is loaded once per instance. Later calls through onNewIntent reuse the
        // cached value and never refresh forceUpdate.
        if (updateInfo == null) {
            updateInfo = CheckUpdateService.getUpdateInfo()
            forceUpdate = updateInfo?.lastApk?.forceUpdate == 1
        }

        if (intent.hasExtra("flag_upgrade")) {
            //显示进度弹框（需要自定义的放到下面显示）
            when (intent.getStringExtra("flag_upgrade")) {
                //显示升级弹框
                "flag_show_upgrade" -> {
                    // With no update info, this return leaves initData at once, so the
                    // "flag_download" handling below is skipped too.
                    updateInfo?.let { showUpdateRemindDialog(it) } ?: return
                }
                //显示检查更新弹框
                "flag_show_download" -> {
                    showDownloadDialogWithNotice()
                }
            }
        }

        //点击"立即更新"之后的操作 在activity中处理
        if (intent.hasExtra("flag_download")) {
            val isSuccess = intent.getBooleanExtra("flag_download", false)
            if (isSuccess) {
                enable4gPrompt()//每次完全下载成功之后都再开启
                //检测更新是否下载完成
                downloadDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        downloadDialog = null
                    }
                }
                // The package check runs on a worker thread and hops back to the UI thread around
                // it. The progress dialog gets forceUpdate == false as its fourth argument.
                ThreadPool.init().execute {
                    runOnUiThread {
                        showProgress(getString(R.string.checking_update_archive), 0, 0, forceUpdate == false, true)
                    }
                    // Checks the info fetched fresh from CheckUpdateService, not the cached
                    // updateInfo. The toast appears only on an explicit false, so a null presenter
                    // shows nothing, and the activity finishes either way.
                    if (presenter?.isUpdateReady(CheckUpdateService.getUpdateInfo()) == false) {
                        ToastUtil.showToast(MainApplication.getApplication().getString(R.string.apk_error))
                    }
                    runOnUiThread {
                        dismissProgressDialog()
                        finish()
                    }
                }
            } else {
                //下载失败了就显示错误信息
                if (downloadDialog?.isShowing() == true) {
                    // If the download dialog is open, it switches to its failure state with a
                    // retry label. Otherwise a toast is the only feedback.
                    downloadDialog?.downLoadFail(resources.getString(R.string.br_lib_widget_setting_update_retry), getString(R.string.br_lib_widget_setting_update_error));
                } else {
                    ToastUtil.showCustomToast(R.string.br_lib_widget_setting_update_error)
                }
            }
        }


    }

    override fun createPresenter(): AppUpgradePresenter {
        return AppUpgradePresenter(this)
    }

    override fun getActivity(): Activity = this

    override fun getLayoutId(): Int = R.layout.activity_app_upgrade

    override fun isSwipeBackEnabled(): Boolean = false

    override fun getStatusBarColor(): Int = android.R.color.transparent

    override fun initView() {
    }


    /**
     * Styles the text from the first occurrence of tips to the end of message. For example, an
     * 11-character version note followed by tips gives spans from 11 to message.length. When
     * isForceUpdate is true, tips must appear in message, because indexOf returns -1 otherwise and
     * that becomes the span start.
     */
    private fun buildMessageSpan(message: String, tips: String, isForceUpdate: Boolean, dp: Int): SpannableString {
        val result = SpannableString(message)
        if (isForceUpdate) {
            //强制更新的提示信息显示成大号，且用特殊色显示
            result.setSpan(AbsoluteSizeSpan(dp), message.indexOf(tips), message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            result.setSpan(ForegroundColorSpan(Color.parseColor("#fb6a3e")), message.indexOf(tips), message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    /**
     * 显示下载进度的弹框
     */
    private fun showDownloadDialog(needPrompt: Boolean) {

        // Keeps a second dialog from stacking over one that is already showing.
        if (downloadDialog?.isShowing() == true) return

        // needPrompt picks between two layouts. When true, the message and the confirm/cancel pair
        // are shown and the bottom button is hidden. When false, the message and the pair are
        // hidden and the bottom button shows unless the update is forced. The starting progress
        // comes from DownAppService.downloadProgress, so a reopened dialog continues from the
        // current value.
        val builder = MDownloadDialog.Builder(this)
                .setTitle(getString(R.string.br_lib_widget_app_upgrade))
                .setMessage(getString(if (needPrompt) R.string.goon_download_newVersion else R.string.br_lib_widget_setting_update_error))
                .setMessageVisible(if (needPrompt) View.VISIBLE else View.GONE)
                .setStrBottom(getString(R.string.br_lib_widget_setting_update_thread))//底部按钮文字
                .setBottomVisible(if (needPrompt || forceUpdate == true) View.GONE else View.VISIBLE)//底部按钮是否显示
                .setPositive_negative_visible(if (needPrompt) View.VISIBLE else View.GONE)//正负按钮是否显示
                .setCancelTextColor(R.color.br_colorTitle)//取消按钮的颜色
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelStr(getString(if (forceUpdate == true) R.string.exit else R.string.br_cancel))
                .setOKStr(getString(R.string.goon))
                .setProgress(DownAppService.downloadProgress)
                .setForceUpdateTipsStr(getString(R.string.force_update_tips_v2))
                .setForceUpdateTipsVisible(if (forceUpdate == true) View.VISIBLE else View.GONE)
                .setCancel_listener { finish() }
                .setBottom_listener(
                        MDownloadDialog.MBottomListener { _, isDownload ->
                            if (!NetWorkUtils.isAvailable(this)) {
                                // Without a network the whole activity closes rather than only the
                                // dialog, and a network error toast follows.
                                finish()
                                ToastUtil.showNetworkErrorMsg()
                                return@MBottomListener
                            }
                            if (isDownload) { //开始下载新版本
                                if (NetWorkUtils.isConnected(this) && !NetWorkUtils.isWifiConnected(this) && show4gPrompt) { //使用4g网络
                                    // On a mobile connection with the prompt still on, the
                                    // progress dialog is closed and the user is asked to confirm
                                    // first. show4gDialog reopens the progress dialog if they
                                    // agree.
                                    downloadDialog?.dismiss()
                                    show4gDialog()

                                } else if (NetWorkUtils.isAvailable(this)) { //使用wifi 直接下载

                                    DownAppService.startDownload(this)
                                }
                            } else  // 暂不更新
                            {
                                // isDownload false means the user chose not to update now.
                                downloadDialog?.dismiss()
                                finish()
                            }

                        })
                .positiveListener(View.OnClickListener {
                    if (!NetWorkUtils.isAvailable(this)) {
                        finish()
                        ToastUtil.showNetworkErrorMsg()
                        return@OnClickListener
                    }
                    // Unlike the bottom listener, this path leaves the download dialog open while
                    // the mobile-data confirmation appears.
                    if (NetWorkUtils.isConnected(this@AppUpgradeActivity) && !NetWorkUtils.isWifiConnected(this@AppUpgradeActivity) && show4gPrompt) { //使用4g网络
                        show4gDialog()

                    } else if (NetWorkUtils.isAvailable(this@AppUpgradeActivity)) { //使用wifi 直接下载
                        DownAppService.startDownload(this@AppUpgradeActivity)
                    }
                })
                .negativeListener(View.OnClickListener {
                    downloadDialog?.dismiss()
                    if (forceUpdate == true) { //强制更新
                        // For a forced update, declining posts a FinishActivityEvent through
                        // EventBus instead of only finishing this activity.
                        EventBusUtils.postAsync(FinishActivityEvent())
                    } else {
                        finish()
                    }
                })
                .setCancelable(forceUpdate == false)
                .setCanceledOnTouchOutside(false)
        downloadDialog = builder.build()
        downloadDialog?.show()
    }

    private fun showDownloadDialogWithNotice() {
        showDownloadDialog(true)
    }

    /**
     * Asks before downloading over a non-Wi-Fi connection. Declining follows the same
     * forced/unforced split as the download dialog's negative button.
     */
    private fun show4gDialog() {

        val dialog = MDialog.Builder(this)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.VISIBLE)
                .setTitle(resources.getString(R.string.br_hint))
                .setMessage(resources.getString(R.string.sure_to_use_4g))
                .setTitleTextColor(R.color.txt_hint)
                .setCancelTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.txt_black)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelStr(resources.getString(R.string.ass_btn_ok))
                .setOKStr(resources.getString(R.string.continue_use))
                .negativeListener(View.OnClickListener {
                    if (forceUpdate == true) { //强制更新
                        EventBusUtils.postAsync(FinishActivityEvent())
                    } else {
                        finish()
                    }
                })
                .positiveListener(View.OnClickListener {
                    // Turns the prompt off for the rest of the process (see enable4gPrompt),
                    // starts the download, and opens the progress dialog without the prompt.
                    show4gPrompt = false
                    DownAppService.startDownload(this)
                    showDownloadDialog(false)
                })
                .build()
        dialog.show()
    }

    private fun showUpdateRemindDialog(info: CheckUpdateEntity) {

        // Does nothing if the reminder is already showing or there is no network. In either case
        // the activity stays open without a dialog.
        if (updateRemindDialog?.isShowing()== true) return

        if (!NetWorkUtils.isAvailable(this)) return

        val builder = MUpdateRemindDialog.Builder(this)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitle(resources.getString(R.string.br_lib_widget_app_upgrade) + "V" + info.lastApk.versionName)
                .setMessage(buildMessageSpan(info.lastApk.versionInfo + if (forceUpdate== true) getString(R.string.force_update_tips) else "", getString(R.string.force_update_tips), forceUpdate ==true, resources.getDimensionPixelSize(R.dimen.x26)).toString())
                .setMsgGravity(Gravity.START)
                .setTitleTextColor(R.color.br_colorStandard)
                .setCancelTextColor(R.color.br_colorTextPrimary)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setOKTextColor(R.color.br_colorStandard)
                .setCancelable(forceUpdate==false)
                .cancelListener(DialogInterface.OnCancelListener {
                    finish()
                })
                .dismissListener(View.OnClickListener { updateRemindDialog = null })
                .setCancelStr(getString(if (forceUpdate == true) R.string.exit else R.string.temporarily_not_update))
                .setOKStr(getString(R.string.immediately_update))
                .positiveListener(View.OnClickListener { //通过网络更新
                    // On a worker thread, an APK already at StoragePaths' apkFilePath is checked
                    // first. If it is ready, the activity finishes without downloading. If not, or
                    // if there is no file, the flow falls through to the network choice below.
                    ThreadPool.init().execute {
                        val file = File(StoragePaths.instance.apkFilePath)
                        if (file.exists()) {
                            CommonUtil.runOnUIThread { showProgress(getString(R.string.checking_update_archive), 0, 0, forceUpdate == false, true) }
                            //apk文件已经下载好，则检测下apk是否可用，可用直接安装提示界面
                            if (presenter?.isUpdateReady(info) == true) {
                                CommonUtil.runOnUIThread {
                                    dismissProgressDialog()
                                    finish()
                                }
                                return@execute
                            } else {//apk不可用则提示重新下载
                                CommonUtil.runOnUIThread { dismissProgressDialog() }
                            }
                        }
                        // The network choice runs on the UI thread because both branches show
                        // dialogs.
                        CommonUtil.runOnUIThread {
                            if (NetWorkUtils.isConnected(this) && !NetWorkUtils.isWifiConnected(this) && show4gPrompt) { //使用4g网络
                                show4gDialog()

                            } else if (NetWorkUtils.isAvailable(this)) { //使用wifi 直接下载
                                DownAppService.startDownload(this)
                                showDownloadDialog(false)

                            }
                        }
                    }
                })
                .negativeListener(View.OnClickListener { //暂不更新
                    if (forceUpdate == true) { // 强制更新
                        EventBusUtils.postAsync(FinishActivityEvent())
                    } else {
                        finish()
                        // Only a declined optional update stores the decline time. Forced updates
                        // record nothing.
                        CheckUpdateService.saveDonotUpdateTime(System.currentTimeMillis())
                    }
                })
                .setCanceledOnTouchOutside(false)
        updateRemindDialog = builder.build()
        updateRemindDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands activity results to the presenter so it can react to them.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so initData reads the new extras instead of the ones from the
        // first launch.
        setIntent(intent)
        initData(null)
    }

    override fun onResume() {
        super.onResume()
        // Shows the reminder again when returning to the activity if it still exists but is
        // hidden.
        updateRemindDialog?.let {
            if (!it.isShowing()) {
                it.show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateProgress(event: DownApkProgressEvent) {
        // Progress events are dropped while the download dialog is not showing. A dialog opened
        // later takes its starting value from DownAppService.downloadProgress.
        if (downloadDialog?.isShowing() == true) {
            downloadDialog?.updateProgress(forceUpdate == true, event.getProgress(), resources.getString(R.string.br_lib_widget_setting_update_thread))
        }
    }


}

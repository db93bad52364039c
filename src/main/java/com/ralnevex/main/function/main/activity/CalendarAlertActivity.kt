/*
 * Shows calendar reminders as stacked dialogs and reads each one aloud. Tips arrive as a
 * parcelable list under "d" and are deduplicated into a pendingTips queue and a shownTips record.
 * The first tip is shown immediately, and after each speech succeeds or fails the next tip is
 * shown on the UI thread, so earlier dialogs can still be open. handleDialogDismiss trims the
 * dialog list and decides whether to advance or finish. If the activity stays stopped for 200 ms
 * with tips left, it relaunches itself with the remaining tips through the companion's start.
 */
package com.ralnevex.main.function.main.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.entity.CalendarTipEntity
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.media.AudioFocusUtil
import app.health.check.presenter.NoopPresenter
import app.main.dialog.CalendarAlertDialog
import app.kuwo.download.DownloadFeatureSwitch
import app.media.TtsController
import app.tts.TtsCallback
import java.util.Date

class CalendarAlertActivity : BaseActivity<NoopPresenter>() {

    private val dialogs: ArrayList<Dialog> = ArrayList()
    private val pendingTips: ArrayList<CalendarTipEntity> = ArrayList()
    private val shownTips: ArrayList<CalendarTipEntity> = ArrayList()
    private var dismissingAll = false
    private var stopped = false

    /**
     * 播报界面的 handler
     */
    private val alertHandler = AlertHandler()

    override fun initData(savedInstanceState: Bundle?) {
        val calendarTips = intent.getParcelableArrayListExtra<CalendarTipEntity>("d")
        if (calendarTips != null && calendarTips.isNotEmpty()) {
            for (calendarTip in calendarTips) {
                var found = false
                // A tip counts as a duplicate only if its id matches and both milliseconds values
                // are non-empty and equal; tips with empty milliseconds are never skipped. Within
                // one intent, a second tip with the same id and time is dropped.
                for (i in shownTips.indices) {
                    if (calendarTip.id == shownTips[i].id
                        && !TextUtils.isEmpty(calendarTip.milliseconds)
                        && !TextUtils.isEmpty(shownTips[i].milliseconds)
                        && calendarTip.milliseconds == shownTips[i].milliseconds
                    ) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    pendingTips.add(calendarTip)
                    shownTips.add(calendarTip)
                }
            }
            // Only the first tip is shown here; later ones follow from the speech callbacks or
            // from dismissals.
            showNextOrFinish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_calendar_alert

    override fun initView() {
    }

    override fun getBackgroundColor(): Int = android.R.color.transparent

    override fun createPresenter(): NoopPresenter? = null

    /**
     * 处理 dialog 的关闭事件，当关闭了一个 dialog 之后，如果队列没有等待中的 dialog，且只有一个 dialog，就结束界面
     */
    private fun handleDialogDismiss() {
        // Set only while onNewIntent dismisses the old dialogs, so those dismissals neither
        // advance the queue nor finish the activity.
        if (dismissingAll) {
            return
        }
        if (dialogs.isNotEmpty()) {
            // The last dialog closing with nothing queued finishes the activity. Otherwise the
            // most recently added dialog entry is dropped and the oldest shownTips entry is
            // removed. For example, with two dialogs and an empty queue, one entry is dropped and
            // the activity finishes only if no remaining dialog is still showing.
            if (dialogs.size == 1 && pendingTips.isEmpty()) {
                dialogs.clear()
                TtsController.stopSpeak()
                finishAlerts()
            } else { // 队列不为空，或者 dialog 数量大于 1 个
                dialogs.removeAt(dialogs.size - 1)
                TtsController.stopSpeak()
                if (shownTips.isNotEmpty()) {
                    shownTips.removeAt(0)
                }
                if (isPageDestroyed()) {
                    finishAlerts()
                } else {
                    if (pendingTips.isNotEmpty()) {
                        // Shows the next tip at once instead of waiting for the current speech to
                        // end.
                        showNextOrFinish()
                    } else {
                        if (!hasShowingDialog()) {
                            finishAlerts()
                        }
                    }
                }
            }
        } else {
            finishAlerts()
        }
    }

    private fun hasShowingDialog(): Boolean {
        for (dialog in dialogs) {
            if (dialog.isShowing) {
                return true
            }
        }
        return false
    }

    private fun finishAlerts() {
        finish()
    }

    private fun scheduleNextAlert() {
        if (pendingTips.isNotEmpty()) {
            // The page is checked again when the posted block runs, because the activity may have
            // been destroyed in between.
            CommonUtil.runOnUIThread {
                if (!isPageDestroyed()) {
                    showNextAlert()
                }
            }
        }
    }

    private fun showNextOrFinish() {
        // When DownloadFeatureSwitch is enabled, no alert is shown and the activity finishes
        // instead.
        if (!DownloadFeatureSwitch.isEnabled()) {
            showNextAlert()
        } else {
            finishAlerts()
        }
    }

    private fun showNextAlert() {
        if (pendingTips.isEmpty()) {
            return
        }
        val tip = pendingTips.removeAt(0)
        val hint = tip.hint
        // A null millisecondsString yields 0, the epoch. A non-numeric string makes toLong throw
        // NumberFormatException.
        val milseconds = tip.millisecondsString?.toLong() ?: 0L
        if (!TextUtils.isEmpty(hint)) {
            val timestr = TimeUtils.date2String(Date(milseconds), TimeUtils.EN_H_MM_SDF.get())
            val calendarAlertBuilder = CalendarAlertDialog.CalendarAlertBuilder(this)
            calendarAlertBuilder.setTime(timestr)
            calendarAlertBuilder.setMessage(hint)
            calendarAlertBuilder.setOkListener(View.OnClickListener { handleDialogDismiss() })
            calendarAlertBuilder.setCancelListener(DialogInterface.OnCancelListener { handleDialogDismiss() })
            val dialog = calendarAlertBuilder.create()
            if (dialog != null) {
                try {
                    dialog.show()
                    dialogs.add(dialog)
                } catch (ignored: WindowManager.BadTokenException) {
                    // If the window token is no longer valid, the activity finishes, but the tip
                    // is still spoken below.
                    finishAlerts()
                }
            }
            //播报下次日程
            postAlertNotification(milseconds, hint ?: "")
        } else {
            // A tip with an empty hint finishes the whole activity, even if more tips are queued.
            finishAlerts()
        }
        AudioFocusUtil.abandonAudioFocus()
    }

    private fun postAlertNotification(time: Long, msg: String) {
        val timestr = TimeUtils.date2String(Date(time), TimeUtils.CN_YYYY_MM_DD_HH_MM_3_SDF.get())
        // The spoken text is the formatted date, a comma, the calendar_alert string filled with
        // the organisation app name (or the default name), then the tip's message.
        val alertHint = "$timestr," + resources.getString(R.string.calendar_alert, UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name)) + msg
        TtsController.speakAlways(MainApplication.getApplication(), alertHint, object : TtsCallback {
            override fun onStart() {

            }

            override fun onError() {
                // Errors advance the queue just like success does, so a failed utterance does not
                // stall the remaining tips.
                scheduleNextAlert()
            }

            override fun onStop() {

            }

            override fun onSuccess() {
                scheduleNextAlert()
            }
        })
    }

    override fun onDestroy() {
        // Drops any pending relaunch so it cannot start a new instance after destruction.
        alertHandler.removeMessages(1)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        pendingTips.clear()
        shownTips.clear()
        // All three collections are reset from the new intent, and initData rebuilds the queue
        // from its "d" list.
        dismissingAll = true
        for (d in dialogs) {
            if (d.isShowing) {
                d.dismiss()
            }
        }
        dismissingAll = false
        initData(null)
    }

    override fun onStart() {
        stopped = false
        super.onStart()
    }

    override fun onStop() {
        stopped = true
        // Gives the activity 200 ms to return to the foreground before AlertHandler considers
        // relaunching it.
        alertHandler.sendEmptyMessageDelayed(1, 200)
        super.onStop()
    }

    private inner class AlertHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Relaunches only if the activity is still stopped after the delay, tips remain and
            // the page is alive, passing the unshown tips as the new list.
            if (pendingTips.isNotEmpty() && stopped && !isPageDestroyed()) {
                start(this@CalendarAlertActivity, pendingTips)
            }
        }
    }

    companion object IntentLauncher {
        /**
         * Starts at -1. A call whose list hash equals the previous call's hash is ignored, so an
         * equal list is never launched twice in a row.
         */
        private var lastListHash = -1
        fun start(context: Context, arrayList: ArrayList<CalendarTipEntity>) {
            val newListHash = arrayList.hashCode()
            if (newListHash == lastListHash) {
                return
            }
            lastListHash = newListHash
            context.startActivity(Intent(context, CalendarAlertActivity::class.java).apply {
                putParcelableArrayListExtra("d", arrayList)
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context such
                // as the application.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

}

/*
 * Shows a re-login prompt when a sticky ReLoginEvent arrives on the default EventBus. The prompt
 * appears on the Activity most recently passed to register, and that call is also what subscribes
 * the object. Because the subscription is sticky, an event posted before register is still
 * delivered once register runs. Dismissing the dialog clears the shared dialog field, posts a
 * LogoutEvent and binds the common client to that Activity again.
 */
package app.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import com.ralnevex.common.R
import com.ralnevex.common.base.init.BrAppInitHelper
import com.ralnevex.router.event.LogoutEvent
import com.ralnevex.router.event.ReLoginEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.widget.dialog.MDialog
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object RemoteLoginHandler {
    /**
     * Held weakly so this singleton does not keep a destroyed Activity alive. Each register call
     * replaces it, and unregister leaves it as it is.
     */
    var activityRef: WeakReference<Activity>? = null

    fun register(activity: Activity) {
        activityRef = WeakReference(activity)
        // EventBus rejects registering the same subscriber twice, so later Activities only swap
        // the reference.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
    }

    fun unregister() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }

    @SuppressLint("StaticFieldLeak")
    var dialog: MDialog? = null

    class DismissLogoutListener(
        private val activity: Activity
    ) : DialogInterface.OnDismissListener {
        /**
         * Runs on any dismissal. Clearing the field first lets the next ReLoginEvent build a fresh
         * dialog.
         */
        override fun onDismiss(dialogInterface: DialogInterface) {
            dialog = null
            EventBusUtils.postAsync(LogoutEvent())
            BrAppInitHelper.commonClient?.bindActivity(activity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun reLogin(event: ReLoginEvent) {
        // Consumed here so a later register call does not deliver the same sticky event again.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event)
        BrAppInitHelper.commonClient?.init()
        showReLoginDialog()
    }

    fun showReLoginDialog() {
        // With no live Activity the event is dropped, since it was already removed as sticky.
        val activity = activityRef?.get() ?: return
        if (activity.isFinishing) return

        val dlg = dialog
        // A repeat event while the prompt is visible does nothing.
        if (dlg != null && dlg.isShowing) return

        dialog = MDialog.Builder(activity)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(activity.resources.getString(R.string.br_remote_login_dialog_msg))
            .setMsgGravity(Gravity.CENTER)
            .setTitleTextColor(R.color.br_colorTitle)
            .setCancelTextColor(R.color.br_colorTextPrimary)
            .setMsgTextColor(R.color.br_colorTextPrimary)
            .setOKTextColor(R.color.br_colorTitle)
            .setCancelable(false)
            .setCancelStr(activity.resources.getString(R.string.br_i_know))
            .setOKStr(activity.resources.getString(R.string.br_relogin))
            .dismissListener(DismissLogoutListener(activity))
            .build()

        dialog?.show()
    }
}

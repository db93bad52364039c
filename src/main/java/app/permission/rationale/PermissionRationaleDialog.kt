/*
 * Shows a bottom sheet that explains why a list of permissions is needed, or that they were
 * permanently denied. The companion show stores the callback in a static field and hands the other
 * values to the new fragment. The overridden show then skips display when the manager's state is
 * already saved. onActivityCreated installs the view by hand and blocks cancelling and stray
 * touches, so only the buttons close the dialog. Both buttons clear the static callback before
 * dismissing.
 */
package app.permission.rationale

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.fragment.args.argument
import app.permission.PermissionCallback
import app.permission.PermissionManager
import app.permission.util.Permission
import com.ralnevex.main.R

internal class PermissionRationaleDialog : com.google.android.material.bottomsheet.BottomSheetDialogFragment(), View.OnTouchListener {

    /**
     * Set through the companion show before the dialog is displayed, and read in onViewCreated.
     */
    private var mIsAlwaysDenied: Boolean by argument()
    private var mPermissions: List<String> by argument()
    private var mCancelable: Boolean by argument()

    companion object {

        // Static, so all instances share one callback. Each show call replaces the previous
        // callback, and a button click sets it to null.
        private var callback: PermissionCallback? = null

        fun show(fragmentManager: androidx.fragment.app.FragmentManager, permissions: List<String>, alwaysDenied: Boolean, callback: PermissionCallback?, cancelable: Boolean) {
            PermissionRationaleDialog.callback = callback
            val arguments = PermissionRationaleDialog()
            arguments.mPermissions = permissions
            arguments.mIsAlwaysDenied = alwaysDenied
            arguments.mCancelable = cancelable
            arguments.show(fragmentManager, "common_permission_rationale")
        }
    }


    override fun show(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        // DialogFragment's private mShownByMe field
        val mDismissed = try {
            val field = androidx.fragment.app.DialogFragment::class.java.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field.getBoolean(this)
        } catch (e: Exception) {
            false
        }

        if (mDismissed && mDismissed) {
            return
        }

        // Committing the show transaction after state is saved would throw, so the dialog is
        // simply not shown in that case.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // the content view is set below instead of by the base class
        val keepScreenMode = showsDialog
        setShowsDialog(false)
        super.onActivityCreated(savedInstanceState)
        setShowsDialog(keepScreenMode)

        val appContent = view
        if (appContent != null) {
            if (appContent.parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog?.setContentView(appContent)
        }

        activity?.let {
            dialog?.setOwnerActivity(it)
        }

        // With cancelling off, back presses and outside taps cannot close the dialog.
        dialog?.setCancelable(false)

        dialog?.window?.decorView?.setOnTouchListener(this)

        dialog?.setOnKeyListener(BackKeyListener)

        if (savedInstanceState != null) {
            savedInstanceState.getBundle("android:savedDialogState")?.let {
                dialog?.onRestoreInstanceState(it)
            }
        }
    }

    object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            // Consumes only the key-up of back or escape. The key-down and every other key pass
            // on.
            return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                event.action == KeyEvent.ACTION_UP
            } else false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 = STYLE_NORMAL
        setStyle(0, R.style.br_lib_permission_DialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.br_lib_permission_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialogCancel = view.findViewById<View>(R.id.rl_dialog_cancel)
        val dialogOk = view.findViewById<View>(R.id.ly_ok)
        val dialogMessageTitle = view.findViewById<TextView>(R.id.tv_dialog_message_title)
        val dialogMessage = view.findViewById<TextView>(R.id.tv_dialog_message)

        dialogMessageTitle.setText(
            if (mIsAlwaysDenied) R.string.br_lib_permission_message_permission_always_failed else R.string.br_lib_permission_message_permission_rationale
        )

        dialogMessage.text = Permission.transformText(view.context, mPermissions).joinToString("、")

        // When the dialog is not cancellable, the cancel row is hidden and only the confirm button
        // remains.
        dialogCancel.visibility = if (mCancelable) View.VISIBLE else View.GONE

        view.findViewById<View>(R.id.bt_dialog_cancel).setOnClickListener {
            callback?.cancel()
            callback = null
            dismiss()
        }
        view.findViewById<View>(R.id.bt_dialog_ok).setOnClickListener {
            if (mIsAlwaysDenied) {
                // When permanently denied, confirm starts the runtime setting flow through
                // PermissionManager instead of running the callback.
                PermissionManager.with(activity).runtime().setting().start(11)
            } else {
                callback?.execute()
            }
            callback = null
            dismiss()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true while the dialog is showing consumes every touch that reaches the decor
        // view itself.
        return dialog != null && dialog!!.isShowing
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a full-width, bottom-aligned dialog where the user edits SMS text prefilled from the
 * fragment arguments, then passes the final text to sendCallback. show3 puts content, warning and
 * tip into the arguments, stores the callbacks and shows the fragment. onCreateDialog supplies a
 * NoFocusDialog, onCreateView inflates the layout and sets the gravity, onActivityCreated puts the
 * view into the dialog and sizes the window, and onViewCreated fills the views. dismissCallback
 * runs on every dismissal, including the one after sending.
 */
package app.sms.share

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralnevex.main.R
import com.ralnevex.utils.device.ScreenUtil

class SmsShareEditDialogFragment : DialogFragment(), View.OnTouchListener {
    var dismissCallback: (()->Unit)? = null
    var sendCallback: ((String)->Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NO_TITLE, 0)

        val context = activity
        // NoFocusDialog's non-null assertion throws if the fragment has no activity here.
        val dialog = NoFocusDialog(context, theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Reads DialogFragment's declared boolean field "n" by reflection and returns when it
            // is true. Any failure to find or read the field is swallowed, and showing continues.
            val mDismissedField = DialogFragment::class.java.getDeclaredField("n");
            mDismissedField.isAccessible = true
            val mDismissed = mDismissedField.getBoolean(this)
            if (mDismissed) {
                return
            }
        } catch (e: Exception) {
        }

        // Once the manager has saved its state, show does nothing instead of committing.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The base call runs with showsDialog set to false, and the flag is restored afterwards.
        // The steps below then attach the view, owner activity and saved dialog state themselves.
        val isShowsDialog = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = isShowsDialog

        val fragView = view
        fragView?.let {
            if (it.parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog?.setContentView(it)
        }

        activity?.let { activity ->
            dialog?.setOwnerActivity(activity)
        }
        // The dialog cannot be cancelled, but the key listener below still dismisses on back or
        // escape while isBackKeyDisabled returns false.
        dialog?.setCancelable(false)
        dialog?.window?.let { win ->
            win.decorView.setPadding(0, 0, 0, 0)
            win.decorView.setOnTouchListener(this@SmsShareEditDialogFragment)
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

            // Width is the real screen width and height fills the parent; the bottom gravity was
            // already set in onCreateView, which runs earlier.
            val width = ScreenUtil.getRealScreenWidth(activity)
            win.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT)
        }

        if (!isBackKeyDisabled()) {
            dialog?.let {
                it.setOnKeyListener(object : DialogInterface.OnKeyListener {
                    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            // Only key-up dismisses and consumes the event; key-down returns
                            // false.
                            if (event.action == KeyEvent.ACTION_UP) {
                                dismiss()
                                return true
                            }
                        }
                        return false
                    }
                })
            }
        }

        if (savedInstanceState != null) {
            // Restores dialog state from the bundle key the base class saves it under.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreateDialog later calls setStyle with theme 0, which leaves this theme in place for
        // NoFocusDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.br_lib_widget_DialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.let {
            it.gravity = gravity
        }
        return LayoutInflater.from(context).inflate(R.layout.br_lib_share_sms_tip, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    /**
     * @return Direction that the dialog should be positioned in: [Gravity.BOTTOM].
     */
    val gravity: Int
        get() = Gravity.BOTTOM

    /**
     * @return True if the system back button should be disabled
     * for the shown dialog fragment. Returns false.
     */
    fun isBackKeyDisabled(): Boolean {
        return false
    }

    private var dismissOnOutsideTouch = false

    /**
     * Dismisses and consumes a decor-view touch only when dismissOnOutsideTouch is true and the
     * dialog is showing; otherwise the touch passes on.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (dismissOnOutsideTouch) {
            dialog?.let {
                if (it.isShowing) {
                    dismiss()
                    return true
                }
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val containerBundle = arguments
        // Without arguments the dialog dismisses at once.
        if (containerBundle == null) {
            dismiss()
            return
        }
        // A missing content key yields an empty string, while warning and tip may be null.
        val smsContent = containerBundle.getString("content", "")
        val warning = containerBundle.getString("warning")
        val tip = containerBundle.getString("tip")

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // A null or empty warning hides both the warning text and the top divider.
        if (warning?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.warning).let {
                it.text = warning
            }
        } else {
            requireView().findViewById<TextView>(R.id.warning).let {
                it.visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.top_divider).let {
                it.visibility = View.GONE
            }
        }
        requireView().findViewById<EditText>(R.id.smsContent).let {
            // Content is set as both text and hint, so the hint keeps the original message if the
            // user clears the field.
            it.setText(smsContent)
        }
        requireView().findViewById<EditText>(R.id.smsContent).let {
            it.hint = smsContent
        }
        if (tip?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.bottomTip).let {
                it.text = tip
            }
        } else {
            requireView().findViewById<TextView>(R.id.bottomTip).let {
                it.visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.send).setOnClickListener {
            var smsContent: CharSequence = requireView().findViewById<EditText>(R.id.smsContent).text
            // An emptied field sends the hint instead: content "Hi" cleared by the user still
            // sends "Hi". The dismiss that follows also runs dismissCallback.
            if (smsContent.isEmpty()) {
                smsContent = requireView().findViewById<EditText>(R.id.smsContent).hint
            }
            sendCallback?.invoke(smsContent.toString())
            dismiss()
        }
    }

    class NoFocusDialog(context: Context?, theme: Int) : Dialog(context!!, theme) {
        /**
         * The window stays non-focusable while super.show adds it and becomes focusable right
         * after.
         */
        override fun show() {
            window!!.let {
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                super.show()
                it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    companion object {
        fun show3(fragmentManager: FragmentManager, content: String, warning: String?, tip: String?, sendCall: ((String)->Unit)?, dismissCallback: (()->Unit)?) {
            val diaFragment = SmsShareEditDialogFragment()
            // The callbacks are kept on this instance, not in the arguments bundle.
            diaFragment.arguments = bundleOf(Pair("content", content), Pair("warning", warning), Pair("tip", tip))
            diaFragment.sendCallback = sendCall
            diaFragment.dismissCallback = dismissCallback
            diaFragment.show(fragmentManager, "SmsShareEditDialogFragment")
        }
    }

}

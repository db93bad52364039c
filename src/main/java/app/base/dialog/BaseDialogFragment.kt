/*
 * Hosts a subclass's layout inside a dialog, and the subclass supplies only a layout id.
 * onCreateView inflates that layout into a FrameLayout and centers its first child.
 * onActivityCreated then places the view into the dialog and wires back/escape and touch
 * dismissal, and onStart stretches the window to the real screen width. The dialog itself is made
 * non-cancelable, so key and outside-touch handling go through this class's own listeners. A
 * lazily created progress dialog lives in one field, which dismissProgressDialog or the dialog's
 * own dismiss listener clears, while the loading, network-error and empty states do nothing here.
 */
package app.base.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.ext.ViewGroupExtKt
import app.view.BaseView
import com.ralnevex.common.R
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.widget.dialog.CustomProgressDialog
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import java.util.HashMap

/**
 * 自定义基类[DialogFragment]
 * 1.样式默认居中，在[getGravity]可以自己控制
 * 2.自动监听返回键消失，可以设置[isKeyListenerDisabled]关闭
 * 3.自动监听触碰事件，可以设置[dismissOnOutsideTouch]打开
 *
 * 提供showProgress的方法
 *
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView,
    View.OnTouchListener {
    /**
     * Layout resource inflated into the root FrameLayout in onCreateView, whose first child is
     * then forced to center gravity.
     */
    abstract fun getLayoutId(): Int

    /**
     * 设置Dialog的gravity，默认居中
     */
    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * 是否禁用返回键监听
     */
    open fun isKeyListenerDisabled(): Boolean {
        return false
    }

    /**
     * 触碰时是否关闭
     */
    protected var dismissOnOutsideTouch = false

    /**
     * Shared by showProgress and dismissProgressDialog. Null means no progress dialog exists, and
     * the dismiss listener set in showProgress resets it when the dialog closes by itself.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Invoked in onDismiss before DialogFragment's own dismissal handling runs.
     */
    protected var onDismissCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is removed here, before onActivityCreated sets the content view, so the
        // window holds only the inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Emptied through clearViewCache when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing. A dialog that exists but is hidden
        // stays in the field and is reused by the next showProgress.
        if (!(progressDialog == null || progressDialog?.isShowing == false)) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        // Reads a private boolean field of DialogFragment by reflection and returns without
        // showing when it is true. If the field cannot be read, the exception is swallowed and the
        // normal path continues.
        try {
            // 已由本实例显示时不再重复显示
            val dismissedField = DialogFragment::class.java.getDeclaredField("n")
            dismissedField.isAccessible = true
            val dismissed =
                dismissedField.getBoolean(this)
            if (dismissed) {
                return
            }
        } catch (ignored: Exception) {
        }
        // super.show commits a fragment transaction, and committing after the manager saved its
        // state throws, so in that case the call is dropped silently.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    override fun getScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    override fun showProgress(
        msg: String?,
        progressColor: Int,
        msgColor: Int,
        cancelable: Boolean,
        backgroundDim: Boolean
    ) {
        // Built once and reused, so backgroundDim only matters on the first call. A later call
        // with a different value keeps the first style.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(
                activity,
                if (backgroundDim) com.ralnevex.common.R.style.br_CustomProgressDialog else com.ralnevex.common.R.style.br_CustomProgressDialogNoDim
            )
        }
        // The identity check keeps a late dismiss callback from an older dialog from clearing the
        // field. For example, after dismissProgressDialog nulls it and showProgress creates a new
        // one, the old dialog's callback leaves the new one in place.
        progressDialog?.setOnDismissListener { if (progressDialog === it) progressDialog = null }
        // A null or empty msg keeps whatever message the reused dialog showed before.
        if (!TextUtils.isEmpty(msg))
            progressDialog?.setMessage(msg)

        // 0 means no color. Any other value is resolved as a color resource against the fragment's
        // context, and the cast relies on the dialog having been built as CustomProgressDialog
        // above.
        if (msgColor != 0) {
            (progressDialog as CustomProgressDialog).setTxtColor(
                ContextCompat.getColor(
                    context!!,
                    msgColor
                )
            )
        }

        progressDialog?.show()
        // Outside-touch cancellation follows the cancelable flag and is applied after show.
        progressDialog?.setCanceledOnTouchOutside(cancelable)
    }

    /**
     * This dialog base shows no loading, network-error or empty states, so these overrides are
     * empty.
     */
    override fun showLoading(isWhiteBg: Boolean, loadingMsg: String?) {

    }

    override fun showNetworkError(isWhiteBg: Boolean, msg: String?) {

    }

    override fun showEmpty(resId: Int?, msg: String?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // 临时关闭showsDialog，由下面自行设置dialog的内容
        val old: Boolean = showsDialog
        // With showsDialog off, the superclass skips its own dialog setup in onActivityCreated.
        // The flag is restored right after, so the fragment still behaves as a dialog.
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = old
        val view = view
        if (view != null) {
            // androidx.fragment 1.3 has already put the view into the dialog when the view was created
            if (view.parent != null && view.rootView != dialog?.window?.decorView) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            // The view is set as content only when nothing has attached it yet.
            if (view.parent == null) dialog?.setContentView(view)
        }
        val activity: FragmentActivity? = activity
        if (activity != null) {
            dialog?.setOwnerActivity(activity)
        }
        // Non-cancelable, so the framework does not handle back or outside touches and the
        // listeners below decide dismissal.
        dialog?.setCancelable(false)

        // Touches that the content does not consume reach onTouch on the decor view.
        dialog?.window?.decorView?.setOnTouchListener(this)

        if (!isKeyListenerDisabled()) {
            dialog?.setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    // Acting on key-up only keeps one press from dismissing twice. The down event
                    // returns false.
                    if (event.action == KeyEvent.ACTION_UP) {
                        dismiss()
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }
        // The dialog state is restored by hand under the key DialogFragment stores it with,
        // because the superclass setup was skipped above.
        if (savedInstanceState != null) {
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            dialogState?.let {
                dialog?.onRestoreInstanceState(it)
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the library dialog theme in onCreate, before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.br_lib_widget_DialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Gravity is written straight into the window attributes. If the dialog does not exist
        // yet, the null-safe chain skips this.
        dialog?.window?.attributes?.gravity = getGravity()
        val root = FrameLayout(inflater.context)
        // The layout is attached to the FrameLayout, so its root is read back below as child 0.
        ViewGroupExtKt.inflate(root, getLayoutId(), true)
        if (root.childCount != 0) {
            val childAt: View = root[0]
            // The cast relies on the child having FrameLayout parameters. Its gravity is forced to
            // CENTER whatever the XML says.
            val layoutParams: FrameLayout.LayoutParams =
                childAt.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER
            childAt.setLayoutParams(layoutParams)
        }
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onStart() {
        super.onStart()
        val activity: FragmentActivity? = activity
        if (activity != null) {
            // Width becomes the real screen width and height wraps content on every start. A null
            // activity leaves the window size unchanged.
            dialog?.window?.setLayout(
                ScreenUtil.getRealScreenWidth(activity),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returns true only when it dismissed, and otherwise lets the touch continue.
        if (dismissOnOutsideTouch && dialog?.isShowing == true) {
            dismiss()
            return true
        }
        return false
    }
}

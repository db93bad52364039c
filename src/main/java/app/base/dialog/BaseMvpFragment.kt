/*
 * Drives an MVP screen through the fragment lifecycle while the subclass supplies a layout id and
 * optionally a presenter, a vary view and hook methods. The inflated root is kept in a field
 * across view destruction and handed back from onCreateView, where it is detached from its old
 * parent and rebound. The flags viewDestroyed, stateSaved and initPending carry facts between
 * callbacks, for example whether onViewCreated still owes the one-time setup. A vary-view helper
 * backs the loading, empty and network-error states, and EventBus registration, page analytics and
 * a reusable progress dialog are tied to the same callbacks.
 */
package app.base.dialog

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.view.BaseView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.ralnevex.common.R
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.dialog.CustomProgressDialog
import com.ralnevex.widget.toast.ToastUtil
import com.ralnevex.widget.varyview.VaryViewHelperController
import com.umeng.analytics.MobclickAgent
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.orhanobut.logger.Logger
import android.app.Activity
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * 自定义基类[Fragment]
 * 1. [varyViewHelper]提供
 * 2. [ButterKnife]效验
 * 3. [viewCache]管理view的聚集控制
 * 4. 样式布局通过接口[getLayoutId]绘制
 * 5. Mvp对应的[createPresenter]需要输出该类泛型
 * 6. 子类[isEventBusEnabled]返回true时注册EventBus
 * 7. [initData]为初始化变量用
 * 8. 提供showProgress的方法
 */
abstract class BaseMvpFragment<T : BasePresenter<*, *>> : Fragment(), BaseView {
    /**
     * Filled from createPresenter on the first view only. It stays null when the subclass does not
     * override that method, so every presenter call here is null-safe.
     */
    var presenter: T? = null
        private set

    /**
     * [varyViewHelper]需要在子类中每个界面自行维护
     */
    private var varyViewHelper: VaryViewHelperController? = null
    /**
     * Created on the first showProgress and reused. It is nulled only by dismissing it while
     * showing or by its own dismiss listener.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Replaced on every onCreateView and unbound in onDestroyView.
     */
    private var unbinder: Unbinder? = null

    /** 当前Fragment渲染的根视图  */
    private var rootView: View? = null

    /**
     * 保存Activity重启之前的Bundle信息,键值对信息
     */
    private var savedInstanceState: Bundle? = null

    /**
     * 标识fragment视图是否已销毁
     */
    private var viewDestroyed = false

    /**
     * 状态保存
     */
    private var stateSaved = false
    private var userVisible = false
    /**
     * Emptied in onDestroyView through clearViewCache.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * @return 当前Fragment依附的根视图
     */
    fun getRootView(): View? {
        return rootView
    }

    fun isUserVisible(): Boolean {
        return userVisible
    }

    fun setUserVisible(userVisible: Boolean) {
        this.userVisible = userVisible
    }

    fun isViewDestroyed(): Boolean {
        return viewDestroyed
    }

    /**
     * 模版方法，提供绘制视图的id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 模版方法，提供初始化数据的方法调用
     * 这里决定了初始化数据的时机
     */
    open fun initData() {}

    /**
     * 提供可切换的VaryView
     *
     * @return 需要切换的VaryView，为null时不创建[varyViewHelper]
     */
    open fun getVaryView(): View? {
        return null
    }

    fun removeRootView() {
        // Detaches the kept root from its previous parent so it can be returned again, because a
        // view that still has a parent cannot be added elsewhere. A missing parent is turned into
        // an exception and swallowed, so that case is a no-op.
        try {
            rootView?.let {
                val parent = it.parent
                val parentView = parent as? ViewGroup ?: throw NullPointerException()
                // endViewTransition runs first, so a view still held for a removal animation is
                // released before removeView.
                parentView.endViewTransition(it)
                it.clearAnimation()
                parentView.removeView(it)
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * 根视图初始化后第一次调用，初始化根据id找到的View
     */
    open fun onRootViewCreated(rootView: View) {

    }

    // -------------- Fragment 生命周期 ---------------
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check avoids the exception EventBus throws on a second registration of
        // the same subscriber.
        if (isEventBusEnabled()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    open fun isEventBusEnabled(): Boolean {
        return false
    }

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Kept for getSavedInstanceState. Each new view also resets the destroyed and state-saved
        // flags.
        this.savedInstanceState = savedInstanceState
        viewDestroyed = false
        stateSaved = false
        // rootView outlives onDestroyView. onRootViewCreated, createPresenter and initData run
        // only for the first view of an instance; binding runs for every view.
        if (rootView == null) {
            try {
                // Inflated against the container without attaching. If that inflater throws, an
                // inflater from the fragment's context is tried.
                rootView = inflater.inflate(getLayoutId(), container, false)
            } catch (e: Exception) {
                rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false)
            }
            onRootViewCreated(rootView!!)
            unbinder = ButterKnife.bind(this, rootView!!)
            presenter = createPresenter()
            // Vary-view creation and initData wait for onViewCreated.
            initPending = true
        } else {
            // The kept root may still sit in the previous container and must be detached before it
            // is returned again.
            removeRootView()
            unbinder = ButterKnife.bind(this, rootView!!)
            // The same presenter instance is attached to this fragment again for the new view.
            presenter?.attachView(this)
        }

        return rootView
    }

    /**
     * True from the first onCreateView until its onViewCreated. A reused root never sets it.
     */
    private var initPending = false

    /**
     * The vary view helper and initData (first view only) and onViewReady (every view, including a
     * reused root view) run here, once requireView() holds the view that onCreateView returned.
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initPending) {
            initPending = false
            // Created before initData, so initData can already switch states when getVaryView
            // returns a view.
            getVaryView()?.let {
                varyViewHelper = VaryViewHelperController(it)
            }
            initData()
        }
        onViewReady()
    }

    /**
     * 模版方法
     * 视图准备完毕
     */
    open fun onViewReady() {

    }

    /**
     * Presenter对象的工厂
     * 如果子类有需要对Presenter构建进行定义，则重写该方法
     */
    open fun createPresenter(): T? {
        return null
    }

    @CallSuper
    override fun onDestroy() {
        // Unregistration depends on the registration state, not on isEventBusEnabled.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Closes a showing progress dialog before the fragment is destroyed.
        dismissProgressDialog()
        super.onDestroy()
        //解除P---V对应关系
        presenter?.detachView()
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinds the views bound in onCreateView, while the root itself stays in rootView for
        // reuse.
        unbinder?.unbind()
        viewDestroyed = true
        // When onSaveInstanceState ran and no onResume followed, the root is detached from its
        // container here, at view destruction.
        if (stateSaved) {
            removeRootView()
        }
        clearViewCache()
    }

    override fun showEmpty(resId: Int?, msg: String?) {
        // These methods (restore aside) throw IllegalStateException when getVaryView returned null.
        checkNotNull(varyViewHelper) { "no ViewHelperController" }
        varyViewHelper!!.showEmpty(resId, msg)
    }

    override fun showLoading(isWhiteBg: Boolean, loadingMsg: String?) {
        checkNotNull(varyViewHelper) { "no ViewHelperController" }
        varyViewHelper!!.showLoading(isWhiteBg, loadingMsg)
    }

    override fun showNetworkError(isWhiteBg: Boolean, msg: String?) {
        checkNotNull(varyViewHelper) { "no ViewHelperController" }
        // Retry click: without network only a toast appears. Otherwise the loading state is shown
        // and the presenter is asked to refresh.
        varyViewHelper!!.showNetworkError(isWhiteBg, msg, View.OnClickListener {
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return@OnClickListener
            }
            showLoading()
            presenter?.refresh()
        })
    }

    override fun restore() {
        // Without a vary view (a card that only shows a progress dialog) there is nothing to restore.
        varyViewHelper?.restore()
    }

    // Presenters hide their progress with hideLoading on every page, also on those without a vary
    // view (the cards), where restore has nothing to restore.
    override fun hideLoading() {
        dismissProgressDialog()
        varyViewHelper?.restore()
    }

    override fun onDetach() {
        super.onDetach()
        Logger.e("fragment onDetach")
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        // Page analytics are keyed by the concrete subclass name, ending in onPause and starting
        // in onResume.
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // Resuming clears stateSaved, so a later onDestroyView does not detach the root.
        stateSaved = false
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read in onDestroyView to decide whether the kept root is detached there.
        stateSaved = true
    }

    /**
     * 获取保存的Bundle信息
     */
    fun getSavedInstanceState(): Bundle? {
        return savedInstanceState
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun getHostActivity(): Activity? {
        return activity
    }

    override fun getScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    override fun dismissProgressDialog() {
        // Acts only on a dialog that exists and is showing. A hidden one stays in the field for
        // the next showProgress.
        if (!(progressDialog == null || progressDialog?.isShowing == false)) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun showProgress(msg: String?, progressColor: Int, msgColor: Int, cancelable: Boolean, backgroundDim:Boolean) {
        // backgroundDim picks the style only when the dialog is first built, and later calls keep
        // that style.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(
                activity,
                if (backgroundDim) R.style.br_CustomProgressDialog else R.style.br_CustomProgressDialogNoDim
            )
        }
        // The identity check keeps a late dismiss from a replaced dialog from clearing the current
        // one.
        progressDialog?.setOnDismissListener { if (progressDialog === it) progressDialog = null }
        if (!TextUtils.isEmpty(msg))
            progressDialog?.setMessage(msg)

        // A nonzero msgColor is a color resource resolved against the context. The cast relies on
        // the dialog having been built as CustomProgressDialog.
        if (msgColor != 0) {
            (progressDialog as CustomProgressDialog).setTxtColor(
                ContextCompat.getColor(
                    context!!,
                    msgColor
                )
            )
        }

        progressDialog?.show()
        // Outside-touch cancellation follows the cancelable flag and is set after show.
        progressDialog?.setCanceledOnTouchOutside(cancelable)
    }
}

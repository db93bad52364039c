/*
 * Hosts card screens inside one fragment container, opened through start() or startWithCard(),
 * which put an open-type code and any extras into the intent. initData reads that code and either
 * asks the presenter to share a card or wraps the extras in a CardContainerFragment via
 * restoreState. showFragmentWithTag adds each new fragment on top, hides the previously shown one
 * and can record the step on the back stack. A back press goes first to fragments that implement
 * OnBackPressedListener, then to the back stack, and only then stops speech and closes the
 * activity. The isPaused flag, set in onPause and onSaveInstanceState and cleared in onResume,
 * turns that fragment dispatch off.
 */
package com.ralnevex.main.function.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.main.fragment.CardContainerFragment
import com.ralnevex.utils.ListUtils
import app.media.TtsController
import com.bumptech.glide.manager.SupportRequestManagerFragment
import org.greenrobot.eventbus.EventBus
import app.card.bundle.CardArguments
import app.jane.callback.OnBackPressedListener
import app.main.card.presenter.CardSharePresenter
import app.ui.view.StateView

/**
 * <pre>
 *     desc   卡片容器
 * </pre>
 *
 */
@skin.support.annotation.Skinable
class CardContainerActivity : BaseActivity<CardSharePresenter>(), StateView,
    CardContainerFragment.CardContainerListener {

    /**
     * While true, onBackPressed skips dispatchBackPressed, so nothing tries to pop the back stack
     * after state is saved, which FragmentManager would reject with an IllegalStateException.
     */
    private var isPaused = false

    override fun initData(savedInstanceState: Bundle?) {
        // Returning here skips every branch below, including the fragment branches that never use
        // the presenter.
        if (presenter == null) {
            return
        }

        val intent = intent ?: return
        // A launch without OPEN_TYPE reads as 0, which matches no case, so the container stays
        // empty.
        when (intent.getIntExtra(OPEN_TYPE, 0)) {
            T_TYPE_SHARE_CARD -> {
                // 分享卡片
                val cardId = intent.getStringExtra("card_id") ?: "0"
                presenter?.shareCard(cardId, intent.getStringExtra("shareName") ?: "", intent.getStringExtra("greetings") ?: "")
            }
            T_TYPE_NEWS -> {
                // The whole launch extras bundle becomes the fragment arguments, OPEN_TYPE entry
                // included.
                restoreState(intent.extras ?: return)
            }
            T_TYPE_GOODS -> {
                restoreState(intent.extras ?: return)
            }
            T_TYPE_VACCINE -> {
                restoreState(intent.extras ?: return)
            }
            T_TYPE_EXPERT_DOCTOR -> {
                val bundle = intent.extras ?: return
                // getLong returns 0 for a missing key, so a bundle without these ids passes 0 and
                // 0 to expertDetailBundle.
                val doctorId = bundle.getLong("doctor_id")
                val tagId = bundle.getLong("tag_id")
                restoreState(CardArguments.expertDetailBundle(doctorId ,tagId))
            }
            else -> Unit
        }
    }

    override fun initView() = Unit

    override fun createPresenter(): CardSharePresenter = CardSharePresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_cardcontainer

    override fun isSwipeBackEnabled(): Boolean = false

    override fun getStatusBarColor() = android.R.color.transparent

    override fun restoreState(bundle: Bundle) {
        val fragment = CardContainerFragment.newInstance(bundle)

        // false means this first fragment is not put on the back stack, so a back press closes the
        // activity instead of leaving an empty container.
        showFragment(fragment, false)
    }

    /**
     * 显示Fragment
     */
    fun showFragment(fragment: Fragment, isBack: Boolean) {
        showFragmentWithTag(fragment, isBack, null)
    }

    override fun openMainActivity() {
        startActivity(MainActivity.createFragmentIntent(this, -1, null))
    }

    override fun sendQuestionToFragment(question: String) {
        EventBus.getDefault().post(SendRecommendDetailText(question))
        // The question reaches whatever subscriber listens for SendRecommendDetailText, and this
        // screen closes right after posting.
        finish()
    }

    /**
     * 显示Fragment, 可设置tag
     */
    fun showFragmentWithTag(fragment: Fragment, isBack: Boolean, tag: String?) {
        val fragmentManager = supportFragmentManager
        // The list is read before the transaction commits, so the hide step below can only pick a
        // fragment that was already present, never the one being added.
        val backStackList = fragmentManager.fragments
        val transaction = fragmentManager.beginTransaction()
        if (tag == null) {
            transaction.add(R.id.fl_card_container, fragment)
        } else {
            transaction.add(R.id.fl_card_container, fragment, tag)
        }

        // 取出除 SupportRequestManagerFragment 之外的最后一个 fragment
        if (!ListUtils.isEmpty(backStackList)) {
            // The last fragment that is not a SupportRequestManagerFragment is chosen. If every fragment is a SupportRequestManagerFragment, that
            // step is skipped.
            val requiredLiveFragment: Fragment? = backStackList.findLast {
                !(it is SupportRequestManagerFragment)
            }

            if (requiredLiveFragment != null) {
                transaction.hide(requiredLiveFragment)
            }
        }

        // 需要返回时，把Fragment加入返回栈
        if (isBack) {
            // Only then does popBackStack reverse both the add and the hide, which brings the
            // earlier fragment back into view.
            transaction.addToBackStack(null)
        }
        // This commit does not throw after onSaveInstanceState, but a change made then can be
        // missing when the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Returns true when any fragment consumed the press or a back-stack entry was popped;
     * isForceBack skips the fragments and goes straight to the back stack.
     */
    fun dispatchBackPressed(isForceBack: Boolean): Boolean {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        var hasBackAction = false
        if (!isForceBack) {
            // 依次调用各 fragment 的 onBackPressed()
            fragments.forEach {
                // Every fragment is asked even after one has returned true, so one press can
                // trigger several fragments' handlers.
                if ((it as? OnBackPressedListener)?.onBackPressed() == true) {
                    hasBackAction = true
                }
            }
        }

        // 如果没有回退事件，并且后退栈里面有事件
        if (!hasBackAction && fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            // popBackStack runs asynchronously, so true is returned before the entry is actually
            // removed.
            hasBackAction = true
        }
        return hasBackAction
    }

    override fun onBackPressed() {
        // 后退栈有fragment, 交给 fragment 自己处理后退事件
        if (!isPaused && dispatchBackPressed(false)) {
            return
        }
        // Speech is stopped only when the activity itself handles the press, since a consumed
        // press returns above.
        TtsController.stopSpeak()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 保存状态后不再交给 fragment 处理后退事件
        isPaused = true
        super.onSaveInstanceState(outState)
    }


    companion object CardContainerLauncher {

        private const val OPEN_TYPE = "f"

        private const val T_TYPE_NEWS = 31

        private const val T_TYPE_GOODS = 32

        private const val T_TYPE_SHARE_CARD = 1

        private const val T_TYPE_VACCINE = 49

        private const val T_TYPE_EXPERT_DOCTOR = 50

        /**
         * The extras bundle is merged after OPEN_TYPE, so a bundle that also holds the "f" key
         * overrides the type passed here.
         */
        fun start(context: Context, type: Int, bundle: Bundle?) {
            val intent = Intent(context, CardContainerActivity::class.java)
            intent.putExtra(OPEN_TYPE, type)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }

        fun startWithCard(
            context: Context,
            cardId: String,
            cardShareName: String,
            cardGreetings: String
        ) {
            // The keys written here are the ones initData reads in its share branch, so the two
            // must change together.
            val intent = Intent(context, CardContainerActivity::class.java)
            intent.putExtra("card_id", cardId)
            intent.putExtra("shareName", cardShareName)
            intent.putExtra("greetings", cardGreetings)
            intent.putExtra(OPEN_TYPE, T_TYPE_SHARE_CARD)
            context.startActivity(intent)
        }
    }
}

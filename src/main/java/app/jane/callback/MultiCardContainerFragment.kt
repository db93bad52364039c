/*
 * Hosts several card fragments in a looping, scaled ViewPager and stands in as a JaneCardView for
 * them, forwarding nearly every card request to the parent fragment when the parent implements
 * JaneCardView. onViewReady builds the cards from the arguments, installs LoopCardPagerAdapter and
 * sets currentPage to 0. onPageSelected and onStart then use currentPage to start only the
 * selected card. Child pager fragments restored from saved state are removed in onCreate, before
 * the view is built.
 */
package app.jane.callback

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.base.dialog.BaseMvpFragment
import app.card.bundle.CardArguments
import app.card.bundle.CardShareState
import app.health.check.presenter.NoopPresenter
import app.main.adapter.LoopCardPagerAdapter
import app.stats.upload.StatsUploader
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.fragment.CardContainerFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.LoopViewPager
import com.ralnevex.main.function.main.widget.ScalePagerTransformer

/**
 * Describe: 多卡片容器界面（控制切换并记录当前的数据）
 */
class MultiCardContainerFragment : BaseMvpFragment<NoopPresenter>(), CardContainerFragment.CardContainerListener, JaneCardView {

    private var cardAdapter: LoopCardPagerAdapter? = null
    private var cachedViews: HashMap<Any, Any>? = null
    /**
     * Selected pager position; -1 until onViewReady installs cards, and it stays -1 if there are
     * none.
     */
    private var currentPage: Int = -1
    /**
     * Keeps the first onPageSelected call from counting as a user swipe.
     */
    private var isInitialSelection = true
    /**
     * Once set, the stats report in onPageSelected is not sent again; only onViewReady resets it.
     */
    private var isUserScrolling = false
    private var isDismissed = false

    companion object {
        fun newInstance(bundle: Bundle): MultiCardContainerFragment {
            return MultiCardContainerFragment().apply {
                // The arguments get a new Bundle built from the caller's, not the caller's
                // instance itself.
                this@apply.arguments = Bundle(bundle)
            }
        }
    }

    override fun attachFragment(fragment: BaseJaneCardFragment<*>) {
        (parentFragment as? JaneCardView)?.attachFragment(fragment)
    }

    override fun detachFragment(fragment: BaseJaneCardFragment<*>) {
        (parentFragment as? JaneCardView)?.detachFragment(fragment)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_jane_multi_card_container
    }

    override fun bindShareState(bottomActionDelegate: CardShareState) {
        (parentFragment as? JaneCardView)?.bindShareState(bottomActionDelegate)
    }

    override fun getHeaderStyle(): BaseJaneCardFragment.HeaderStyle? {
        return null
    }

    override fun captureCardBitmap(shareView: View): Bitmap? {
        return (parentFragment as? JaneCardView)?.captureCardBitmap(shareView)
    }

    override fun isDismissedState(): Boolean = isDismissed

    override fun isCardVisible(): Boolean {
        // With no JaneCardView parent, the card counts as visible.
        return (parentFragment as? JaneCardView)?.isCardVisible() ?: true
    }

    override fun showCardAnim(anim: JaneCardHeaderView.JaneCardAnim) {
        (parentFragment as? JaneCardView)?.showCardAnim(anim)
    }

    override fun setFragmentListener(config: BaseJaneCardFragment.HeaderStyle) {
        (parentFragment as? JaneCardView)?.setFragmentListener(config)
    }

    override fun setCloseClickListener(listener: View.OnClickListener) {
        (parentFragment as? JaneCardView)?.setCloseClickListener(listener)
    }

    override fun setHeaderVisible(isVisible: Boolean) {
        (parentFragment as? JaneCardView)?.setHeaderVisible(isVisible)
    }

    override fun close() {
        (parentFragment as? JaneCardView)?.close()
    }

    override fun changeCardInfo(title: String?, content: String?, rightButton: String?) {
        (parentFragment as? JaneCardView)?.changeCardInfo(title, content, rightButton)
    }

    override fun showTalkText(question: String) {
        (parentFragment as? JaneCardView)?.showTalkText(question)
    }

    override fun refreshCard() {
        (parentFragment as? JaneCardView)?.refreshCard()
    }

    override fun onCardStart(isStart: Boolean) {

    }

    /**
     * Asks the adapter's card at the current page; with no page selected yet or no card there, the
     * answer is true.
     */
    override fun isCardEnabled(): Boolean {
        val page = currentPage
        return if (page >= 0) {
            cardAdapter?.getItem(page)?.isDefaultEnabled() ?: true
        } else true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on restore: removes each card fragment whose tag begins with "android:switcher:",
        // each in its own committed transaction. executePendingTransactions then runs the removals
        // at once, so the fragments are gone before the adapter is attached.
        if (savedInstanceState != null) {
            var needCommit = false
            val fragments = childFragmentManager.fragments
            for (i in fragments) {
                val t = i.tag
                if (i is BaseJaneCardFragment<*> && !t.isNullOrEmpty() && t.startsWith("android:switcher:")) {
                    needCommit = true
                    val ft = childFragmentManager.beginTransaction()
                    ft.remove(i)
                    ft.commit()
                }
            }
            if (needCommit) {
                childFragmentManager.executePendingTransactions()
            }
        }
    }

    override fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only the exit animation is replaced; enter uses the default.
        return if (!enter) {
            AnimationUtils.loadAnimation(context, R.anim.card_container_out)
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    @SuppressLint("NewApi", "ClickableViewAccessibility")
    override fun onViewReady() {
        //拦截事件，分发给ViewPager
        viewPagerContainer?.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return viewPager?.dispatchTouchEvent(event) ?: false
            }

        })

        viewPager?.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                // Reports at most one page change per adapter setup. It fires on the first
                // selection that moves to a different page after the initial one.
                if (!isUserScrolling) {
                    if (!isInitialSelection && currentPage != position) {
                        StatsUploader.report(100056)
                        isUserScrolling = true
                    }
                }
                // The previously selected card drops its pending start before currentPage moves,
                // so only the new card is started.
                cardAdapter?.getFragmentAt(currentPage)?.clearPendingStart()
                isInitialSelection = false
                currentPage = position

                cardAdapter?.getFragmentAt(position)?.let { fragment ->
                    fragment.tryStart()
                    // A card with no header style leaves the parent's header unchanged.
                    fragment.getHeaderStyle()?.let {
                        setFragmentListener(it)
                    }
                }
            }

        })

        val scaleTransformer = ScalePagerTransformer()

        // Keeps up to 20 pages on each side alive instead of recreating fragments while looping.
        viewPager?.offscreenPageLimit = 20
        viewPager?.pageMargin = context!!.resources.getDimension(R.dimen.x30).toInt()
        // The transformer receives the same margin so its scaling matches the page spacing.
        scaleTransformer.setPageMargin(viewPager?.pageMargin ?: 0)
        viewPager?.setPageTransformer(true, scaleTransformer)

        val cards = CardArguments.createCards(arguments)
        // With no cards, the container closes itself; no adapter is set and currentPage stays -1.
        if (cards.isEmpty()) {
            close()
            return
        }

        isUserScrolling = false
        cardAdapter = LoopCardPagerAdapter(childFragmentManager, cards.toTypedArray())
        viewPager?.adapter = cardAdapter
        currentPage = 0
    }

    override fun onStart() {
        super.onStart()
        cardAdapter?.let {
            val page = currentPage
            // The bounds check guards against a stale currentPage, for example -1 when no cards
            // were built.
            if (page > -1 && page < it.count) {
                it.getFragmentAt(page)?.tryStart(true)
            }
        }
    }

    /**
     * Looked up on each access; requireView throws if called when the view does not exist.
     */
    private val viewPagerContainer: LinearLayout? get() = requireView().findViewById(R.id.ll_view_pager_container)

    private val viewPager: LoopViewPager? get() = requireView().findViewById(R.id.viewPager)

}

package com.ralnevex.main.function.main.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.base.dialog.BaseMvpFragment
import app.card.bundle.CardArguments
import app.card.bundle.CardShareState
import app.health.check.presenter.NoopPresenter
import app.jane.callback.JaneCardView
import app.jane.callback.MultiCardContainerFragment
import app.jane.callback.OnBackPressedListener
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.main.helper.CardShareHelper
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.main.function.main.widget.JaneCardHeaderView

/**
 * The card host: the header and bottom views around the card that CardArguments.createCards builds
 * from the bundle ("f" = card type), or a MultiCardContainerFragment pager when the bundle holds
 * several cards. Cards reach it as their parent JaneCardView.
 */
class CardContainerFragment : BaseMvpFragment<NoopPresenter>(), JaneCardView, OnBackPressedListener {

    /**
     * Implemented by the hosts (MainActivity, CardContainerActivity), which the container asks to
     * send a question or open the main screen, and by what it shows (a BaseJaneCardFragment or a
     * MultiCardContainerFragment), which it asks for its header style, whether the voice button may
     * show, and starts.
     */
    interface CardContainerListener {
        fun getHeaderStyle(): BaseJaneCardFragment.HeaderStyle? = null

        fun isCardEnabled(): Boolean = true

        fun onCardStart(isStart: Boolean = false) = Unit

        fun shouldShowOpenButton(): Boolean = false

        fun isDismissedState(): Boolean = false

        fun sendQuestionToFragment(question: String) = Unit

        fun openMainActivity() = Unit

        /**
         * The host takes its screen back from the closed card (the main screen pops the card and
         * clears its overlays).
         */
        fun restoreState() = Unit
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): CardContainerFragment {
            return CardContainerFragment().apply { arguments = bundle }
        }
    }

    private var headerView: JaneCardHeaderView? = null
    private var bottomView: JaneCardBottomView? = null
    private var cardLayout: View? = null
    private var closeClickListener: View.OnClickListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_card_container

    override fun onRootViewCreated(rootView: View) {
        super.onRootViewCreated(rootView)
        headerView = rootView.findViewById(R.id.jane_card_header)
        bottomView = rootView.findViewById(R.id.jane_card_bottom)
        cardLayout = rootView.findViewById(R.id.ll_card)
        headerView?.setBackListener(object : JaneCardHeaderView.BackClickListener {
            override fun back() {
                closeClickListener?.onClick(headerView) ?: onBackPressed()
            }
        })
        childFragmentManager.addOnBackStackChangedListener { startCurrentCard() }
    }

    override fun initData() {
        // A restored container finds its card again in the child manager.
        if (getCurrentFragment() == null) {
            val bundle = arguments ?: return
            showCard(bundle, true, false, bundle.getBoolean("key_is_show_card_anim", true))
        }
    }

    override fun onStart() {
        super.onStart()
        startCurrentCard()
    }

    fun getCurrentFragment(): Fragment? = childFragmentManager.findFragmentById(R.id.fl_card_content)

    /**
     * Builds the card(s) for the bundle and shows them in place of the current card; backEnable
     * keeps the current one on the back stack.
     */
    fun showCard(bundle: Bundle, animEnable: Boolean, backEnable: Boolean, isShowAnim: Boolean) {
        val card: Fragment = if (CardArguments.hasMultipleCards(bundle)) {
            MultiCardContainerFragment.newInstance(bundle)
        } else {
            CardArguments.createCards(bundle).firstOrNull() ?: return
        }
        card.arguments = (card.arguments ?: Bundle()).apply { putBoolean("is_show_card_anim", animEnable && isShowAnim) }
        placeCard(card, backEnable)
    }

    private fun placeCard(card: Fragment, backEnable: Boolean) {
        val transaction = childFragmentManager.beginTransaction().replace(R.id.fl_card_content, card)
        if (backEnable) {
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
        // A card added now is not attached yet: it records the start and runs it once its view exists.
        (card as? BaseJaneCardFragment<*>)?.tryStart(true)
        (card as? CardContainerListener)?.getHeaderStyle()?.let { setFragmentListener(it) }
    }

    private fun startCurrentCard() {
        val current = getCurrentFragment() as? CardContainerListener ?: return
        current.getHeaderStyle()?.let { setFragmentListener(it) }
        if (!current.isDismissedState()) {
            current.onCardStart(true)
        }
    }

    /**
     * False while the card on show asks for the voice button to be hidden.
     */
    fun isVoiceAllowed(): Boolean = (getCurrentFragment() as? CardContainerListener)?.isCardEnabled() ?: true

    fun getCardLayout(): View? = cardLayout

    fun getShareLayout(): View? = view

    override fun onBackPressed(): Boolean {
        val current = getCurrentFragment()
        if ((current as? OnBackPressedListener)?.onBackPressed() == true) {
            return true
        }
        if (isAdded && childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
            return true
        }
        return false
    }

    override fun attachFragment(baseJaneCardFragment: BaseJaneCardFragment<*>) {
        placeCard(baseJaneCardFragment, false)
    }

    override fun detachFragment(baseJaneCardFragment: BaseJaneCardFragment<*>) {
        placeCard(baseJaneCardFragment, true)
    }

    override fun captureCardBitmap(view: View): Bitmap = CardShareHelper.captureShareBitmap(view, this)

    /**
     * A null part leaves what is shown; the content is the text the voice SDK reads as the current card.
     */
    override fun changeCardInfo(title: String?, subtitle: String?, extra: String?) {
        title?.let { headerView?.setTitle(it) }
        subtitle?.let {
            headerView?.content = it
            MainApplication.updateCurrentCard(it)
        }
        extra?.let { headerView?.setRightButtonContent(it) }
    }

    override fun close() {
        val host = activity
        when {
            host is CardContainerActivity -> host.finish()
            host is CardContainerListener && parentFragmentManager.backStackEntryCount > 0 -> host.restoreState()
            else -> parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        MainApplication.updateCurrentCard(null)
    }

    override fun isCardVisible(): Boolean = isVisible

    override fun refreshCard() {
        (getCurrentFragment() as? BaseJaneCardFragment<*>)?.registerCardState()
    }

    override fun setCloseClickListener(onClickListener: View.OnClickListener) {
        closeClickListener = onClickListener
    }

    override fun setHeaderVisible(visible: Boolean) {
        headerView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setFragmentListener(fragmentListener: BaseJaneCardFragment.HeaderStyle) {
        headerView?.setLayoutConfig(fragmentListener)
    }

    override fun showCardAnim(janeCardAnim: JaneCardHeaderView.JaneCardAnim) {
        headerView?.playAnim(janeCardAnim, true)
    }

    override fun showTalkText(text: String) {
        (activity as? CardContainerListener)?.sendQuestionToFragment(text)
    }

    override fun bindShareState(cardShareState: CardShareState) {
        bottomView?.attachDelegate(cardShareState)
    }

    override fun onDestroy() {
        bottomView?.reset()
        super.onDestroy()
    }
}

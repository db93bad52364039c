/*
 * Hosts one card screen inside a parent card view: the root layout is fixed, and each subclass
 * supplies the inner layout, header style, feature flags and listeners. When the root view is
 * created, those values are copied once into cardState, and the card's start step later binds
 * cardState to the parent. Most UI calls (title, content, buttons, closing, opening child cards,
 * bitmap capture) are forwarded to the parent fragment and do nothing unless that parent is a
 * JaneCardView. A start requested before the fragment is added is held in pendingStart and
 * replayed after the root view exists.
 */
package com.ralnevex.main.function.main.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.base.dialog.BaseMvpFragment
import app.ext.ViewGroupExtKt
import app.media.ShareHelper
import app.media.TtsController
import app.assistant.bridge.VoiceAlarmManager
import app.jane.callback.CardAnimController
import app.jane.callback.JaneCardView
import app.jane.callback.MultiCardContainerFragment
import app.jane.callback.OnBackPressedListener
import app.data.entity.CardLikeRequestData
import app.card.bundle.CardShareState
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.SyncFakeCardSuggestDataEvent
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.tencent.bugly.crashreport.CrashReport
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseJaneCardFragment<T : BasePresenter<*, *>> : BaseMvpFragment<T>(), OnBackPressedListener,
    CardContainerFragment.CardContainerListener, CardAnimController {
    /**
     * Header style, told apart by level: ring styles are 2, value styles 3 and step styles 4.
     */
    interface HeaderStyle { val level: Int }
    class ValueStyle(val value: Int) : HeaderStyle { override val level = 3 }
    object LevelPresets { val minusOne = ValueStyle(-1); val one = ValueStyle(1); val two = ValueStyle(2) }
    class StepStyle(val value: Int) : HeaderStyle { override val level = 4 }
    object StepPreset { val stepStyle = StepStyle(1) }

    /**
     * Ring header pairing an accent color with a ring background image.
     */
    class RingStyle(@ColorRes val colorRes: Int, @DrawableRes val iconRes: Int) : HeaderStyle { override val level = 2 }

    object RingPalette {
        val ringNavi = RingStyle(R.color.color_82E5FF, R.mipmap.bg_jane_head_ring_navi)
        val ringNaviAlt = RingStyle(R.color.color_82E5FF, R.mipmap.bg_jane_head_ring_navi)
        val ringWeather = RingStyle(R.color.color_72caff, R.mipmap.bg_jane_head_ring_weather)
        val ringHeart = RingStyle(R.color.color_ff2aae, R.mipmap.bg_jane_head_ring_heart_rate)
        val ringBaike = RingStyle(R.color.color_01eae9, R.mipmap.bg_jane_head_ring_baike)
        val ringTranslate = RingStyle(R.color.color_9f0ede, R.mipmap.bg_jane_head_ring_translate)
        val ringBus = RingStyle(R.color.color_82E5FF, R.mipmap.bg_jane_head_ring_bus)
        val ringStep = RingStyle(R.color.color_ef7f45, R.mipmap.bg_jane_head_ring_step)
        val ringHealthBaike = RingStyle(R.color.color_01eae9, R.mipmap.bg_jane_head_ring_health_baike)
        val ringHealthCourse = RingStyle(R.color.color_82E5FF, R.mipmap.bg_jane_head_ring_health_course)
        val ringCaring = RingStyle(R.color.color_2ddbe4, R.mipmap.bg_jane_head_ring_today_caring)
        val ringHotel = RingStyle(R.color.color_c200f2, R.mipmap.bg_jane_head_ring_hotel)
        val ringFatScale = RingStyle(R.color.color_39ffeb, R.mipmap.bg_jane_head_ring_fat_scale)
        val ringApps = RingStyle(R.color.color_82E5FF, R.mipmap.bg_jane_head_ring_apps)
        val ringPhysique = RingStyle(R.color.color_72caff, R.mipmap.bg_jane_head_ring_physique)
    }

    /**
     * Passed to createCardStyle so a subclass can pick a preset, e.g.
     * maker.ringPalette.ringWeather gives a level-2 style.
     */
    object StyleMaker {
        val ringPalette = RingPalette
        val levelPresets = LevelPresets
        val stepPreset = StepPreset
    }

    /**
     * Layout inflated into frame_layout; its root becomes contentView.
     */
    abstract fun getContainerLayoutId(): Int

    /**
     * May return null; getHeaderStyle passes the result on unchanged.
     */
    abstract fun createCardStyle(maker: StyleMaker): HeaderStyle?

    override fun getHeaderStyle(): HeaderStyle? = createCardStyle(StyleMaker)

    /**
     * Set only in clone mode by setupSuggestCardQuestionView, and used as the target of synced
     * suggestion data.
     */
    var suggestCardQuestionView: SuggestCardQuestionView? = null
        private set

    interface AnimationCallback { fun onStart(); fun onEnd(); fun onRepeat() }

    var animationCallback: AnimationCallback? = null
    var contentView: View? = null
        private set
    /**
     * Optional binding, so a layout without frame_layout leaves it null and skips inflation and
     * contentView.
     */
    val frameLayout: FrameLayout? by bindOptionalView(R.id.frame_layout)

    /**
     * Reads "is_clone" from the arguments, and is false when there are no arguments.
     */
    fun isCloneMode(): Boolean = arguments?.getBoolean("is_clone", false) ?: false

    /**
     * Ignored unless the parent is a JaneCardView.
     */
    fun setHeaderClickListener(listener: View.OnClickListener) {
        when (val parent = parentFragment) {
            is JaneCardView -> parent.setCloseClickListener(listener)
        }
    }
    /**
     * Each of these getters is read only once, in onRootViewCreated, and its value is copied into
     * cardState.
     */
    open fun getDataProvider(): (() -> CardLikeRequestData?)? = null

    open fun getDataListener(): ((CardLikeRequestData) -> Unit)? = null

    open fun getShareParamListener(): ((ShareHelper, SocializeMedia) -> BaseShareParam?)? = null
    open fun getShareCallbackListener(): ((JaneCardBottomView.ShareCallback) -> Unit)? = null
    open fun getShareCompleteListener(): JaneCardBottomView.ShareCompleteListener? = null
    open fun getShareDismissListener(): JaneCardBottomView.ShareDismissListener? = null
    open fun getDismissAction(): (() -> Unit)? = null
    open fun getCardData(): CardLikeRequestData? = null
    var showOpenButton: Boolean = false
    /**
     * By default the secondary action closes the card through the parent.
     */
    open fun getCloseAction(): (() -> Unit)? = { close() }
    open fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim? = JaneCardHeaderView.JaneCardAnim.NORMAL
    open fun isDefaultEnabled(): Boolean = true
    val cardState: CardShareState = CardShareState()
    open fun getCardConfig(): CardConfig? = CardConfig()
    /**
     * True when tryStart ran before the fragment was added.
     */
    private var pendingStart = false
    /**
     * Overwritten in onAttach from the "is_show_card_anim" argument, so a value set before attach
     * does not last.
     */
    var animateCardShow: Boolean = true

    /**
     * Gates speak, so every spoken text is dropped while the voice alarm is off.
     */
    fun isJaneEnabled(): Boolean = VoiceAlarmManager.isVoiceAlarmOn()

    final override fun getLayoutId(): Int = R.layout.fragment_jane_card

    override fun isCardEnabled(): Boolean = isDefaultEnabled()

    /**
     * Builds the card content and fills cardState, then runs a start that was deferred earlier.
     */
    override fun onRootViewCreated(rootView: View) {
        super.onRootViewCreated(rootView)
        try {
            frameLayout?.let {
                // Attaches the subclass layout directly into frameLayout.
                ViewGroupExtKt.inflate(it, getContainerLayoutId(), true)
            }
        } catch (e: Exception) {
            // An inflation failure is reported with the class name and message, and setup goes on,
            // so contentView may be null.
            CrashReport.postCatchedException(Exception(this::class.java.simpleName + e.message))
        }
        val isCardContainer = when (val parent = parentFragment) {
            is MultiCardContainerFragment -> true
            else -> false
        }
        // Null when inflation failed or frameLayout is missing; captureShareBitmap then returns
        // null by default.
        contentView = frameLayout?.getChildAt(0)
        // Flags and listeners are copied into cardState once, here. getCardConfig, showOpenButton
        // and the listener getters are read when the root view is created; later changes do not
        // reach cardState.
        val cardConfig = getCardConfig() ?: CardConfig()
        // A null config falls back to CardConfig defaults, where only showShare is true.
        cardState.setFeatureFlags(cardConfig.canLike, cardConfig.canShare, cardConfig.hasMore, cardConfig.showShare, shouldShowOpenButton())
        cardState.setOnSecondaryAction(getCloseAction())
        cardState.setGiftProvider(getDataProvider())
        cardState.setGiftListener(getDataListener())
        cardState.setShareCallbackListener(getShareCallbackListener())
        cardState.setShareParamFactory(getShareParamListener())
        cardState.setShareCompleteListener(getShareCompleteListener())
        cardState.setShareDismissListener(getShareDismissListener())
        cardState.setOnPrimaryAction(getDismissAction())
        cardState.setCurrentGift(getCardData())
        // onCardInflated is handed to cardState as its dismiss action.
        cardState.setOnDismissAction(::onCardInflated)
        // Replays a start that tryStart deferred because the fragment was not yet added.
        if (pendingStart) onCardStart()
    }

    open fun onCardInflated() = Unit

    /**
     * Runs on each start. cardState is bound to the parent before the header animation and
     * onVisibilityReady, so the subclass hook sees the state already attached.
     */
    override fun onCardStart(isStart: Boolean) {
        (activity as? MainActivity)?.setVoiceVisibilityIfAllowed(isDefaultEnabled())
        // Cleared here so a later onRootViewCreated does not start the card a second time.
        pendingStart = false
        this.registerCardState()
        setHeaderAnim(getHeaderAnim())
        onVisibilityReady()
    }

    /** The card has come on screen (each start of the card); a card overrides it to load or play. */
    open fun onVisibilityReady() = Unit

    /**
     * Toggles the parent's header only when the parent is a JaneCardView.
     */
    fun setCardVisible(visible: Boolean) {
        when (val parent = parentFragment) {
            is JaneCardView -> parent.setHeaderVisible(visible)
        }
    }

    /**
     * Speech is skipped entirely while isJaneEnabled is false.
     */
    fun speak(content: String) {
        if (isJaneEnabled()) TtsController.speakWithVolumeCheck(MainApplication.getApplication(), content)
    }

    fun speak(@StringRes contentRes: Int) { speak(getString(contentRes)) }

    /**
     * Updates the share state held in cardState.
     */
    fun refreshCard() { cardState.showShare() }

    fun setRightButtonRes(@StringRes rightButton: Int) { setRightButton(getString(rightButton)) }

    /**
     * Null title and content leave those fields as they are; only the right button text changes.
     */
    fun setRightButton(rightButton: String?) {
        (parentFragment as? JaneCardView)?.changeCardInfo(null, null, rightButton)
    }

    /**
     * Forwards to the parent's refreshCard and does nothing under any other parent.
     */
    fun dismiss() {
        when (val parent = parentFragment) {
            is JaneCardView -> parent.refreshCard()
        }
    }

    fun close() {
        when (val parent = parentFragment) {
            is JaneCardView -> parent.close()
        }
    }

    /**
     * Returns null when there is no view or the parent is not a JaneCardView; the default view is
     * the inflated contentView.
     */
    fun captureShareBitmap(view: View? = contentView): Bitmap? {
        val card = parentFragment as? JaneCardView
        return if (view != null && card != null) {
            card.captureCardBitmap(view)
        } else {
            null
        }
    }

    fun setTitle(@StringRes title: Int) { setTitle(getString(title)) }

    /**
     * Changes only the title; null content and button leave those fields untouched.
     */
    fun setTitle(title: String) {
        (parentFragment as? JaneCardView)?.changeCardInfo(title, null, null)
    }

    fun setContent(@StringRes content: Int) { setContent(getString(content)) }

    /**
     * Changes only the content; a null content argument reaches the parent as null.
     */
    fun setContent(content: String?) {
        (parentFragment as? JaneCardView)?.changeCardInfo(null, content, null)
    }

    /**
     * Read once in onRootViewCreated into the feature flags; later changes to showOpenButton do
     * not reach cardState.
     */
    override fun shouldShowOpenButton(): Boolean = showOpenButton

    // The cards call the title, content, speech and child-card members above under these names too.
    fun setTitleRes(@StringRes title: Int) { setTitle(title) }

    /**
     * Back to the card this one was opened over (the host's back stack of cards).
     */
    fun goBack() { (parentFragment as? OnBackPressedListener)?.onBackPressed() }

    /**
     * Same as setTitle(String).
     */
    fun setTitle2(title: String) { setTitle(title) }

    fun setContentRes(@StringRes content: Int) { setContent(content) }

    /**
     * Shows the text as a toast and speaks it.
     */
    open fun showToast(text: String?) {
        // Null or empty text gives neither a toast nor speech.
        if (text.isNullOrEmpty()) return
        ToastUtil.showToast(text)
        // Spoken only when isJaneEnabled is true.
        speak(text)
    }

    fun showToastRes(@StringRes text: Int) { showToast(getString(text)) }

    /**
     * With killThis true the parent's attachFragment is used, otherwise its detachFragment.
     */
    fun openCard(fragment: BaseJaneCardFragment<*>, killThis: Boolean = true) { openChild(fragment, killThis) }

    /**
     * These three wrappers all use killThis true.
     */
    fun showCard(fragment: BaseJaneCardFragment<*>) { openChild(fragment) }

    fun showCardFragment(fragment: BaseJaneCardFragment<*>) { openChild(fragment) }

    fun replaceFragment(fragment: BaseJaneCardFragment<*>) { openChild(fragment) }

    /**
     * Without a JaneCardView parent the call is ignored.
     */
    fun setHeaderAnim(anim: JaneCardHeaderView.JaneCardAnim?) {
        // A card without a header animation (null) leaves the one playing.
        (parentFragment as? JaneCardView)?.showCardAnim(anim ?: return)
    }

    /**
     * Does nothing while this fragment is not added or when the parent is not a JaneCardView.
     */
    fun openChild(fragment: BaseJaneCardFragment<*>, killThis: Boolean = true) {
        if (this.isAdded) {
            val parentFragment = parentFragment
            when {
                parentFragment is JaneCardView && killThis -> parentFragment.attachFragment(fragment)
                parentFragment is JaneCardView && !killThis -> parentFragment.detachFragment(fragment)
                else -> Unit
            }
        }
    }

    fun setLiked(isLiked: Boolean) { cardState.updateLikeStatus(isLiked) }
    /**
     * The tag click listener is always installed; clone mode also keeps the view and subscribes to
     * sync events.
     */
    fun setupSuggestCardQuestionView(view: SuggestCardQuestionView) {
        view.onTagClickListener = {
            val parent = parentFragment
            if (parent is JaneCardView) {
                // Stops the current speech before the tag text is shown as talk text in the
                // parent.
                TtsController.stopSpeak()
                parent.showTalkText(it)
            }
        }
        if (isCloneMode()) {
            suggestCardQuestionView = view
            // Checked first because EventBus throws when the same subscriber is registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }
    /**
     * Delivered on the main thread; applied only in clone mode, and only when a view was kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncFakeCardSuggestDataEvent(event: SyncFakeCardSuggestDataEvent) {
        if (isCloneMode()) {
            suggestCardQuestionView?.onSyncDataEvent(event)
        }
    }

    /**
     * Gives the parent the current cardState; called from onCardStart.
     */
    fun registerCardState() {
        (parentFragment as? JaneCardView)?.bindShareState(cardState)
    }

    fun clearPendingStart() { pendingStart = false }

    override fun setAnimPaused(showAnim: Boolean) { animateCardShow = showAnim }

    /**
     * Starts now if added, otherwise sets pendingStart so onRootViewCreated starts the card later.
     */
    fun tryStart(isStart: Boolean = false) { if (this.isAdded) this.onCardStart(isStart) else pendingStart = true }

    /**
     * Returns false, so the card does not consume back presses by default.
     */
    override fun onBackPressed(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Defaults to true when the argument or the arguments bundle is missing.
        animateCardShow = arguments?.getBoolean("is_show_card_anim", true) ?: true
    }

    /**
     * With animateCardShow true, returns a 300 ms move animation whose listener forwards to
     * animationCallback; otherwise it uses the default animation and reports start and end at
     * once.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (animateCardShow) {
            if (!enter) {
                // Removes the root view once the exit animation should be over, if the view is already gone.
                MainApplication.handler.postDelayed({ if (isViewDestroyed()) removeRootView() }, 400)
            }
            // Direction 1 for entering, 2 for leaving.
            return com.labo.kaji.fragmentanimations.MoveAnimation.create(if (enter) 1 else 2, enter, 300).also {
                // The exit end also removes the root view when the view is already destroyed, and
                // the 400 ms post above covers the case where this end callback does not arrive.
                it.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) { animationCallback?.onStart() }
                    override fun onAnimationEnd(animation: Animation) {
                        animationCallback?.onEnd()
                        if (!enter && isViewDestroyed()) removeRootView()
                    }
                    override fun onAnimationRepeat(animation: Animation) { animationCallback?.onRepeat() }
                })
            }
        }
        // Without the move animation, observers still get an onStart/onEnd pair, back to back.
        return super.onCreateAnimation(transit, enter, nextAnim).also {
            animationCallback?.onStart()
            animationCallback?.onEnd()
        }
    }

    override fun onDestroyView() { cardState.doNothing(); super.onDestroyView() }

    /**
     * cardState is told the view has resumed after the fragment's own resume.
     */
    override fun onResume() { super.onResume(); cardState.resumeView() }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    /**
     * The header animation is also applied on each fragment start, not only in onCardStart.
     */
    override fun onStart() { super.onStart(); setHeaderAnim(getHeaderAnim()) }

    /**
     * Defaults: no more, like, suggest or share, but showShare is true.
     */
    data class CardConfig(
        val hasMore: Boolean = false,
        val canLike: Boolean = false,
        val canSuggest: Boolean = false,
        val canShare: Boolean = false,
        val showShare: Boolean = true,
    )
}

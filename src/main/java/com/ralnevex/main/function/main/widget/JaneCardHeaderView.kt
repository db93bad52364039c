/*
 * Header bar for a card screen, inflated from one layout in init. It holds a Lottie character
 * animation, a title row, an optional right button, a back arrow and a coin counter. Hosts set
 * text and click handlers through the properties and setters, and switch the header look with
 * setLayoutConfig. playAnim and currentAnim together decide whether the Lottie view reloads, and
 * the two coin animations hand control back to defaultAnim when they finish. The coin area is
 * shown only when CoinHelper reports it enabled, and tapping it opens CoinActivity.
 */
package com.ralnevex.main.function.main.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralnevex.common.account.UserManager
import com.airbnb.lottie.LottieAnimationView
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.settings.activity.CoinActivity
import com.ralnevex.widget.toast.ToastUtil

import ext.ui.view.visibleHide
import ext.ui.view.visibleShow

import kotterknife.bindView

import com.ralnevex.main.base.helper.CoinHelper
import app.data.entity.JaneAnimEntity
import app.base.common.ext.addEndListener
import com.ralnevex.utils.net.isNetworkConnected
import app.stats.upload.StatsUploader

class JaneCardHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Cached from CoinHelper in init; decides whether the coin area is shown.
     */
    private var mIsShowBe = true
    /**
     * Last animation loaded into mIcJane; playAnim compares against it to avoid reloading the same
     * asset.
     */
    private var currentAnim: JaneCardAnim? = null

    private var backListener: BackClickListener? = null
    private val mTvCardTitle: TextView? by bindView(R.id.tv_card_title) // 卡片标题
    private val mTvCardRightButton: TextView? by bindView(R.id.tv_card_right_button) // 卡片右侧按钮

    private val mIcJane: LottieAnimationView? by bindView(R.id.ic_jane)
    private val mCoinsContainer: FrameLayout? by bindView(R.id.coinsContainer)
    private val mCardHeaderBack: ImageView? by bindView(R.id.iv_card_header_back) // 返回键
    private val mRlCardTitle: RelativeLayout? by bindView(R.id.rl_card_title)
    private val mCardHeaderCoins: ImageView? by bindView(R.id.iv_coins) // 卡币图标
    private val mLavCoins: LottieAnimationView? by bindView(R.id.lav_coins) // 卡币动画
    private val mCardCoinView: CardCoinsView? by bindView(R.id.cardCoinsView) //卡币模块
    private val mVCardRing: View? by bindView(R.id.v_card_ring)
    private val mTvAiName: TextView? by bindView(R.id.tv_card_name)
    private val mRlRoot: RelativeLayout? by bindView(R.id.rl_root)

    /**
     * Free text held for the host; showCardHeaderView resets it to empty.
     */
    var content = ""

    /**右侧按钮点击*/
    var onRightButtonClick: ((View) -> Unit)? = null
        set(value) {
            field = value
            // The lambda is wrapped in a View.OnClickListener; assigning null removes the listener
            // from the button.
            mTvCardRightButton?.setOnClickListener(value?.let { base -> View.OnClickListener { v -> base.invoke(v) } })
        }
    /**标题按钮点击*/
    var onTitleClick: ((View) -> Unit)? = null
        set(value) {
            field = value
            mTvCardTitle?.setOnClickListener(value?.let { base -> View.OnClickListener { v -> base.invoke(v) } })
        }

    var defaultAnim: JaneCardAnim = JaneCardAnim.NORMAL
        set(value) {
            field = value
            // Assigning starts the new default right away as an endless loop; coin animations also
            // return to this value when they end.
            playAnim(value, true)
        }

    val rightButtonContent: String
        get() = mTvCardRightButton?.text.toString()

    private var mRightButtonColor: Int
        get() = mTvCardRightButton?.textColors?.defaultColor ?: R.color.br_white_a70
        set(value) {
            if (value != 0) {
                // Takes a color resource id and resolves it through resources; 0 leaves the
                // current color unchanged.
                mTvCardRightButton?.setTextColor(resources.getColor(value))
            }
        }

    val title: String
        get() = mTvCardTitle?.text.toString()

    private var mTitleColor: Int
        get() = mTvCardTitle?.textColors?.defaultColor ?: Color.WHITE
        set(value) {
            if (value != 0) {
                mTvCardTitle?.setTextColor(resources.getColor(value))
            }
        }

    var isShowBack: Boolean
        get() = mCardHeaderBack?.visibility == VISIBLE
        set(value) {
            mCardHeaderBack?.visibleShow = value
        }

    interface BackClickListener {
        fun back()
    }

    /**
     * Each constant maps to a Lottie asset named by prefixing "jane_card_", so NORMAL loads
     * "jane_card_normal".
     */
    enum class JaneCardAnim(animName:String){
        NORMAL("normal"),
        SEARCH("search"),
        BUS("bus"),
        NAVI("navi"),
        BAIKE("baike"),
        COOK("cook"),
        TRANSLATE("translate"),
        STEP("step"),
        WEATHER("weather"),
        DOUBT("doubt"),
        NEWS("news"),
        HEALTH_BROADCAST("health_broadcast"),
        HEALTH_BAIKE("health_baike"),
        HEALTH_COURSE("health_course"),
        LOTTERY("lottery"),
        HEART_RATE("heart_rate"),
        FAMOUS_DOCTOR("famous_doctor"),
        LIFE_POI("life_poi"),
        BODY_SCALE("body_scale"),
        PHYSICAL_TEST("physical_test"),
        TIAOYANG("tiaoyang"),
        GOT_COINS("got_coins"),
        GOT_LOTS_OF_COINS("got_lots_of_coins");

        /**
         * JaneAnimEntity supplies the jsonFile and imageFolder that playAnim loads.
         */
        val animEntity = JaneAnimEntity("jane_card_$animName")
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.view_jane_card_header, this)

        // Read once at construction, so later changes in CoinHelper don't show or hide the coin
        // area.
        mIsShowBe = CoinHelper.getInstance().isEnabled
        if (!mIsShowBe){
            mCoinsContainer?.visibleHide = true
        }else{
            mCoinsContainer?.visibleHide = false
            CoinHelper.getInstance().coinCount?.let {
                mCardCoinView?.setNumber(it)
            }
            mCoinsContainer?.setOnClickListener {
                // Without network only a toast appears; with network the screen opens only if the
                // view was built with an Activity context.
                if (!context.isNetworkConnected()) {
                    ToastUtil.showNetworkErrorMsg()
                } else {
                    if(context is Activity){
                        StatsUploader.report(100108)
                        context.startActivity(CoinActivity.newIntent(context))
                    }
                }
            }
        }


        mCardHeaderBack?.setOnClickListener { backListener?.back() }

        // The coin burst hides itself after each run, so addCoins shows it again before playing.
        mLavCoins?.addEndListener(onEnd = {
            mLavCoins?.visibleShow = false
        })

        // Uses the organisation app name when the user's activation info has one, else the default
        // AI name string.
        mTvAiName?.text = context.getString(
            R.string.ai_name_point,
            UserManager.getUser().activateInfo?.orgAppName ?: context.getString(R.string.ai_name)
        )
    }

    fun setBackListener(backClickListener: BackClickListener) {
        this.backListener = backClickListener
    }

    /**
     * The counter always takes the new total; the burst plays only when the counter is visible and
     * add is positive, so addCoins(0, 50) just shows 50.
     */
    fun addCoins(add: Int, total: Int, isCrit: Boolean = false) {
        mCardCoinView?.setNumber(total)
        if (mCardCoinView?.visibility == VISIBLE && add > 0) {
            mLavCoins?.visibleShow = true
            mLavCoins?.playAnimation()
        }
    }

    fun playAnim(anim: JaneCardAnim, loop: Boolean = false) {
        val temp = mIcJane ?: return

        val animEntity = anim.animEntity
        // Set before the early return, so a repeated call for the current animation still switches
        // looping on or off; -1 is Lottie's infinite repeat count.
        temp.repeatCount = if (loop) -1 else 0
        if (currentAnim == anim) {
            return
        }
        temp.cancelAnimation()
        temp.setAnimation(animEntity.jsonFile)
        temp.imageAssetsFolder = animEntity.imageFolder
        // Clears any end listener left by an earlier coin animation so it can't restart the
        // default mid-play.
        temp.removeAllAnimatorListeners()
        currentAnim = anim

        if(anim == JaneCardAnim.GOT_LOTS_OF_COINS || anim == JaneCardAnim.GOT_COINS) {
            // Coin animations are one-offs: when one ends, the listener removes itself and loops
            // defaultAnim again.
            temp.addEndListener(onEnd = {
                temp.removeAllAnimatorListeners()
                playAnim(defaultAnim, true)
            })
        }

        temp.playAnimation()
    }

    fun setLayoutConfig(config: BaseJaneCardFragment.HeaderStyle) {
        // The cast after each level check throws ClassCastException if the config isn't the
        // matching subtype. Levels other than 2, 3 and 4 change nothing.
        if (config.level == 2) {
            config as BaseJaneCardFragment.RingStyle
            isShowBack = false
            mVCardRing?.visibility = View.VISIBLE
            mVCardRing?.setBackgroundResource(config.iconRes)
            // mTitleColor takes a color resource id, and 0 is ignored by its setter.
            mTitleColor = config.colorRes
        } else if (config.level == 3) {
            config as BaseJaneCardFragment.ValueStyle
            isShowBack = true
            mVCardRing?.visibleHide = true
        } else if (config.level == 4) {
            config as BaseJaneCardFragment.StepStyle
            // Level 4 hides the whole root row instead of adjusting single parts.
            mRlRoot?.visibleHide = true
        }
    }


    fun setRightButtonContent(value:String?) {
        // r is null when value is null, which leaves the button shown with no text and, through
        // the else branch, no background.
        val r = value?.isBlank()
        mTvCardRightButton?.visibleShow = !(r?:false)
        mTvCardRightButton?.text = value

        //可见
        if (r == false) {
            val layoutParams = mTvCardRightButton?.layoutParams
            layoutParams?.height = context?.resources?.getDimensionPixelSize(R.dimen.x48)!!

            val length = value?.length ?: 0
            // Width and background follow text length: "OK" (2 chars) gets x120 and the two-word
            // background, while "Done" (4 chars) gets x150 and the four-word one.
            when {
                length <=2 -> {
                    layoutParams?.width = context?.resources?.getDimensionPixelSize(R.dimen.x120)!!
                    mTvCardRightButton?.setBackgroundResource(R.mipmap.bg_edit_two_words)
                }
                length >2 -> {
                    layoutParams?.width = context?.resources?.getDimensionPixelSize(R.dimen.x150)!!
                    mTvCardRightButton?.setBackgroundResource(R.mipmap.bg_edit_four_words)
                }
            }
            // Layout params are reassigned so the changed width and height take effect.
            mTvCardRightButton?.layoutParams = layoutParams

        } else {
            mTvCardRightButton?.background = null
        }
    }

    fun setTitle(value:String) {
        val r = value.isBlank()
        // A blank title hides the whole title row, not only the text.
        mRlCardTitle?.visibleShow = !r
        mTvCardTitle?.text = value
    }

    /**
     * Makes the header visible and clears content; with isResetTitle the title row is hidden
     * through setTitle("").
     */
    fun showCardHeaderView(isResetTitle: Boolean = true) {
        visibility = VISIBLE
        if (isResetTitle)
            setTitle("")
        content = ""
    }

    /**
     * Delegates to showCardHeaderView with the same flag.
     */
    fun showRecyclerHeaderView(isResetTitle: Boolean = true) {
        showCardHeaderView(isResetTitle)
    }
}

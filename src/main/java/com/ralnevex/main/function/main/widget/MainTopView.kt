/*
 * Lays out and animates the home screen's header area as its height changes between a maximum and
 * a minimum. On the first layout pass it reads the measured sizes and derives a shared base margin
 * plus fixed offsets and move distances from dimension resources. It then places the children
 * through a set of margin setters. After that, the parent calls updateTopHeight, which turns the
 * current height into a collapse factor from 0 to 1. It feeds that factor through the same setters
 * to slide, shrink and fade the mascot, message, background, footer and action list.
 * updateTopHeight relies on initLayout having run first, because until then every offset and
 * distance is still zero.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.ralnevex.main.R
import com.ralnevex.widget.proportion.ProportionRelativeLayout
import effect.helper.view.ViewAlphaUtils
import kit.helper.view.ViewUtils
import com.ralnevex.main.function.main.widget.CardCoinsView as CoinsView

/**
 * @ClassName: MainTopView
 * @Description: 首页定位于头像部分的控件，动画处理较多
 */
class MainTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), MainFrameLayout.IMainContentTargetListener {


    /**
     * Base margin shared by the setters: half of the height left over after the y811 dimension is
     * taken from the view's height, so that band sits centred; it goes negative when the view is
     * shorter than the band.
     */
    private var mMargin = 0

    private var mIsInit: Boolean = false

    private var mBgView: View? = null

    private var mBgFooter: ProportionRelativeLayout? = null

    private var mFunctionContainer: View? = null

    private var mRlMessage: View? = null

    private var mCoinsView: CoinsView? = null

    private var mLavMascot: View? = null

    private var mFlPelmeTra: View? = null

    private var mIvShowBottomView: View? = null

    /**
     * Mascot size as measured on the first layout; the collapse shrinks the width from this value
     * and works the height out by aspect ratio.
     */
    private var mMascotWidth = 0f

    private var mMascotHeight = 0f

    private var mMessageHeight = 0f

    private var mMainActionList: View? = null

    /**
     * At full collapse the lower group's margin drops from mMargin to mMargin -
     * mBottomMoveDistance, which is minus the y80 dimension.
     */
    private var mBottomMoveDistance = 0f

    /**
     * At full collapse messageMargin ends at mMargin - mTopMoveDistance, which is the y160
     * dimension.
     */
    private var mTopMoveDistance = 0f

    /**
     * Width the mascot loses at full collapse; it scales linearly with the factor.
     */
    private var mMascotZoomDistance = 0f

    private var mMessageZoomDistance = 0f

    private var mBgBuildingGaussianBottomOffset = 0

    private var mLavMascotBottomOffset = 0

    private var mFlPelmeTraBottomOffset = 0

    private var mMessageTopOffset = 0

    private var mBubbleBottomOffset = 0

    private var mFunctionContainerTopOffset = 0

    private var mLavMessage: LottieAnimationView? = null

    private var mTvVoiceMessage: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mBgView = findViewById(R.id.rpl_bg)
        mBgFooter = findViewById(R.id.rpl_bg_footer)
        mRlMessage = findViewById(R.id.rl_message)
        mFunctionContainer = findViewById(R.id.bubble)
        mLavMessage = findViewById(R.id.lav_message)
        mCoinsView = findViewById(R.id.coinsView)
        mLavMascot = findViewById(R.id.lav_mascot)
        mFlPelmeTra = findViewById(R.id.fl_pelmetra)
        mIvShowBottomView = findViewById(R.id.iv_show_bottom_view)
        mMainActionList = findViewById(R.id.alv_main_action)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The flag keeps the derived margins from being recomputed on later passes, which the
        // layout-param changes below would otherwise keep triggering.
        if (!mIsInit) {
            mIsInit = true
            initLayout()
        }
    }

    private fun initLayout() {
        val maxHeight = context.resources.getDimension(R.dimen.y811).toInt()
        // For example, a height of 1000 px with a 900 px band gives a margin of 50.
        mMargin = (height - maxHeight) / 2
        //头像
        mMascotWidth = if (mLavMascot != null) {
            // The width and height can only be read here, after measuring, which is why this runs
            // from onLayout and not from onFinishInflate.
            mLavMascot!!.width.toFloat()
        } else {
            0f
        }

        mMascotHeight = if (mLavMascot != null) {
            mLavMascot!!.height.toFloat()
        } else {
            0f
        }

        //对话
        mMessageHeight = context.resources.getDimension(R.dimen.x272).toFloat()

        mBgBuildingGaussianBottomOffset = -context.resources.getDimension(R.dimen.y75).toInt()
        mLavMascotBottomOffset = context.resources.getDimension(R.dimen.x115).toInt()
        mFlPelmeTraBottomOffset = context.resources.getDimension(R.dimen.y30).toInt()
        mMessageTopOffset = context.resources.getDimension(R.dimen.y315).toInt()
        mFunctionContainerTopOffset = context.resources.getDimension(R.dimen.y245).toInt()
        mBubbleBottomOffset = context.resources.getDimension(R.dimen.y70).toInt()

        // Both distances include mMargin, so at factor 1 the margins land on fixed dimensions
        // whatever the view's height is.
        mBottomMoveDistance = mMargin + context.resources
            .getDimension(R.dimen.y80)
        mTopMoveDistance = mMargin - context.resources
            .getDimension(R.dimen.y160)

        mMascotZoomDistance = context.resources.getDimension(R.dimen.x30)
        mMessageZoomDistance = context.resources.getDimension(R.dimen.x30)


        setBgViewMargin(mMargin)
        setFunctionContainerMargin(mMargin)
        setMessageMargin(mMargin)
        setVoiceMessageMargin(mMargin)
        setLavMascotMargin(mMargin)
        setFlPelmetraMargin(mMargin)
        setBubbleViewMargin(mMargin)

        if (mBgFooter != null) {
            // The footer is given the full width and the base margin as its height.
            mBgFooter!!.setSize(width, mMargin)
        }

    }

    /**
     * Both message views get the same bottom margin; a newHeight of 0 or less leaves their height
     * as it is.
     */
    private fun setMessageMargin(margin: Int, newHeight: Int = 0) {
        if (mRlMessage != null) {
            val mLayoutParams = mRlMessage!!.layoutParams as LayoutParams
            mLayoutParams.bottomMargin = mMessageTopOffset + margin
            if (newHeight > 0) {
                mLayoutParams.height = newHeight
            }
            // Assigning layoutParams back is what makes the view request a new layout; changing
            // the object alone would not.
            mRlMessage!!.layoutParams = mLayoutParams
        }
        if (mLavMessage != null) {
            val mLayoutParams = mLavMessage!!.layoutParams as LayoutParams
            mLayoutParams.bottomMargin = margin + mMessageTopOffset
            if (newHeight > 0) {
                mLayoutParams.height = newHeight
            }
            mLavMessage!!.layoutParams = mLayoutParams
        }
    }

    private fun setLavMascotMargin(margin: Int) {
        if (mLavMascot != null) {
            val mLayoutParams = mLavMascot!!.layoutParams as LayoutParams
            mLayoutParams.bottomMargin = margin + mLavMascotBottomOffset
            mLavMascot!!.layoutParams = mLayoutParams
        }
    }

    /**
     * Used during the animation to resize the mascot; the third argument is a margin before the
     * mascot's own offset is added.
     */
    private fun setLavMascotMargin(newWidth: Int, newHeight: Int, newTopMargin: Int) {
        if (mLavMascot != null) {
            val mLayoutParams = mLavMascot!!.layoutParams as LayoutParams
            mLayoutParams.width = newWidth
            mLayoutParams.height = newHeight
            mLayoutParams.bottomMargin = newTopMargin + mLavMascotBottomOffset
            mLavMascot!!.layoutParams = mLayoutParams
        }
    }


    private fun setBgViewMargin(margin: Int) {
        if (mBgView != null) {
            val mLayoutParams = mBgView!!.layoutParams as LayoutParams
            //底部背景
            mLayoutParams.bottomMargin = margin
            mBgView!!.layoutParams = mLayoutParams
        }

    }

    private fun setFlPelmetraMargin(margin: Int) {
        if (mFlPelmeTra != null) {
            val layoutParams = mFlPelmeTra!!.layoutParams as LayoutParams
            layoutParams.bottomMargin = margin + mFlPelmeTraBottomOffset
            mFlPelmeTra!!.layoutParams = layoutParams
        }

    }

    private fun setBubbleViewMargin(margin: Int) {
    }

    private fun setFooterViewMargin(margin: Int) {
        if (mBgFooter != null) {
            val mLayoutParams = mBgFooter!!.layoutParams as LayoutParams
            //底部背景
            mLayoutParams.bottomMargin = margin
            mBgFooter!!.layoutParams = mLayoutParams
        }

    }

    private fun setFunctionContainerMargin(margin: Int) {
        if (mFunctionContainer != null) {
            val layoutParams = mFunctionContainer!!.layoutParams as LayoutParams
            layoutParams.bottomMargin = margin + mFunctionContainerTopOffset
            mFunctionContainer!!.layoutParams = layoutParams
        }

    }

    private fun setVoiceMessageMargin(margin: Int) {
        if (mTvVoiceMessage != null) {
            val layoutParams = mTvVoiceMessage!!.layoutParams as LayoutParams
            layoutParams.topMargin = margin
            mTvVoiceMessage!!.layoutParams = layoutParams
        }

    }

    /**
     * Called with the container's current height; each call sets every margin from scratch, so
     * calls need no fixed order between them.
     */
    override fun updateTopHeight(maxHeight: Int, minHeight: Int, currentHeight: Int) {
        // 显示隐藏控制
        val isMax = maxHeight == currentHeight
        if (mIvShowBottomView != null) {
            ViewUtils.setVisible(mIvShowBottomView!!, isMax)
        }
        if (mLavMascot != null) {
            mLavMascot!!.isClickable = isMax
        }

        //系数
        val factor = (maxHeight - currentHeight) / (maxHeight - minHeight).toFloat()

        // Only the voice message keeps this value; the later setMessageMargin call replaces the
        // message views' margin.
        val messageMargin = (mMargin - mTopMoveDistance * factor).toInt()
        setMessageMargin(messageMargin)
        setVoiceMessageMargin(messageMargin)
        val currentMargin = (mMargin - mBottomMoveDistance * factor).toInt()
        // 头像动画
        val targetWidth = mMascotWidth - mMascotZoomDistance * factor
        // 保持头像宽高比
        val targetHeight = 266 * targetWidth / 310
        setBgViewMargin(currentMargin)
        // The margin drops by however much the mascot's height has shrunk, so the message stays on
        // the mascot's top edge.
        val lavPheight = currentMargin - (mMascotHeight - targetHeight)
        val targetMessageMargin = (lavPheight - mMessageZoomDistance * factor).toInt()
        // The message also shrinks in height by the same zoom distance times the factor.
        setMessageMargin(
            targetMessageMargin,
            (mMessageHeight - mMessageZoomDistance * factor).toInt()
        )
        setFunctionContainerMargin(targetMessageMargin)
        setLavMascotMargin(
            targetWidth.toInt(),
            targetHeight.toInt(),
            currentMargin
        )
        setFlPelmetraMargin(currentMargin)
        setBubbleViewMargin(currentMargin)
        // 动画
        setFooterViewMargin((-mBottomMoveDistance * factor).toInt())
        ViewAlphaUtils.setAlpha(mBgFooter, 1 - factor)

        if (minHeight != currentHeight) {
            if (mMainActionList != null) {
                // The action list is visible only while its tag is true; the tag is set elsewhere.
                ViewUtils.setVisible(mMainActionList!!, mMainActionList!!.tag == true)
            }
            // The list fades three times faster; for example, factor 0.2 gives alpha 0.4, and from
            // factor 1/3 onward it is fully transparent.
            ViewAlphaUtils.setAlpha(mMainActionList, 1 - factor * 3)

        } else {
            if (mMainActionList != null) {
                ViewUtils.setVisible(mMainActionList!!, false)
            }
        }
    }
}

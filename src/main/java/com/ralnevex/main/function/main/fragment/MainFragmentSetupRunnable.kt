/*
 * Wires up a MainFragment's views when run, reaching into the fragment's view fields and
 * presenter. It attaches slide callbacks, builds the chat adapter with recommendation cards, and
 * registers click, touch, editor and keyboard listeners. Most handlers act only while presenter's
 * pendingTime is null, so taps are ignored during a pending timed answer; with no presenter that
 * check passes as well. Views are reached by safe calls, so an unbound one is skipped, and only
 * mIvVoice is looked up here. It ends by refreshing coins and calling initData.
 */
package com.ralnevex.main.function.main.fragment

import android.content.Context
import android.text.InputFilter
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralnevex.utils.net.NetWorkUtils as NetworkUtils
import app.stats.upload.StatsUploader
import app.main.adapter.VoiceChatAdapter
import app.card.bundle.JaneTextPool
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.widget.KeyboardLayout
import com.ralnevex.main.function.main.widget.MainFrameLayout
import com.ralnevex.main.function.settings.activity.CoinActivity
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.utils.filter.EmojiFilter
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.toast.ToastUtil
import androidx.core.view.isVisible

/**
 * MainFragment 在 onActivityCreated 中投递的初始化任务
 *
 * 设置滑动回调、引导动画、RecyclerView适配器、点击与触摸监听、Emoji过滤器等。
 */
class MainFragmentSetupRunnable(private val fragment: MainFragment) : Runnable {

    override fun run() {
        // The slide callbacks refresh the bottom bar and restart the idle animation when no timed
        // answer is pending. They report event 100021 with type "1" on show and "0" on hide, and
        // showBottomDoneCallback is left empty.
        fragment.mMainFrameLayout?.setCallback(object : MainFrameLayout.ICallback {

            override fun showBottomDoneCallback() {
            }

            override fun hideBottomDoneCallback() {
                fragment.refreshBottomVisibility()
            }

            override fun slideShowBottomActionCallback() {
                fragment.refreshBottomVisibility()

                if (null == fragment.presenter?.pendingTime && fragment.mMainJaneAnimHelper != null) {
                    fragment.mMainJaneAnimHelper!!.playIdle(false)
                }

                StatsUploader.reportImmediately(100021, mapOf("type" to "1"))
            }

            override fun slideHideBottomActionCallback() {
                StatsUploader.reportImmediately(100021, mapOf("type" to "0"))
            }

            override fun upSlidingCallback() {
                // 向上滑动时播放 idle 动画
                if (null == fragment.presenter?.pendingTime && fragment.mMainJaneAnimHelper != null) {
                    fragment.mMainJaneAnimHelper!!.playIdle(false)
                }
            }
        })
        fragment.mGoodsMarqueeView?.isShowIcon = true
        fragment.mIvVoice = fragment.view?.findViewById(R.id.iv_voice)
        // When the host is a MainActivity and isVoiceHidden() returns a value, the icon is shown
        // exactly when that value is false; otherwise the current state is kept, with INVISIBLE
        // turned into GONE.
        fragment.mIvVoice?.visibility =
            if ((fragment.activity as? MainActivity)?.isVoiceHidden()?.not() ?: (fragment.mIvVoice!!.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
        //播放指南动画
        //是否显示指导动画
        if (SPUtils.getBoolean("sp_show_guide_animation", true)) {
            // The guide flag defaults to true when the key is absent, so the guide plays instead
            // of the greeting until it is stored as false.
            fragment.showJaneGuideView()
        } else {
            if (null != fragment.mMainJaneAnimHelper) {
                fragment.mMainJaneAnimHelper!!.playGreeting()
            }
        }
        // Item taps pass only when position is non-negative and ClickUtil.isClick() allows it. An
        // item with status 0 then starts a timed answer with its time and content, unless one is
        // already pending.
        fragment.mAdapter = VoiceChatAdapter(
            mSendTimeListener = {
                fragment.presenter?.pendingTime
            },
            mOnClick = { position ->
                if (position >= 0 && ClickUtil.isClick()) {
                    val item = fragment.mAdapter.getItem(position)
                    if (null != item && item.status == 0 && null == fragment.presenter?.pendingTime) {
                        fragment.presenter?.beginTimedAnswer(
                            item.time,
                            item.content
                        )
                    }
                }
            })
        //推荐数据
        val recommendCards = fragment.presenter?.buildRecommendCards()
        // Recommendation cards are added before the adapter is attached to the RecyclerView below.
        fragment.mAdapter.addDataAndNotify(recommendCards)
        val activity = fragment.activity
        val layoutManager = LinearLayoutManager(activity)
        fragment.mRecyclerView?.layoutManager = layoutManager
        fragment.mRecyclerView?.adapter = fragment.mAdapter

        //点击相关监听
        fragment.mIvSetting?.setOnClickListener(fragment)
        // The fragment itself handles these clicks in its own onClick, along with mIvSetting
        // above.
        fragment.mIvNotify?.setOnClickListener(fragment)
        fragment.mIvTts?.setOnClickListener(fragment)
        fragment.mTvMessage?.setOnClickListener(fragment)
        fragment.mIvHideBottom?.setOnClickListener(fragment)
        fragment.mIvShowBottom?.setOnClickListener(fragment)
        fragment.mPelmeTraView?.setOnClickListener(fragment)
        fragment.mLavMascot?.setOnClickListener(fragment)
        fragment.mIvHelp?.setOnClickListener(fragment)
        fragment.mBottomVoice?.setOnClickListener(fragment)
        // The keyboard listener is registered only when the host is a MainActivity. On each change
        // the keyboard bar's bottom margin becomes the inset, and that bar swaps visibility with
        // the voice bar: visible=true with inset 600 gives margin 600, keyboard bar shown, voice
        // bar hidden. The cast needs RelativeLayout params on that bar.
        if (activity is MainActivity) {
            //软键盘监听
            activity.setKeyboardListener(object : KeyboardLayout.KeyboardLayoutListener {
                    override fun onKeyboardStateChanged(visible: Boolean, bottomInset: Int) {
                        if (fragment.mBottomKeyboard != null) {
                            val params =
                                fragment.mBottomKeyboard?.layoutParams as RelativeLayout.LayoutParams
                            params.bottomMargin = bottomInset
                            fragment.mBottomKeyboard?.layoutParams = params
                        }
                        fragment.mBottomKeyboard?.let { it.isVisible = visible }
                        fragment.mBottomVoice?.let { it.isVisible = !visible }
                    }
                })
        }

        //点击消息区域进入编辑状态
        fragment.mIvShowKeyboard?.setOnClickListener {
            // Opening the keyboard also requires the fragment to be visible, and reports event
            // 100026.
            if (null == fragment.presenter?.pendingTime &&
                ClickUtil.isClick() && fragment.isVisible
            ) {
                StatsUploader.report(100026)
                KeyboardUtil.showSoftInput(fragment.mEditText)
            }
        }

        //点击退出编辑状态
        fragment.mIvShowVoice?.setOnClickListener {
            if (null == fragment.presenter?.pendingTime) {
                StatsUploader.report(100025)
                fragment.hideKeyboardIfNeeded(activity)
            }
        }

        //积分
        fragment.mCoinsView?.setOnClickListener{
            // A null context does nothing; without a network a toast is shown and the listener
            // returns before reporting 100107 or opening CoinActivity.
            if (ClickUtil.isClick()) {
                val context: Context? = fragment.context
                context?.let {
                    if (!NetworkUtils.isAvailable(it)) {
                        ToastUtil.showNetworkErrorMsg()
                        return@setOnClickListener
                    }
                    StatsUploader.report(100107)
                    it.startActivity(CoinActivity.newIntent(it))
                }
            }
        }

        // Touches pass through unconsumed while the keyboard bar exists but is not VISIBLE.
        // Otherwise, including when the bar is null, every event is consumed and an ACTION_UP
        // closes the keyboard.
        fragment.mTouchInterceptor?.setOnTouchListener(View.OnTouchListener { _, event ->
            // 底部栏不可见时不拦截触摸事件
            if (null != fragment.mBottomKeyboard && fragment.mBottomKeyboard?.visibility != View.VISIBLE) {
                return@OnTouchListener false
            }

            if (event.action == MotionEvent.ACTION_UP) {
                fragment.hideKeyboardIfNeeded(activity)
            }
            true
        })
        // Assigning this array replaces any filters set earlier, leaving EmojiFilter as the only
        // one.
        fragment.mEditText?.filters =
            arrayOf<InputFilter>(EmojiFilter())
        // Send and Done from the IME reuse mTvSend's click handler, so both paths share its
        // checks; other actions return false and keep default handling.
        fragment.mEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.mTvSend?.callOnClick()
                    return true
                }
                return false
            }
        })

        // content is the live Editable, so it is turned into a String before setText("") clears
        // it; null or empty input only shows a toast.
        fragment.mTvSend?.setOnClickListener {
            val mPresenter = fragment.presenter
            val content = fragment.mEditText?.text
            if (null == mPresenter?.pendingTime) {
                if (null == content || content.isEmpty()) {
                    ToastUtil.showCustomToast("请输入内容")
                } else {
                    fragment.sendTextMessage(content.toString())
                    fragment.mEditText?.setText("")
                    fragment.hideKeyboardIfNeeded(activity)
                }
            }
        }

        //点击相关问题
        fragment.mQuestionView?.onTagClickListener = { view, content ->
            if (null == fragment.presenter?.pendingTime) {
                // The tapped tag is removed first, so getContentStr() lists only the remaining
                // tags. A text chosen from them by JaneTextPool.pickRandomText is shown after the
                // tapped text is sent and reported as event 100055. If getContentStr() returns
                // null, the tag is still removed but nothing is sent.
                fragment.mQuestionView?.removeItemView(view)
                val contentStr = fragment.mQuestionView?.getContentStr()
                if (contentStr != null) {
                    val contents: Array<String> = contentStr.toTypedArray()
                    val randomText = JaneTextPool.instance.pickRandomText(*contents)
                    fragment.sendTextMessage(content)
                    StatsUploader.reportWithExtra(100055, mapOf("type" to "0", "content" to content))
                    fragment.mQuestionView?.showData(randomText)
                }
            }
        }
        fragment.presenter?.refreshMessageIcon()

        // 气泡点击事件
        fragment.mBubble?.setBubbleItemClickListener { item ->
            if (!ClickUtil.isClick()) return@setBubbleItemClickListener
            if (fragment.presenter?.pendingTime != null) return@setBubbleItemClickListener
            fragment.onBubbleItemClick(item)
        }

        // Coins and initData run last, after the adapter and all listeners above are attached.
        fragment.refreshCoins()
        fragment.initData()
    }
}

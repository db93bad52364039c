/*
 * Shows a full-screen daily reminder overlay with four cards: morning weather, hot news, evening
 * news and instant messages. setData picks the card set for a show type, fills the RecyclerView
 * adapters and speaks a summary through TtsController. It speaks only when AppUtil reports the
 * activity in the foreground. From the weather card, the "more" link flips to the news card, and
 * from the news card it flips to the evening card. Close clicks, the instant-message "more" link
 * and voice-button visibility are reported through callbacks that the host must register, because
 * a callback left unset makes its event do nothing.
 */
package com.ralnevex.main.function.main.widget

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.ListUtils
import com.ralnevex.voicelib.utils.AppUtil
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.toast.ToastUtil

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import app.media.TtsController
import app.main.adapter.DailyReminderNewsAdapter
import app.main.adapter.InstantMsgAdapter
import app.main.adapter.WeatherAdapter
import app.data.entity.HotTopic
import app.data.entity.InstantMsgEntity
import app.card.bundle.WeatherHelper

/**
 * 每日提醒
 * 1. 播放天气早报:  播报天气安排
 * 2. 早间天气之后，可翻转查看热点新闻
 * 3. 播放晚间热点新闻
 * 4. 播放即时消息
 */
class DailyReminderView : FrameLayout {

    /**
     * Card containers; setData and the flip animations switch their visibility so that normally
     * only one card is visible.
     */
    private var mRlWeather: RelativeLayout? = null
    private var mRlNews: RelativeLayout? = null
    private var mRlEvening: RelativeLayout? = null
    private var mRlInstantMsg: RelativeLayout? = null
    private var mRvWeatherList: RecyclerView? = null
    private var mRvNewsList: RecyclerView? = null
    private var mRvInstantMsg: RecyclerView? = null
    private var mWeatherMore: View? = null
    private var mNewsMore: View? = null
    private var mInstantMsgMore: View? = null

    private var mTitle: TextView? = null
    private var mFlReminder: FrameLayout? = null
    private var mWeatherTipContent: TextView? = null
    /**
     * Stays null until setShowVoiceCallback is called, and every call goes through ?., so
     * showVoice events are dropped before registration.
     */
    private var mShowVoiceCallback: IShowVoiceCallback? = null

    private var mWeatherAdapter: WeatherAdapter? = null
    private var mNewsAdapter: DailyReminderNewsAdapter? = null
    private var mInstantMsgAdapter: InstantMsgAdapter? = null

    /**
     * Every constructor calls init, so the layout is inflated and listeners are wired however the
     * view is created.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Shared by the weather, news and evening close buttons; null means those buttons do nothing.
     */
    private var mCloseCallback: ICloseCallback? = null

    private var mInstantMsgCloseCallback: IInstantMsgCloseCallback? = null

    fun setShowVoiceCallback(callback: IShowVoiceCallback) {
        this.mShowVoiceCallback = callback
    }

    /**
     * Binds views from view_daily_reminder by id. Close views are kept as locals because only
     * their listeners are needed afterwards.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_daily_reminder, this)
        mFlReminder = findViewById(R.id.fl_reminder)
        mRlWeather = findViewById(R.id.rl_weather)
        mRlNews = findViewById(R.id.rl_news)
        mRlEvening = findViewById(R.id.rl_evening)
        mRlInstantMsg = findViewById(R.id.rl_instantmsg)
        mWeatherMore = findViewById(R.id.tv_weather_more)
        mNewsMore = findViewById(R.id.tv_news_more)
        mInstantMsgMore = findViewById(R.id.tv_instantmsg_more)
        mTitle = findViewById(R.id.tv_news_tip)
        mWeatherTipContent = findViewById(R.id.tv_weather_tip_content)
        mRvWeatherList = findViewById(R.id.rv_weather_list)
        mRvNewsList = findViewById(R.id.rv_news_list)
        mRvInstantMsg = findViewById(R.id.rv_instantmsg_list)
        val tvWeatherClose = findViewById<View>(R.id.iv_weather_close)
        val tvNewsClose = findViewById<View>(R.id.iv_news_close)
        val tvEveningClose = findViewById<View>(R.id.iv_evening_close)
        val tvInstantMsgClose = findViewById<View>(R.id.iv_instantmsg_close)
        // The listener reads mCloseCallback when clicked, not when wired, so a callback set after
        // init still takes effect.
        val closeListener = OnClickListener {
            mCloseCallback?.invoke()
        }
        val imClose = OnClickListener {
            mInstantMsgCloseCallback?.invoke(INSTANTMSG_CLOSE_TYPE_DEFAULT)
        }
        tvWeatherClose?.setOnClickListener(closeListener)
        tvNewsClose?.setOnClickListener(closeListener)
        tvEveningClose?.setOnClickListener(closeListener)
        tvInstantMsgClose?.setOnClickListener(imClose)

        // Each "more" link acts only when ClickUtil.isClick() returns true.
        mWeatherMore?.setOnClickListener {
            if (ClickUtil.isClick()){
                playFlipAnimation()
            }
        }
        mNewsMore?.setOnClickListener {
            if (ClickUtil.isClick()){
                playEveningFlipAnimation()
            }
        }
        mInstantMsgMore?.setOnClickListener {
            if (ClickUtil.isClick()){
                mInstantMsgCloseCallback?.invoke(INSTANTMSG_CLOSE_TYPE_MSG_LIST)
            }
        }
        // All cards start hidden, and nothing is visible until setData chooses a card.
        mRlNews?.let { it.isVisible = false }
        mRlEvening?.let { it.isVisible = false }
        mNewsMore?.let { it.isVisible = false }
        mRlWeather?.let { it.isVisible = false }
        mRlInstantMsg?.let { it.isVisible = false }
    }

    /**
     * Flips news to evening. Animators are inflated again on each call, so repeated flips do not
     * share state. The incoming animation starts only when the outgoing one ends, so the cards
     * swap at the midpoint.
     */
    private fun playEveningFlipAnimation(){
        val oa1 = AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_out) as AnimatorSet
        val oa2 = AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_in) as AnimatorSet
        oa1.setTarget(mRlNews)
        oa2.setTarget(mRlEvening)
        oa1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Guards against a missing card, in which case the flip stops and the incoming
                // animation never starts.
                if (mRlNews == null || mRlEvening == null) {
                    return
                }
                mRlNews?.visibility = View.GONE
                mRlEvening?.visibility = View.VISIBLE

                // 语音播报晚间热点
                TtsController.speak(MainApplication.getApplication(), resources.getString(R.string.daily_reminder_news_tip3))
                // Shows the voice control once the evening card is visible; setEveningData hides
                // it.
                mShowVoiceCallback?.showVoice(true)
                oa2.start()
            }
        })
        oa1.start()
    }

    /**
     * Flips weather to news using the same out/in animator pair, with no speech on this path.
     */
    private fun playFlipAnimation() {
        val oa1 = AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_out) as AnimatorSet
        val oa2 = AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_in) as AnimatorSet
        oa1.setTarget(mRlWeather)
        oa2.setTarget(mRlNews)
        oa1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (mRlNews == null || mRlWeather == null) {
                    return
                }
                mRlNews?.visibility = View.VISIBLE
                mRlWeather?.visibility = View.GONE
                oa2.start()
            }
        })
        oa1.start()
    }

    fun setCloseCallback(callback: ICloseCallback) {
        this.mCloseCallback = callback
    }

    fun setInstantMsgCloseCallback(callback: IInstantMsgCloseCallback){
        this.mInstantMsgCloseCallback = callback
    }

    /**
     * 显示多个类别 需要不同的UI展示, 数据不同，Adapter
     * @param list
     * @param showType
     */
    fun setData(list: List<Any>, showType: Int, showTransparentBg: Boolean = false) {
        // Background is transparent when requested; otherwise it is a translucent black.
        if (showTransparentBg){
            mFlReminder?.setBackgroundColor(ContextCompat.getColor(context, R.color.mtrl_btn_transparent_bg_color))
        }else {
            mFlReminder?.setBackgroundColor(ContextCompat.getColor(context, R.color.br_black_a80))
        }
        // A showType not listed here changes only the background. The list is cast without checks,
        // so its element type must match the show type.
        when (showType) {
            REMINDER_TYPE_MORNING -> {
                // 天气 展示
                setMorningData(list as List<HotTopic>)
            }
            REMINDER_TYPE_EVENING -> {
                setEveningData(list as List<HotTopic>)
            }
            REMINDER_TYPE_INSTANTMSG -> {
                setInstantMsgData(list as List<InstantMsgEntity>)
            }
        }
    }

    /**
     * 设置热点新闻的数据
     */
    private fun setNewsData(hotTopicEntities: List<HotTopic>?) {
        // Creates a new adapter on each call, replacing the previous list and its click listener.
        mNewsAdapter = DailyReminderNewsAdapter(hotTopicEntities)
        mNewsAdapter?.setOnRecyclerViewItemChildClickListener(object : RecycleViewAdapter.OnRecyclerViewItemChildClickListener {
            override fun onItemChildClick(adapter: RecycleViewAdapter<Any>, view: View, position: Int) {
                mNewsAdapter?.let {
                    val data = it.getItem(position) as HotTopic

                    // Opens the topic's href in a viewer activity. FLAG_ACTIVITY_NEW_TASK is
                    // needed because the view's context might not be an Activity.
                    val browserIntent = Intent()
                    val content_url = Uri.parse(data.href)
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    browserIntent.action = Intent.ACTION_VIEW
                    browserIntent.data = content_url
                    // With no app to handle the URI, a toast is shown instead of crashing.
                    try {
                        context.startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                        ToastUtil.showCustomToast(R.string.can_not_open)
                        e.printStackTrace()
                    }
                }
            }
        })
        mRvNewsList?.adapter = mNewsAdapter
        mRvNewsList?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * 设置晚间播放热点新闻
     */
    private fun setEveningData(hotTopicEntities: List<HotTopic>?) {
        // Reuses the news card for the evening flow and only changes its title.
        mTitle?.text = resources.getString(R.string.daily_reminder_news_evening)
        if (AppUtil.isActivityForeground(context)) {
            // 晚间播放热点
            TtsController.speak(MainApplication.getApplication(), resources.getString(R.string.daily_reminder_news_tip))
        }

        // Shows the news card with its "more" link so that the user can flip to the evening card.
        mRlWeather?.let { it.isVisible = false }
        mRlNews?.let { it.isVisible = true }
        mRlEvening?.let { it.isVisible = false }
        mNewsMore?.let { it.isVisible = true }
        mRlInstantMsg?.let { it.isVisible = false }
        mShowVoiceCallback?.showVoice(false)

        setNewsData(hotTopicEntities)
    }

    /**
     * 播放天气预报，天气安排，以及热点新闻
     */
    private fun setMorningData(hotTopicEntities: List<HotTopic>?) {
        // 天气早报
        val weatherData = WeatherHelper.getWeatherData()
        // The tip uses only the first forecast entry, passed through WeatherHelper.matchPattern.
        var dayWeather: String? = null
        if (!ListUtils.isEmpty(weatherData.forecastDataList)){
            dayWeather = weatherData.forecastDataList?.let {
                it[0]?.dayWeather
            }
            dayWeather = WeatherHelper.matchPattern(dayWeather)
        }
        // When no tip text results, the tip view's visibility is left as it was.
        if (!TextUtils.isEmpty(dayWeather)){
            mWeatherTipContent?.let { it.isVisible = true }
            mWeatherTipContent?.text = dayWeather
        }
        // The adapter receives the whole forecast list, including a null or empty one.
        mWeatherAdapter = WeatherAdapter(weatherData.forecastDataList)
        mRvWeatherList?.adapter = mWeatherAdapter
        mRvWeatherList?.layoutManager = LinearLayoutManager(context)
        // 先播天气
        if (AppUtil.isActivityForeground(context)) {
            TtsController.speak(MainApplication.getApplication(), WeatherHelper.buildWeatherSummary())
        }
        // Only the weather card and its "more" link are shown. The news card waits for the flip.
        mWeatherMore?.let { it.isVisible = true }
        mRlWeather?.let { it.isVisible = true }
        mRlNews?.let { it.isVisible = false }

        mRlEvening?.let { it.isVisible = false }
        mRlInstantMsg?.let { it.isVisible = false }

        // With no hot topics the weather card still shows, and any news adapter from an earlier
        // call stays in place.
        if (hotTopicEntities.isNullOrEmpty()) {
            return
        }
        setNewsData(hotTopicEntities)
    }

    /**
     * 播放碎消息
     */
    private fun setInstantMsgData(instantMsgList: List<InstantMsgEntity>){
        // Speaks the title, then each message's ttsContent joined with no separator, then the
        // hint. For example, messages "A" and "B" are spoken as title + "AB" + hint. The card is
        // filled whether or not speech runs.
        if (AppUtil.isActivityForeground(context)){
            val instantMsgContent = StringBuilder()
            instantMsgContent.append(resources.getString(R.string.gs_message_instant_title))
            instantMsgList.forEach {
                instantMsgContent.append(it.ttsContent)
            }
            instantMsgContent.append(resources.getString(R.string.gs_message_instant_hint))
            TtsController.speak(MainApplication.getApplication(), instantMsgContent.toString())
        }

        // mWeatherMore is not touched here; it sits inside the hidden weather card.
        mRlWeather?.let { it.isVisible = false }
        mRlNews?.let { it.isVisible = false }
        mRlEvening?.let { it.isVisible = false }
        mNewsMore?.let { it.isVisible = false }
        mRlInstantMsg?.let { it.isVisible = true }
        mInstantMsgMore?.let { it.isVisible = true }
        // Creates a new adapter for every call; the layout manager is also replaced each time.
        mInstantMsgAdapter = InstantMsgAdapter(instantMsgList)
        mRvInstantMsg?.adapter = mInstantMsgAdapter
        mRvInstantMsg?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * A fun interface, so hosts can pass a lambda; it is used only by the three
     * non-instant-message close buttons.
     */
    fun interface ICloseCallback {
        operator fun invoke()
    }

    fun interface IInstantMsgCloseCallback{
        /**
         * The close button passes INSTANTMSG_CLOSE_TYPE_DEFAULT. The "more" link passes
         * INSTANTMSG_CLOSE_TYPE_MSG_LIST, so the listener can tell the two apart.
         */
        operator fun invoke(type: Int)
    }

    /**
     * Receives true after the evening flip and false when evening data is set.
     */
    fun interface IShowVoiceCallback {
        fun showVoice(isShow: Boolean)
    }

    companion object {
        /**
         * Show types accepted by setData.
         */
        const val REMINDER_TYPE_MORNING = 1
        const val REMINDER_TYPE_EVENING = 2
        const val REMINDER_TYPE_INSTANTMSG = 3

        /**
         * Values passed to IInstantMsgCloseCallback.
         */
        const val INSTANTMSG_CLOSE_TYPE_DEFAULT = 0
        const val INSTANTMSG_CLOSE_TYPE_MSG_LIST = 1
    }
}

/*
 * A full-screen recommendation overlay that inflates its own layout, speaks a prompt and lays a
 * blurred capture of the host screen behind a content panel. setData picks one of two modes. In
 * word mode it shows a tag cloud and a list of example sentences. In disease mode it shows a
 * rotating three-item question list plus horizontally paged cards of information and expert
 * answers. Most user actions report a stats event, check the network and then pass text to
 * mNplCallback or open an activity, then call mCloseCallback. The host sets the callbacks and
 * calls setBlurView, showAnim and hideAnim around these.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.TtsController
import app.stats.upload.StatsUploader
import app.main.adapter.MeasureWordExampleAdapter
import app.main.adapter.MeasureWordTagAdapter
import app.main.adapter.QuestionRecommendAdapter
import app.main.adapter.SuggestionAdapter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity
import com.ralnevex.main.function.health.search.activity.VideoSearchActivity
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.QuestionRecommendData.AskSearchDataEntity
import com.ralnevex.voicelib.data.QuestionRecommendData.QuestionRecommendEntity
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.widget.flowlayout.TagFlowLayout
import com.ralnevex.widget.toast.ToastUtil
import jp.wasabeef.blurry.Blurry
import java.util.Random

/**
 * 问题推荐的自定义View
 */
class QuestionRecommendView : FrameLayout {

    /**
     * Receives the text the user picked: a tag's type, an example's content, or a suggested
     * question.
     */
    fun interface INplCallback {
        fun invoke(content: String)
    }

    /**
     * Only the close button passes a message; every other path calls it with no argument, so the
     * default null is what the host sees there.
     */
    interface ICloseCallback {
        fun invoke(showMessage: String? = null)
    }

    /**
     * Receives the stored replacement data when "not all" is tapped, after it has been queued for
     * speech.
     */
    fun interface IReplaceJsonDataCallback {
        fun invoke(entity: ReplaceData.ReplaceJsonData)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * View references filled in init by findViewById; they are nullable, so every later access
     * goes through ?. and quietly does nothing if an id is absent from the layout.
     */
    private var mBlurView: ImageView? = null
    private var mPrlContent: View? = null
    private var mSWordTop: View? = null
    private var mSWordBottom: View? = null
    private var mTflWords: TagFlowLayout? = null
    private var mExample: RecyclerView? = null
    private var mAsk: RecyclerView? = null

    /**
     * 词语的分割线
     */
    private var mVWordsLine: View? = null

    /**
     * 例句标题
     */
    private var mLlExampleTitle: View? = null

    /**
     * 例句标题的分割线
     */
    private var mVExampleTitleLine: View? = null

    /**
     * 例句的分割线
     */
    private var mVExampleLine: View? = null

    /**
     * 词语的adapter
     */
    private var mWordAdapter: MeasureWordTagAdapter? = null

    /**
     * 关闭的回调
     */
    internal var mCloseCallback: ICloseCallback? = null

    /**
     * 点击推荐内容时的回调，把内容返回给外面
     */
    internal var mNplCallback: INplCallback? = null

    /**
     * 替换语句用于朗读的数据
     */
    private var mReplaceJsonData: ReplaceData.ReplaceJsonData? = null
    /**
     * 当点击替换语句时的回调，返回给外部使用
     */
    private var mReplaceJsonDataCallback: IReplaceJsonDataCallback? = null

    /**
     * Set by setData to "selftest" or "disease" and null before that, so the close and "not all"
     * clicks report no stats event until data has been set.
     */
    private var mStatisticsType: String? = null

    /**
     * The full question list in disease mode; getNextAsk reads it together with mAskNextIndex, and
     * the index survives across refresh clicks so each refresh continues where the last stopped.
     */
    private var mAskList: List<String>? = null

    private var mLlRefresh: View? = null
    private var mAskNextIndex: Int = 0

    /**
     * Shared setup for all three constructors: inflates the layout into this view, looks up
     * children, wires the fixed click listeners and starts speaking the opening prompt.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_question_recommend, this)
        mBlurView = findViewById(R.id.blurView)
        mPrlContent = findViewById(R.id.prl_content)

        // Closing reports the current mode, hands the host a follow-up message and speaks that
        // same message.
        findViewById<View>(R.id.iv_close).setOnClickListener {
            if (!ClickUtil.isClick()) {
                return@setOnClickListener
            }
            mStatisticsType?.let {
                StatsUploader.reportWithExtra(100152, mapOf("type" to it))
            }

            val content = context.getString(R.string.you_can_continue_to_ask_me_other_questions)
            mCloseCallback?.invoke(content)

            TtsController.speak(
                MainApplication.getApplication(),
                content
            )
        }
        mTflWords = findViewById(R.id.tfl_words)
        mVWordsLine = findViewById(R.id.v_words_line)
        mTflWords?.setOnTagClickListener(TagFlowLayout.OnTagClickListener { view, position, parent ->
            if (!ClickUtil.isClick()) {
                return@OnTagClickListener true
            }
            // A position without an item ends the click silently, before any stats event is sent.
            val adapter = mWordAdapter?.getItem(position) ?: return@OnTagClickListener true
            // The stats event goes out before the network check, so taps made while offline are
            // still counted.
            StatsUploader.reportWithExtra(
                100149,
                mapOf("type" to adapter.type)
            )
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return@OnTagClickListener true
            }
            // The tag's type string, not a display label, is what the host receives as the query
            // text.
            mNplCallback?.invoke(adapter.type)
            mCloseCallback?.invoke()
            true
        })
        mLlExampleTitle = findViewById(R.id.ll_example_title)
        mVExampleTitleLine = findViewById(R.id.v_example_title_line)
        mLlRefresh = findViewById(R.id.ll_refresh)
        // "Refresh" swaps the next three questions into mExample through setSearchAskView; the
        // button is only made visible when the list has more than three entries.
        mLlRefresh?.setOnClickListener {
            if (!ClickUtil.isClick()) {
                return@setOnClickListener
            }
            // 点击换一换
            StatsUploader.report(100153)
            setSearchAskView()
        }

        // mExample is shared: word mode gives it a MeasureWordExampleAdapter, disease mode a
        // SuggestionAdapter that setSearchAskView replaces on each refresh.
        mExample = findViewById(R.id.rv_example)
        // 垂直
        mExample?.layoutManager = LinearLayoutManager(getContext())
        mVExampleLine = findViewById(R.id.v_example_line)
        mSWordTop = findViewById(R.id.s_word_top)
        mSWordBottom = findViewById(R.id.s_word_bottom)

        mAsk = findViewById(R.id.rv_ask)
        mAsk?.layoutManager

        // 不全面
        findViewById<View>(R.id.tv_not_all).setOnClickListener {
            if (!ClickUtil.isClick()) {
                return@setOnClickListener
            }
            mStatisticsType?.let {
                StatsUploader.reportWithExtra(100151, mapOf("type" to it))
            }

            // Without a network connection the view stays open and neither callback runs.
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return@setOnClickListener
            }
            // The host is told to close first; the replacement data is then both spoken and passed
            // on, and when setData left it null only the close happens.
            mCloseCallback?.invoke()
            mReplaceJsonData?.let {
                TtsController.speak(
                    MainApplication.getApplication(),
                    it.content
                )
                mReplaceJsonDataCallback?.invoke(it)
            }
        }

        // Runs at construction, so the prompt is spoken whether or not setData is ever called.
        TtsController.speak(
            MainApplication.getApplication(),
            context.getString(R.string.do_you_want_to_ask_me_that)
        )
    }

    /**
     * Blurry captures rootView off the main thread, downsamples it by 4, blurs with radius 10,
     * tints it with a translucent black and fades the result into mBlurView; rootView must already
     * be laid out for the capture to hold the screen.
     */
    fun setBlurView(rootView: ViewGroup) {
        val blurKit = Blurry.with(context)
        blurKit.radius(10)
        blurKit.sampling(4)
        blurKit.color(ContextCompat.getColor(context, R.color.br_black_a20))
        blurKit.async()
        blurKit.animate()
        blurKit.capture(rootView).into(mBlurView)
    }

    fun setCloseCallback(callback: ICloseCallback) {
        mCloseCallback = callback;
    }

    fun setNplCallback(callback: INplCallback) {
        mNplCallback = callback;
    }

    fun setReplaceJsonDataCallback(callback: IReplaceJsonDataCallback) {
        mReplaceJsonDataCallback = callback;
    }

    fun showAnim() {
        var mShowAnim = AnimationUtils.loadAnimation(context, R.anim.br_move_bottom_in_activity)
        mPrlContent?.startAnimation(mShowAnim)
    }

    /**
     * Blur and content get separate exit animations; fillAfter keeps each at its end state, so the
     * overlay stays hidden after the animation instead of snapping back.
     */
    fun hideAnim() {
        var mHideAnim = AnimationUtils.loadAnimation(context, R.anim.card_container_out)
        mHideAnim.fillAfter = true
        mBlurView?.startAnimation(mHideAnim)
        mHideAnim = AnimationUtils.loadAnimation(context, R.anim.br_move_bottom_out_activity)
        mHideAnim.fillAfter = true
        mPrlContent?.startAnimation(mHideAnim)
    }

    /**
     * Only one mode is built: the elvis branch runs only when measureWordQueryEntity is null,
     * because the first let block ends in an assignment and so yields Unit, not null. When both
     * entities are null no mode is shown and no exposure event is sent.
     */
    fun setData(data: QuestionRecommendEntity) {
        // 处理 词语推荐
        data.measureWordQueryEntity?.let { itemEntity ->
            mStatisticsType = "selftest"

            val adapter = MeasureWordTagAdapter(itemEntity)
            mWordAdapter = adapter
            mTflWords?.adapter = mWordAdapter
            mTflWords?.isVisible = true
            mSWordTop?.isVisible = true
            mSWordBottom?.isVisible = true
            mVWordsLine?.isVisible = true

            // Tapping an example reports its type and content, then forwards the content text
            // rather than the type.
            val exampleAdapter = MeasureWordExampleAdapter(itemEntity)
            exampleAdapter.setOnRecyclerViewItemChildClickListener { _, _, position ->
                if (!ClickUtil.isClick()) {
                    return@setOnRecyclerViewItemChildClickListener
                }

                val adapter = exampleAdapter.getItem(position)

                StatsUploader.reportWithExtra(
                    100150,
                    mapOf(
                        "type" to adapter.type,
                        "content" to adapter.content,
                    )
                )

                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return@setOnRecyclerViewItemChildClickListener
                }
                mNplCallback?.invoke(adapter.content)
                mCloseCallback?.invoke()
            }
            mExample?.adapter = exampleAdapter
            mExample?.isVisible = true
            mVExampleLine?.isVisible = true

        } ?: data.askSearchEntity?.let { searchEntity ->
            // 处理疾病页面推荐
            mStatisticsType = "disease"

            // Stored before setSearchAskView so getNextAsk has a list to page through.
            mAskList = searchEntity.askList

            setSearchAskView()

            searchEntity.askList?.let {
                mExample?.isVisible = true
                mLlExampleTitle?.isVisible = true
                mVExampleTitleLine?.isVisible = true
                // With three or fewer questions getNextAsk returns the whole list, so refresh
                // would change nothing and stays hidden.
                if (it.size > 3) {
                    mLlRefresh?.isVisible = true
                }
            }
            // Collects at most two cards, information first and expert answers second; a null
            // source list leaves its card out.
            val list = mutableListOf<QuestionRecommendAdapter.Entity>()

            searchEntity.infoList?.let {
                val entity = getAdapterEntity(
                    TYPE_INFO,
                    context.getString(R.string.look_information),
                    it,
                )
                list.add(entity)
            }

            searchEntity.expertAnswerList?.let {
                val entity = getAdapterEntity(
                    TYPE_EXPERT_ANSWER,
                    context.getString(R.string.experts_say),
                    it,
                )
                list.add(entity)
            }

            if (list.isNotEmpty()) {
                val screenWidth = ScreenUtil.getScreenWidth(context)
                // Card width is the screen width minus the x367 dimension, so part of the next
                // card can show beside the current one in the horizontal pager.
                val adapterWidth =
                    screenWidth - context.resources.getDimensionPixelOffset(R.dimen.x367)

                val adapter = QuestionRecommendAdapter(
                    adapterWidth,
                    { type, entity ->
                        if (!ClickUtil.isClick()) {
                            return@QuestionRecommendAdapter
                        }
                        if (!NetWorkUtils.isAvailable(context)) {
                            ToastUtil.showNetworkErrorMsg()
                            return@QuestionRecommendAdapter
                        }
                        when (type) {
                            TYPE_INFO -> {
                                StatsUploader.reportWithExtra(
                                    100155,
                                    mapOf("type" to TYPE_INFO)
                                )

                                val searchEntity = toCommonSearchEntityData(entity)
                                context.startActivity(
                                    HealthMsgItemActivity.createSearchIntent(
                                        context,
                                        searchEntity
                                    )
                                )
                            }
                            TYPE_EXPERT_ANSWER -> {
                                StatsUploader.reportWithExtra(
                                    100155,
                                    mapOf("type" to TYPE_EXPERT_ANSWER)
                                )

                                context.startActivity(
                                    DetailPlayerActivity.createIntentFromParts(
                                        context,
                                        entity.videoUrl,
                                        entity.title,
                                        entity.litimg,
                                        entity.answerId,
                                        entity.listenNum,
                                        entity.doctorId,
                                        entity.headerImgUrl,
                                        entity.doctorName,
                                        null,
                                        entity.tagId,
                                    )
                                )
                            }
                        }
                        mCloseCallback?.invoke()
                    },
                    {
                        if (!ClickUtil.isClick()) {
                            return@QuestionRecommendAdapter
                        }
                        if (!NetWorkUtils.isAvailable(context)) {
                            ToastUtil.showNetworkErrorMsg()
                            return@QuestionRecommendAdapter
                        }
                        when (it.tag as Int) {
                            TYPE_INFO -> {
                                StatsUploader.reportWithExtra(
                                    100156,
                                    mapOf("type" to TYPE_INFO)
                                )
                                CommonSearchActivity.start(
                                    context,
                                    data.searchKey,
                                    0,
                                )
                            }
                            TYPE_EXPERT_ANSWER -> {
                                StatsUploader.reportWithExtra(
                                    100156,
                                    mapOf("type" to TYPE_EXPERT_ANSWER)
                                )
                                VideoSearchActivity.startWithKeywords(
                                    context,
                                    data.searchKey,
                                )
                            }
                        }
                        mCloseCallback?.invoke()
                    }, list
                )

                mAsk?.adapter = adapter
                mAsk?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Makes the horizontal list settle on one card at a time after a fling.
                androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(mAsk)
                mAsk?.isVisible = true
            }

            // The divider between the question list and the cards only appears when both are
            // shown.
            if (mExample?.visibility == View.VISIBLE && mAsk?.visibility == View.VISIBLE) {
                mVExampleLine?.isVisible = true
            }

            searchEntity.expertAnswerList?.let {

            }
        }
        // Exposure event for whichever mode was built.
        mStatisticsType?.let {
            StatsUploader.reportWithExtra(100148, mapOf("type" to it))
        }
        // Kept for the "not all" button regardless of which mode was built; it may be null.
        mReplaceJsonData = data.replaceData
    }

    /**
     * Builds a SuggestionAdapter over the next page of questions and puts it in mExample; when
     * mAskList is null nothing changes.
     */
    private fun setSearchAskView() {
        getNextAsk()?.let { askList ->
            val adapter = SuggestionAdapter(askList)
            adapter.setOnRecyclerViewItemChildClickListener { _, _, position ->
                if (!ClickUtil.isClick()) {
                    return@setOnRecyclerViewItemChildClickListener
                }
                val item = adapter.getItem(position)

                StatsUploader.reportWithExtra(
                    100154,
                    mapOf("content" to item)
                )

                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return@setOnRecyclerViewItemChildClickListener
                }
                mNplCallback?.invoke(item)
                mCloseCallback?.invoke()
            }
            mExample?.adapter = adapter
        }
    }

    /**
     * Returns the whole list when it has three or fewer entries, otherwise three entries taken
     * cyclically from mAskNextIndex. Example with five items: the first call yields items 0, 1, 2
     * and leaves the index at 3; the next yields 3, 4, then wraps to 0, leaving the index at 1;
     * the third yields 1, 2, 3. An empty list returns an empty list, and a null list returns null.
     */
    private fun getNextAsk(): List<String>? {
        mAskList?.let { list ->
            if (list.size <= 3) {
                // 不需要刷新的直接显示
               return list
            } else {
                // 需要循环数据，拿出3条为止
                val nextList = mutableListOf<String>()
                repeat(3) {
                    if (list.size <= mAskNextIndex) {
                        // 说明list被取完了，从头开始拿
                        mAskNextIndex = 0
                    }
                    nextList.add(list[mAskNextIndex])
                    mAskNextIndex ++
                }

                return nextList
            }
        }
        return null
    }

    /**
     * Picks up to two random entries from a copy of list, so the caller's list is untouched. The
     * last argument is whether more than two entries remain after the picks: five inputs leave
     * three, giving true, while four leave two, giving false. One input fills only firstItem, and
     * an empty input leaves both null.
     */
    private fun getAdapterEntity(
        adapterType: Int,
        title: String,
        list: List<AskSearchDataEntity>
    ): QuestionRecommendAdapter.Entity {

        val allList = mutableListOf<AskSearchDataEntity>()
        allList.addAll(list)

        val random = Random()

        var firstItem: AskSearchDataEntity? = null
        var secondItem: AskSearchDataEntity? = null

        repeat(2) {
            if (allList.isNotEmpty()) {
                // Removing each pick from the copy keeps the two picks distinct.
                val item = allList.removeAt(random.nextInt(allList.size))

                if (firstItem == null) {
                    firstItem = item
                } else {
                    secondItem = item
                }
            }
        }
        return QuestionRecommendAdapter.Entity(
            adapterType,
            title,
            firstItem,
            secondItem,
            allList.size > 2
        )
    }

    /***
     * 将服务器返回的实体转换为普通搜索实体，然后进入详情
     */
    private fun toCommonSearchEntityData(entity: AskSearchDataEntity) : CommonSearchEntity.Data {
        // Copies the fields the article screen reads into a new CommonSearchEntity.Data; the three
        // id fields are converted with toInt().
        val data = CommonSearchEntity.Data()
        data.title = entity.title

        data.infoId = entity.infoId.toInt()
        data.likeNum = entity.likeNum
        data.locationUrl = entity.locationUrl
        data.image = entity.image
        data.answerId = entity.answerId.toInt()
        data.doctorId = entity.doctorId.toInt()

        data.listenNum = entity.listenNum
        data.videoUrl = entity.videoUrl
        data.headerImgUrl = entity.headerImgUrl
        data.doctorName = entity.doctorName
        data.desc = entity.desc
        data.litimg = entity.litimg
        data.tagId = entity.tagId
        data.hospital = entity.hospital
        return data
    }

    /**
     * These values serve as the adapter card type, the "type" value in stats events, and the tag
     * read back from the "more" view.
     */
    companion object {
        const val TYPE_INFO = 0
        /**
         * 专家怎么说
         */
        const val TYPE_EXPERT_ANSWER = 1
    }
}

/*
 * Shows an expert's profile banner above a paged list of answer entries and plays an entry's audio
 * inline through a shared AudioPlayer, or opens a video player when expert play mode is on. A
 * presenter fills the banner through onDescLoaded and the list through the prepend, append and
 * load-more callbacks, while SmartRefreshLayout gestures ask it for more pages. Each row keeps its
 * own play state in radioStatus, and lastPosition marks the single row that player events,
 * noisy-audio broadcasts, incoming calls and onStop change. Audio starts in requestUrl, goes on to
 * playAudio, and PrepareCompleteEvent and PlayCompleteEvent then move the row to playing or back
 * to idle. An answer id passed in the arguments is looked for in each loaded page and opened once
 * it is found.
 */
package com.ralnevex.main.function.aicards.expertdoctor.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.bridge.ConfigCache
import app.media.DialogFactory
import app.expert.adapter.ExpertPagerAdapter
import app.expert.adapter.ExpertRadioAdapter
import app.expert.listenhistory.ExpertListenHistoryHelper
import app.media.AudioPlayer
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDesActivity
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity
import com.ralnevex.main.function.main.event.PhoneStatus
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity
import com.ralnevex.router.event.AudioFocusLostEvent
import com.ralnevex.router.event.PlayCompleteEvent
import com.ralnevex.router.event.PlayProgressEvent
import com.ralnevex.router.event.PrepareCompleteEvent
import com.ralnevex.utils.BroadcastUtil
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.decoration.LinearSpacesItemDecoration
import com.ralnevex.widget.rollviewpager.RollPagerView
import com.ralnevex.widget.toast.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ExpertListPresenter
import unnamed.ExpertView

/**
 * 音频状态: 0 未播放, 1 加载中, 2 播放中, 3 暂停
 */
class ExpertDetailFragment : BaseJaneCardFragment<ExpertListPresenter>(), OnRefreshLoadMoreListener, ExpertView {

    /**
     * Found inside headerView by inflateHeader, so it stays null until that runs and initBanner
     * must come after it.
     */
    private var rollPagerView: RollPagerView? = null
    private var headerView: View? = null
    private var mPagerAdapter: ExpertPagerAdapter? = null
    private var mAdapter: ExpertRadioAdapter? = null
    /**
     * Read from the "tag_id" argument in initData and sent with every presenter request; it is 0
     * when the argument is absent.
     */
    private var categoryId: Long? = null
    /**
     * Id of an answer to open automatically once it shows up in the list; -1 means there is none,
     * and locateAnswer resets it to -1 after opening the answer.
     */
    private var answerId: Int? = -1
    private val mTvTitle by bindView<TextView>(R.id.tv_title)
    private val mRvExpertExpert by bindView<RecyclerView>(R.id.rv_expert_expert)
    private val mRefreshLayout by bindView<SmartRefreshLayout>(R.id.refreshLayout)
    private val mCardConfig = CardConfig(
            false,
            false,
            false,
            false,
            false)
    /**
     * Banner data shared by reference with ExpertPagerAdapter, so it is only cleared and refilled
     * in place, never replaced.
     */
    private val mList = ArrayList<ExpertDescEntity>()
    /**
     * Row data shared by reference with ExpertRadioAdapter and handed to the presenter, which
     * reads it to build its requests.
     */
    private val radioList = ArrayList<ExpertRadioEntity>()

    companion object {
        fun newInstance(doctorId: Long?, categoryId: Long, answerId: Int): ExpertDetailFragment {
            val fragment = ExpertDetailFragment()
            val bundle = Bundle()
            // doctor_id is stored only when it is given; createPresenter falls back to -1 when the
            // key is missing.
            doctorId?.let { bundle.putLong("doctor_id", doctorId) }
            bundle.putLong("tag_id", categoryId)
            bundle.putInt("answer_id", answerId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Index into radioList of the row the player is working on, or -1 before any row is chosen;
     * prepends must shift it so it keeps pointing at the same entry.
     */
    private var lastPosition = -1

    /**
     * Counts onVisibilityReady calls so that the first one is ignored.
     */
    private var loadCount = 0



    override fun initData() {
        super.initData()
        mTvTitle?.text = getString(R.string.expert_detail)
        // The order matters: the layout manager is set up before the header is inflated, the
        // header must exist before initBanner uses rollPagerView and initExpertList installs
        // headerView, and the arguments are read afterwards but before any request goes out.
        setupLayoutManager()
        inflateHeader()
        bindRefreshListener()
        initBanner()
        initExpertList()
        registerNoisyReceiver()
        categoryId = arguments?.getLong("tag_id", 0)
        answerId = arguments?.getInt("answer_id", -1)
    }

    override fun getCardConfig() = mCardConfig
    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.levelPresets.one
    }

    override fun getContainerLayoutId(): Int {

        return R.layout.fragment_expert_detail;
    }

    override fun onViewReady() {
        super.onViewReady()
        // On a fresh start both lists are loaded from the presenter. After a restore, the saved
        // lists are reused only when both are non-empty, because onSaveInstanceState skips a list
        // that is empty, and a missing key would leave one half of the screen blank.
        if (getSavedInstanceState() == null) {
            requestInitialData()
        } else {
            val resultList = getSavedInstanceState()?.getParcelableArrayList<ExpertDescEntity>("expert_desc_list")
            val answerList = getSavedInstanceState()?.getParcelableArrayList<ExpertRadioEntity>("expert_answer_list")
            if (resultList != null && resultList.isNotEmpty() && answerList != null && answerList.isNotEmpty()){
                mList.addAll(resultList)
                radioList.addAll(answerList)
                mAdapter?.notifyDataSetChanged()
                mPagerAdapter?.notifyDataSetChanged()
            } else {
                requestInitialData()
            }
        }
    }

    override fun onVisibilityReady() {
        loadCount++
        if (loadCount >= 2) {
            super.onVisibilityReady()
        }
    }

    override fun getVaryView(): View? {
        return mRefreshLayout
    }

    override fun disableLoadMore() {
        mRefreshLayout?.finishLoadMore(false)
    }

    override fun finishRefresh() {
        // Although named finishRefresh, this ends the load-more footer in its no-more-data state,
        // which stops further load-more gestures.
        mRefreshLayout?.finishLoadMoreWithNoMoreData()
    }

    override fun onDescLoaded(result: ArrayList<ExpertDescEntity>) {
        mList.clear()
        mList.addAll(result)
        mPagerAdapter?.notifyDataSetChanged()
    }

    override fun onLoadMoreData(result: ArrayList<ExpertRadioEntity>?) {
        if (result != null) {
            radioList.addAll(result)
            mAdapter?.notifyDataSetChanged()
            // Each new page is searched for the pending answerId; if it is not there, locateAnswer
            // asks for the next page, and this repeats until the answer is found or the data runs
            // out.
            locateAnswer(radioList)
        }
        mRefreshLayout?.finishLoadMore()

    }

    override fun onPrependAnswers(answers: ArrayList<ExpertRadioEntity>) {
        mRefreshLayout?.finishRefresh()
        radioList.addAll(0,answers)
        // Keeps lastPosition on the same entry after rows are inserted in front of it: a row at 3
        // with 10 prepended answers moves to 13.
        if (lastPosition != -1) lastPosition += answers.size
        mAdapter?.notifyDataSetChanged()
    }
    override fun onMoreAnswers(answers: ArrayList<ExpertRadioEntity>) {
        mRefreshLayout?.finishLoadMore()
        radioList.addAll(answers)
        mAdapter?.notifyDataSetChanged()
        locateAnswer(radioList)
    }

    private fun bindRefreshListener() {
        mRefreshLayout?.setOnRefreshLoadMoreListener(this)
    }

    override fun finishLoadMore() {
        mRefreshLayout?.finishLoadMore()
    }

    private fun initBanner() {
        mPagerAdapter = ExpertPagerAdapter(rollPagerView, mList)
        rollPagerView?.setAdapter(mPagerAdapter)
        mPagerAdapter?.setClickListener(object : ExpertPagerAdapter.PagerItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (!ClickUtil.isClick())
                    return
                // Positional destructuring of ExpertDescEntity picks its second, fifth and sixth
                // components as title, desc and doctorId.
                val (_, title, _, _, desc, doctorId) = mList[position]
                context?.let {
                    startActivity(ExpertDesActivity.createIntent(it, doctorId!!, title!!, desc!!))
                }
            }
        })
    }

    private fun initExpertList() {
        mAdapter = ExpertRadioAdapter(radioList, context,mPlayer)
        mAdapter?.setHeaderView(headerView, mRvExpertExpert)
        mRvExpertExpert?.adapter = mAdapter
        val decoration = LinearSpacesItemDecoration(resources.getDimensionPixelSize(R.dimen.expertlist_item_linespacing))
        mRvExpertExpert?.addItemDecoration(decoration)
        mAdapter?.setClickListener(
                object : ExpertRadioAdapter.RadioClickListener {
                    override fun onRadioClick(position: Int, listenCount: String?) {
                        // In play mode, a tap opens DetailPlayerActivity with the row's answer and
                        // doctor fields instead of playing audio in the list, and that row becomes
                        // lastPosition.
                        if (ConfigCache.isExpertPlayModeEnabled()) {
                            if (!NetWorkUtils.isAvailable(context)) {
                                ToastUtil.showNetworkErrorMsg()
                                return
                            }
                            val (answerEntity, doctorEntity) = radioList[position]
                            val intent = DetailPlayerActivity.createIntentFromParts(context!!,
                                    answerEntity!!.videoUrl,
                                    answerEntity.title,
                                    answerEntity.litimg,
                                    answerEntity.answerId,
                                    answerEntity.listenTimes,
                                    answerEntity.doctorId,
                                    doctorEntity!!.head,
                                    doctorEntity.name,
                                    doctorEntity.position,
                                    answerEntity.tagId)
                            startActivity(intent)
                            lastPosition = position
                        } else {
                            toggleRadio(position)
                        }
                    }

                    private fun toggleRadio(position: Int) {
                        // Only one row may be in a non-idle state. For example, if row 4 is
                        // playing and row 7 is tapped, row 4 goes back to 0 before row 7 is
                        // handled; tapping the same row keeps its state so the when below can
                        // pause or resume it.
                        if (lastPosition != -1 && lastPosition != position) {
                            val audioBean = radioList[lastPosition]
                            if (audioBean.radioStatus == 1 || audioBean.radioStatus == 2 ||
                                    audioBean.radioStatus == 3) {
                                audioBean.radioStatus = 0
                            }
                        }
                        lastPosition = position
                        val itemBean = radioList[position]
                        // State 0 fetches and starts the audio, 2 pauses it, and 3 resumes it.
                        // State 1 (loading) has no branch, so taps are ignored until preparation
                        // ends.
                        when (itemBean.radioStatus) {
                            0
                            -> requestUrl(itemBean)
                            2
                            -> {
                                if (mPlayer?.isPlaying2 == true)
                                    mPlayer?.pause()
                                radioList[position].radioStatus = 3
                            }
                            3
                            -> {
                                if (mPlayer?.isPlaying2 == false)
                                    mPlayer?.start()
                                radioList[position].radioStatus = 2
                            }
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                })
    }

    private fun requestInitialData() {
        // The banner and the first list page are requested separately, so onDescLoaded and the
        // list callbacks may arrive in either order.
        showLoading(true, null)
        // 获取最上方的简介内容
        presenter?.requestDescList(categoryId)
        // 获取列表内容
        presenter?.requestData(categoryId, radioList, BasePresenter.RequestMode.FIRST)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
        }
        // The toast does not stop the request, so the presenter is asked for data even when no
        // network is detected.
        presenter?.requestData(categoryId, radioList, BasePresenter.RequestMode.REFRESH)

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
        }
        presenter?.requestData(categoryId, radioList, BasePresenter.RequestMode.LOAD_MORE)
    }

    private fun requestUrl(itemBean: ExpertRadioEntity) {
        // 回收之前使用的播放器
        if (mPlayer?.isPlaying2 == true) mPlayer?.release()
        val fileUrl = itemBean.answer?.radioUrl

        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
        } else {
            // 当前是否是wifi网络,不是弹框提示
            if (!NetWorkUtils.isWifiConnected(context) && NetWorkUtils.isConnected(context)) {
                if (NetWorkUtils.isConnected(context)) {
                    // If the fragment has no context, requestUrl returns without showing the
                    // dialog or playing.
                    DialogFactory.instance.createTipConfirmDialog(context ?: return,
                            null,
                            resources?.getString(R.string.sure_to_use_4g),
                            null,
                            resources.getString(R.string.continue_use),
                            resources.getString(R.string.ass_btn_ok),
                            null,
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    itemBean.radioStatus = 1
                                    mAdapter!!.notifyDataSetChanged()
                                    playAudio(fileUrl)
                                }
                            },
                            null,
                            null)
                }
            } else {
                itemBean.radioStatus = 1
                playAudio(fileUrl)
            }
        }
    }

    /**
     * 播放音频请求接口
     */
    private fun playAudio(fileUrl: String?) {
        // 保存到播放记录
        ExpertListenHistoryHelper.saveRadio(radioList[lastPosition])
        // Any exception from starting playback, like an empty URL, puts the current row back to 0
        // and shows the network error toast.
        try {
            if (!TextUtils.isEmpty(fileUrl)) {
                mPlayer?.playFileAsync(fileUrl)
            } else {
                if(lastPosition != -1){
                    radioList[lastPosition].radioStatus = 0
                    mAdapter?.notifyDataSetChanged()
                    ToastUtil.showNetworkErrorMsg()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if(lastPosition != -1){
                radioList[lastPosition].radioStatus = 0
                mAdapter?.notifyDataSetChanged()
                ToastUtil.showNetworkErrorMsg()
            }
        }
    }

    /**
     * The player comes from AudioPlayer.getInstance and is created on first use; initExpertList
     * touches it first by passing it to the adapter.
     */
    private val mPlayer: AudioPlayer? by lazy { AudioPlayer.getInstance() }


    /**
     * 处理播放进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayProgressChange(playProgressEvent: PlayProgressEvent) {
        // Progress is written into the current row as remainderTime, and the adapter redraws from
        // that value.
        if (lastPosition == -1) return
        radioList[lastPosition].remainderTime = playProgressEvent.playProgress
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun prepareComplete(prepareCompleteEvent: PrepareCompleteEvent) {
        if (lastPosition == -1) return
        val radioExpertEntity = radioList[lastPosition]
        // A successful prepare moves the row to playing and adds one to its listenTimes, or sets
        // -1 when the count is null; the answer id is then passed to the presenter's
        // cancelRequest. A failed prepare returns the row to 0.
        if (prepareCompleteEvent.isComplete) {
            radioExpertEntity.radioStatus = 2
            radioExpertEntity.answer?.listenTimes = radioExpertEntity.answer?.listenTimes?.plus(1) ?: -1
            mAdapter?.notifyDataSetChanged()
            presenter?.cancelRequest(radioExpertEntity.answer?.answerId)

        } else {
            radioExpertEntity.radioStatus = 0
            mAdapter?.notifyDataSetChanged()
            ToastUtil.showNetworkErrorMsg()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playComplete(playCompleteEvent: PlayCompleteEvent) {

        // Only a completion that is flagged complete resets the row, so the next tap starts the
        // audio again from requestUrl.
        if (playCompleteEvent.isComplete && lastPosition != -1) {
            radioList[lastPosition].radioStatus = 0
            mAdapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioFocusChangeListener(audioFocusLostEvent: AudioFocusLostEvent?) {
        // Losing audio focus pauses only real playback and marks the row as paused (3) so that a
        // tap resumes it.
        if (mPlayer?.isPlaying2 == true && lastPosition != -1) {
            radioList[lastPosition].radioStatus = 3
            mAdapter?.notifyDataSetChanged()
            mPlayer?.pause()
        }
    }

    private fun inflateHeader() {
        headerView = LayoutInflater.from(context).inflate(R.layout.header_expert_detail, mRvExpertExpert, false)
        rollPagerView = headerView?.findViewById(R.id.rpv_doctor_desc)
    }

    private fun setupLayoutManager() {
        mRvExpertExpert?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRvExpertExpert?.layoutManager = layoutManager
    }

    override fun createPresenter(): ExpertListPresenter {
        val doctorId = arguments?.getLong("doctor_id", -1L)
        return ExpertListPresenter(this, doctorId ?: -1L)
    }

    override fun isEventBusEnabled(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        // The shared player is released together with the view, and the noisy receiver is
        // unregistered at the same time as it was registered in initData.
        mPlayer?.release()
        unregisterNoisyReceiver()
    }

    private fun registerNoisyReceiver() {
        val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // The receiver is registered with a permission from BroadcastUtil, so only senders that
        // hold it are delivered; without a context nothing is registered.
        context?.registerReceiver(noisyReceiver, intentFilter, BroadcastUtil.getBroadcastReceiverPermission(context ?: return), null)
    }


    private fun unregisterNoisyReceiver() {
        // Unregistering a receiver that was never registered throws, so the exception is ignored.
        try {
            context?.unregisterReceiver(noisyReceiver)
        } catch (e: Exception) {
        }
    }

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when {
                // Headphones being unplugged pause the playing row the same way losing audio focus
                // does.
                intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY -> if (mPlayer?.isPlaying2 == true && lastPosition != -1) {
                    radioList[lastPosition].radioStatus = 3
                    mAdapter?.notifyDataSetChanged()
                    mPlayer?.pause()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneStatus(phoneStatus: PhoneStatus) {
        // Only the ringing state pauses playback; the call ending does not resume it.
        if (phoneStatus.status == TelephonyManager.CALL_STATE_RINGING) {
            if (mPlayer?.isPlaying2 == true && lastPosition != -1) {
                radioList[lastPosition].radioStatus = 3
                mAdapter?.notifyDataSetChanged()
                mPlayer?.pause()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (mPlayer?.isPlaying2 == true) {
            mPlayer?.pause()
            // The bounds check keeps lastPosition safe if the list has become shorter than the
            // stored index.
            if (radioList.size > lastPosition && lastPosition != -1) {
                radioList[lastPosition].radioStatus = 3
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun locateAnswer(array: ArrayList<ExpertRadioEntity>) {
        // The return inside forEach leaves locateAnswer itself, so once the matching answer is
        // opened the load-more request at the end is skipped. When no row matches, answerId is
        // still set and the next page is requested.
        if (answerId == -1) return
        array.forEach { it ->
            val answerId1 = it.answer?.answerId?:return@forEach
            if(answerId1!= answerId?.toLong()) return@forEach
            // indexOf searches by equality, so the first equal entry decides lastPosition and the
            // scroll target.
            lastPosition = array.indexOf(it)
            mRvExpertExpert?.layoutManager?.scrollToPosition(lastPosition)
            if(ConfigCache.isExpertPlayModeEnabled()){
                val answerEntity = it.answer
                val doctorEntity = it.doctor
                // If the fragment has no context, this return leaves locateAnswer before answerId
                // is reset, so the target stays pending.
                val intent = DetailPlayerActivity.createIntentFromParts(context?:return, answerEntity?.videoUrl,
                        answerEntity?.title,
                        answerEntity?.litimg,
                        answerEntity!!.answerId,
                        answerEntity.listenTimes,
                        doctorEntity!!.doctorId,
                        doctorEntity.head,
                        doctorEntity.name,
                        doctorEntity.position,
                        answerEntity.tagId)
                startActivity(intent)
            }else{
                requestUrl(it)
            }
            answerId = -1
                return
        }
        if(answerId != -1){
            presenter?.requestData(categoryId, radioList, BasePresenter.RequestMode.LOAD_MORE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Each list is saved only when non-empty; onViewReady reloads from the presenter unless
        // both lists come back.
        if (mList.isNotEmpty()) {
            outState.putParcelableArrayList("expert_desc_list", mList)
        }
        if (radioList.isNotEmpty()) {
            outState.putParcelableArrayList("expert_answer_list", radioList)
        }
        super.onSaveInstanceState(outState)
    }
}

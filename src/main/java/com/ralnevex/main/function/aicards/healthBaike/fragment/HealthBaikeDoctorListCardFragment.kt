/*
 * Shows a health encyclopedia card listing doctors and their expert answers, built from the
 * ExpertAnswerData parcel stored in the arguments. createPresenter gives that parcel's doctor and
 * answer lists to DoctorAnswerPresenter, with this fragment as its ResultCallback. initData fills
 * the title and share text, then starts the presenter. The list that arrives in onResult builds
 * the RecyclerView adapter. Tapping an answer opens the video player, and VideoPrepareComplete
 * events from EventBus raise that answer's play count. The bus subscription lasts from onCreate to
 * onDestroy, so events can arrive before onResult has set an adapter.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.ShareHelper
import app.stats.upload.StatsUploader
import app.health.baike.ui.DoctorListAdapter
import app.health.callback.ResultCallback
import app.health.presenter.DoctorAnswerPresenter
import app.data.entity.CardLikeRequestData
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.expertdoctor.fragment.ExpertListFragment
import com.ralnevex.main.function.health.expertdoctor.event.VideoPrepareComplete
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.CardConfig
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.HeaderStyle
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.StyleMaker
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.ExpertAnswerData
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.ExpertAnswerItemData
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HealthBaikeDoctorListCardFragment : BaseJaneCardFragment<DoctorAnswerPresenter>(),
    ResultCallback {

    companion object {
        /**
         * Everything the card needs travels under "key_obj"; each getter below reads the parcel
         * again from the arguments instead of caching it.
         */
        fun newInstance(data: ExpertAnswerData, isShowCardAnim: Boolean) =
            HealthBaikeDoctorListCardFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_obj", data)
                    putBoolean("is_show_card_anim", isShowCardAnim)
                }
            }
    }

    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    override fun getCardConfig() = CardConfig(true, true, canShare = true)
    override fun getHeaderAnim() = JaneCardAnim.HEALTH_BAIKE
    override fun getCardData() = CardLikeRequestData(6)
    /**
     * Builds a web-page share with the title and URL below. The thumbnail is decoded from a
     * bundled asset and is left unset when the fragment has no activity.
     */
    override fun getShareParamListener(): (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        ShareParamWebPage(shareTitle, null, shareUrl).apply {
            activity?.assets?.open("ic_health_baike_share_img.png")?.use { input ->
                BitmapFactory.decodeStream(input).let {
                    setThumb(ShareImage(it))
                }
            }
        }
    }

    override fun getDataProvider(): () -> CardLikeRequestData = { CardLikeRequestData(6, serviceKey) }

    /**
     * Joins the disease name and subType with a comma, so "flu" and subType 2 give "flu,2". It is
     * an empty string when the argument or its serviceData is missing.
     */
    private val serviceKey: String
        get() = arguments?.getParcelable<ExpertAnswerData>("key_obj")?.serviceData?.let {
            "${it.diseaseName},${it.subType}"
        } ?: ""

    private val shareTitle: String
        get() = arguments?.getParcelable<ExpertAnswerData>("key_obj")?.displayData?.let {
            // getString already puts the disease name into the label. Without displayData the
            // plain card title is used.
            String.format(
                getString(
                    R.string.share_health_baike_label,
                    it.diseaseName
                )
            )
        } ?: getString(R.string.title_health_baike)

    /**
     * The client state is the URL prefix, the query name is sent as k and the package name as
     * appid. It is empty when there is no argument.
     */
    private val shareUrl: String get() = arguments?.getParcelable<ExpertAnswerData>("key_obj")?.let {
            "${MainApplication.mainClient?.state}business/cards/baike/share" +
                    "?k=${it.queryName}" + "&appid=${MainApplication.mainClient?.packageName}"
        } ?: ""

    override fun getVaryView(): View? = mRvList

    override fun getContainerLayoutId(): Int = R.layout.view_health_baike_doctor_list

    override fun createPresenter(): DoctorAnswerPresenter {
        // A missing argument, or a null expert answer list, gives the presenter empty lists
        // instead of null.
        val data = arguments?.getParcelable<ExpertAnswerData>("key_obj")
        // A missing argument, or an answer without expert answers, gives the presenter empty lists instead of null.
        return DoctorAnswerPresenter(
            if (data != null) data.doctorList else arrayListOf(),
            if (data != null) data.expertAnswerList ?: arrayListOf() else arrayListOf(),
            this
        )
    }

    override fun initData() {
        super.initData()
        arguments?.getParcelable<ExpertAnswerData>("key_obj")?.let {
            it.displayData?.let {
                mTvTitle?.text = getString(R.string.title_health_baike_doctor_label, it.diseaseName)
            }

            cardState.setShareText(it.queryName)
        }
        // Runs after the title and share text are set, so the presenter starts on a card that
        // already has its labels.
        presenter?.start()
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringHealthBaike
    }

    private var adapter: DoctorListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if one subscriber registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onCardStart(isload: Boolean) {
        super.onCardStart(isload)
        setTitleRes(R.string.title_health_baike)
        val data = arguments?.getParcelable<ExpertAnswerData>("key_obj")
        setContent(if (data != null) data.desc else "")
        // The TTS text is spoken only when isload is false.
        if (!isload) {
            data?.let {
                speak(it.tts)
            }
        }
    }

    override fun onCardInflated() {
        // Without a network the expert list is not opened; a toast is shown instead and no stats
        // are reported.
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }

        StatsUploader.report(100059)
        openCard(ExpertListFragment.newInstance())
    }

    override fun onResult(dataList: List<Any>) {
        // Each row click is acted on only when ClickUtil.isClick() returns true and the network is
        // available.
        this.adapter = DoctorListAdapter(dataList) {
            if (ClickUtil.isClick()) {
                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return@DoctorListAdapter
                }

                StatsUploader.reportWithExtra(100058, mapOf("id" to "${it.answerId}"))
                // -1 marks an answer with no tag ids; otherwise the first tag id is passed to the
                // player.
                var photoNum: Long = -1
                if (it.tagIds != null && it.tagIds.size != 0) photoNum = it.tagIds[0]
                // The fragment may already be detached when the click arrives; in that case
                // nothing is started.
                val context = context ?: return@DoctorListAdapter
                val intent = DetailPlayerActivity.createIntentFromParts(
                    context,
                    it.videoUrl, it.title, it.imgUrl, it.answerId, 0,
                    it.doctorId, it.answerHead, it.doctorName, it.doctorDuty, photoNum
                )
                startActivity(intent)
            }
        }

        mRvList?.adapter = adapter
        mRvList?.layoutManager = LinearLayoutManager(activity)
    }

    // Counts a play for every listed answer whose video has just started.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPrepareComplete(event: VideoPrepareComplete) {
        // Items are matched by answerId, so every listed item with that id gains one play and its
        // row is rebound. Before onResult the adapter is null and the event is ignored.
        adapter?.items?.forEachIndexed { index, item ->
            if (item is ExpertAnswerItemData && event.answerId == item.answerId) {
                item.playtimes += 1
                adapter?.notifyItemChanged(index)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Mirrors the registration in onCreate, so the subscriber is removed only when the
        // fragment itself is destroyed, not its view.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}

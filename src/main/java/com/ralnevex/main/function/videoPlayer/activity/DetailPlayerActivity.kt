/*
 * Plays one expert answer's video and lets the viewer switch among answers of the same tag. A
 * caller builds the launch Intent with createIntentFromParts. initView copies those extras into
 * current, wires the player's callbacks and shows the answer, and initData asks for the first page
 * of answers. current is the state they share: showCurrent, the prepared callback, the doctor
 * click and paging all read it, and only play replaces it. Pages go to the player through
 * addRadioEntries, and setRefreshState(0) opens paging again after a non-empty page or a failure.
 */
package com.ralnevex.main.function.videoPlayer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.expert.listenhistory.ExpertListenHistoryHelper
import app.health.check.presenter.NoopPresenter
import app.net.ResultCallback
import app.net.api.ApiRequests
import app.video.listener.PlayerEventAdapter
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.health.expertdoctor.entity.AnswerBean
import com.ralnevex.main.function.health.expertdoctor.entity.DoctorBean
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity
import com.ralnevex.main.function.health.expertdoctor.event.VideoPrepareComplete
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.videoPlayer.widget.LandLayoutVideo
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus

/**
 * Plays one expert answer's video. The player's "more" panel lists the other answers of the same
 * tag (paged on as it scrolls to the end) and switches to the one tapped; the doctor's head and
 * "all experts" open the doctor's page. Each answer played is counted as listened and kept in the
 * listen history.
 */
class DetailPlayerActivity : BaseActivity<NoopPresenter>() {

    companion object {
        /**
         * Each part goes under the extra key that initView reads back, so the keys must match on
         * both sides. Ids are put as Long and the listen count as Int, so they must be read with
         * getLongExtra and getIntExtra or the default comes back.
         */
        fun createIntentFromParts(
            context: Context,
            videoUrl: String?,
            title: String?,
            litimg: String?,
            answerId: Long,
            listenNum: Int,
            doctorId: Long,
            headerImgUrl: String?,
            doctorName: String?,
            doctorDuty: String?,
            tagId: Long
        ): Intent {
            return Intent(context, DetailPlayerActivity::class.java).apply {
                putExtra("video_url", videoUrl)
                putExtra("title", title)
                putExtra("litimg", litimg)
                putExtra("answer_id", answerId)
                putExtra("listen_num", listenNum)
                putExtra("doctor_id", doctorId)
                putExtra("header_img_url", headerImgUrl)
                putExtra("doctor_name", doctorName)
                putExtra("doctor_duty", doctorDuty)
                putExtra("tag_id", tagId)
            }
        }
    }

    private val videoPlayer: LandLayoutVideo? by bindOptionalView(R.id.video_player)
    private val tvTitle: TextView? by bindOptionalView(R.id.tv_video_title)
    private val tvDoctorName: TextView? by bindOptionalView(R.id.tv_doctor_name)
    private val tvDoctorDuty: TextView? by bindOptionalView(R.id.tv_doctor_duty)
    private val llBack: LinearLayout? by bindOptionalView(R.id.ll_back_left)

    /**
     * Starts as an empty answer and doctor so that initView can fill both in place. Every callback
     * reads this field when it runs, not when it was set up, so it acts on the entity that play
     * last put here.
     */
    private var current = ExpertRadioEntity(AnswerBean(), DoctorBean())

    override fun getLayoutId(): Int = R.layout.activity_detail_player

    override fun createPresenter(): NoopPresenter = NoopPresenter(this)

    override fun isSwipeBackEnabled(): Boolean = false

    override fun initView() {
        // The !! cannot fail here because current was just built with non-null parts and nothing
        // has replaced it yet.
        val answer = current.answer!!
        val doctor = current.doctor!!
        answer.videoUrl = intent.getStringExtra("video_url")
        answer.title = intent.getStringExtra("title")
        answer.litimg = intent.getStringExtra("litimg")
        // A missing answer id becomes -1, a missing tag id -1 and a missing doctor id 0.
        // showCurrent saves history only for ids above 0.
        answer.answerId = intent.getLongExtra("answer_id", -1L)
        answer.listenTimes = intent.getIntExtra("listen_num", 0)
        answer.doctorId = intent.getLongExtra("doctor_id", 0L)
        answer.tagId = intent.getLongExtra("tag_id", -1L)
        doctor.doctorId = answer.doctorId
        doctor.head = intent.getStringExtra("header_img_url")
        doctor.name = intent.getStringExtra("doctor_name")
        doctor.position = intent.getStringExtra("doctor_duty")

        llBack?.setOnClickListener { finish() }
        // Without a player view nothing below is wired and showCurrent is skipped, so the title
        // and doctor texts stay unset as well.
        val player = videoPlayer ?: return
        player.setVideoAllCallBack(object : PlayerEventAdapter() {
            // Runs for whatever answer is in current when a video gets prepared. It raises the
            // local listen count by one, reports the listen to the server and posts
            // VideoPrepareComplete with the answer id.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                val played = current.answer ?: return
                played.listenTimes = played.listenTimes + 1
                ApiRequests.markAnswerListened(played.answerId)
                EventBus.getDefault().post(VideoPrepareComplete(played.answerId))
            }
        })
        // One listener serves both the head and the all-experts button. It reads current when
        // tapped, so after a switch it opens the new answer's doctor and tag, with 0 for any
        // missing value.
        val openDoctor = View.OnClickListener {
            CardContainerActivity.start(this, 50, Bundle().apply {
                putLong("doctor_id", current.doctor?.doctorId ?: 0L)
                putLong("tag_id", current.answer?.tagId ?: 0L)
            })
        }
        player.setDetailOnClick(openDoctor)
        player.setAllExpertOnClick(openDoctor)
        player.setListener(object : LandLayoutVideo.RadioListener {
            override fun getCurrentAnswerId(): Long = current.answer?.answerId ?: -1L

            override fun onAnswerSelected(item: ExpertRadioEntity) {
                play(item)
            }

            override fun loadMoreAnswers() {
                // Paging goes on from the last entry the player holds. Before any entry is loaded
                // it falls back to the current answer's id, and that id is sent as the sort value
                // with UP.
                val last = player.lastEntity?.answer?.answerId ?: current.answer?.answerId
                loadAnswers("UP", last)
            }
        })
        showCurrent()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first page is requested with DOWN and no sort value.
        loadAnswers("DOWN", null)
        // Plays at once on Wi-Fi and asks first on mobile data.
        videoPlayer?.d0()
    }

    private fun showCurrent() {
        val answer = current.answer ?: return
        tvTitle?.text = answer.title
        tvDoctorName?.text = current.doctor?.name
        tvDoctorDuty?.text = current.doctor?.position
        videoPlayer?.setUp(answer.videoUrl, true, answer.title)
        videoPlayer?.setHeadView(current.doctor?.head)
        // History is kept only for a real answer with a doctor name. For example, an Intent with
        // no answer id gives -1 here and is not saved.
        if (answer.answerId > 0 && current.doctor?.name != null) {
            ExpertListenHistoryHelper.saveRadio(current)
        }
    }

    private fun play(item: ExpertRadioEntity) {
        // An entry with no answer cannot be shown, so it is ignored.
        if (item.answer == null) {
            return
        }
        // Builds a new entity rather than changing the old one. The tapped item's doctor is used
        // if present, and otherwise the previous doctor stays, so a listed answer without doctor
        // data keeps the current doctor's name and head.
        current = ExpertRadioEntity(item.answer, item.doctor ?: current.doctor)
        showCurrent()
        videoPlayer?.startPlaybackWithNetworkCheck()
    }

    private fun loadAnswers(operate: String, sortValue: Long?) {
        // With no tag no request is made, and the player's paging state stays as it was.
        val tagId = current.answer?.tagId ?: return
        ApiRequests.queryExpertAnswers(tagId, operate, sortValue, object : ResultCallback<BaseEntity<*>> {
            override fun onSuccess(body: BaseEntity<*>?) {
                val player = videoPlayer ?: return
                val result = body?.result
                // Only a list result is used, and from it only ExpertRadioEntity elements; any
                // other elements are dropped.
                if (body != null && body.isSuccess && result is List<*>) {
                    player.addRadioEntries(result.filterIsInstance<ExpertRadioEntity>())
                    // A page that came back empty leaves the gate closed: there is nothing more.
                    if (result.isNotEmpty()) {
                        player.setRefreshState(0)
                    }
                } else {
                    // A failed or malformed reply opens paging again, so a later scroll to the end
                    // asks once more.
                    player.setRefreshState(0)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                videoPlayer?.setRefreshState(0)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.q()
    }

    override fun onDestroy() {
        videoPlayer?.release()
        videoPlayer?.clearContext()
        super.onDestroy()
    }
}

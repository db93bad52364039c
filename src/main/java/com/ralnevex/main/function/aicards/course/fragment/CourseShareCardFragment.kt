/*
 * Shows a course-practice result card and lets the user share a snapshot of it. onViewReady reads
 * the course id and title from the arguments, wires the share buttons, and asks the presenter to
 * record the exercise and save a today flag. The presenter reports back through
 * onExerciseSubmitted, which fills in the counts or falls back to showEmptyState. A share click
 * captures the share area as a bitmap, kept in shareBitmap until the share result arrives and
 * recycles it. That result may claim a bonus through the presenter.
 */
package com.ralnevex.main.function.aicards.course.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ralnevex.utils.net.NetWorkUtils as NetworkUtils
import app.media.ShareHelper
import app.course.entity.CourseShare
import app.course.presenter.ExerciseRecordPresenter
import app.course.view.ExerciseView
import app.data.entity.CardLikeRequestData
import app.core.social.api.listener.ShareResultListener
import app.stats.upload.StatsUploader
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindView
import kotterknife.bindOptionalViews

/**
 * 课程分享卡片
 */
class CourseShareCardFragment : BaseJaneCardFragment<ExerciseRecordPresenter>(), ExerciseView {

    companion object {

        /**
         * Stores the title under "t" and the id under "id", the same keys onViewReady reads back.
         */
        fun createInstance(courseId:Int,title:String):CourseShareCardFragment{
            val bundle=Bundle()
            bundle.putString("t",title)
            bundle.putInt("id",courseId)
            val fragment=CourseShareCardFragment()
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun createPresenter(): ExerciseRecordPresenter {
        return ExerciseRecordPresenter(this)
    }

    val mTvCourseNum: TextView by bindView(R.id.tv_course_num)
    val mTvExerciseTotal: TextView by bindView(R.id.tv_exercise_total)
    val mLlExerciseTotal: LinearLayout by bindView(R.id.ll_exercise_total)

    val mScrollView: ScrollView by bindView(R.id.scrollView)

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    var courseId: Int=0

    @JvmField var title=""

    /**
     * Arguments are read before the presenter calls, so recordExercise and saveTodayFlag receive
     * the passed courseId. If none of the share views are found, mShareIcons is null and no click
     * listeners are set.
     */
    override fun onViewReady() {
        super.onViewReady()
        val b=arguments
        if(b!=null){
            title=b.getString("t")?:""
            courseId=b.getInt("id")
        }
        mShareIcons?.bindShareClicks()
        presenter?.recordExercise(courseId)
        presenter?.saveTodayFlag(courseId)
    }

    override fun getVaryView(): View? {
        return mScrollView
    }

    override fun createCardStyle(maker: StyleMaker): ValueStyle {
        return maker.levelPresets.one
    }

    /**
     * Used both for a null result and for any exception while filling the card. It hides the total
     * row and shows the bare title.
     */
    fun showEmptyState(){
        mLlExerciseTotal?.visibility= View.GONE
        mTvCourseNum?.text=title
    }

    override fun onExerciseSubmitted(cs: CourseShare?) {
        try {
            if(cs!=null){
                mLlExerciseTotal?.visibility=View.VISIBLE
                // Zero counts are raised to 1 so the card never shows 0. For example, count 0 and
                // totalCount 5 display as count 1 and total 5.
                if(cs!!.count==0){
                    cs!!.count=1
                }
                if(cs!!.totalCount==0){
                    cs!!.totalCount=1
                }
                val fm=getString(R.string.courseshare_coursenum)
                // The format string receives the title first and the count second, for example
                // "Yoga" and 3.
                val str=String.format(fm,title,cs!!.count)
                mTvCourseNum?.text = str
                mTvExerciseTotal?.text = cs!!.totalCount.toString()
                showToastRes(R.string.course_exercise_complete_jane)
                setContentRes(R.string.course_exercise_complete_jane)
            }else{
                showEmptyState()
            }
        }catch (e:Exception){
            showEmptyState()
        }
    }

    /**
     * Each listener keeps its own layout, so the layout id decides the share target.
     */
    fun List<LinearLayout>.bindShareClicks(){
        forEach { v->
            v.setOnClickListener(ShareClickListener(v,this@CourseShareCardFragment))
        }
    }

    class ShareClickListener(private val layout: LinearLayout, private val fragment: CourseShareCardFragment) : View.OnClickListener{
        override fun onClick(v: View) {
            with(layout){
                // Returns before capturing, so no bitmap is created while offline.
                if(!NetworkUtils.isConnected(context)){
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // Kept on the fragment so the result callback can recycle it after the share
                // finishes.
                fragment.shareBitmap=fragment.captureShareBitmap(fragment.mRlShareContent)
                // 微信 QQ 分享
                val helper = ShareHelper.shareClient()
                val act = fragment.activity
                // ll_weixin maps to WeChat with stats type "0" and ll_pengyou to Moments with type
                // "2". Any other id, including ll_qq, goes to QQ with type "1".
                val socialMedia = when (layout.id) {
                    R.id.ll_weixin -> {
                        //微信好友
                        StatsUploader.reportWithExtra(100079, mapOf("type" to "0"))
                        SocializeMedia.WEIXIN
                    }
                    R.id.ll_pengyou -> {
                        //微信朋友圈
                        StatsUploader.reportWithExtra(100079, mapOf("type" to "2"))
                        SocializeMedia.WEIXIN_MONMENT
                    }
                    else -> {
                        //QQ好友
                        StatsUploader.reportWithExtra(100079, mapOf("type" to "1"))
                        SocializeMedia.QQ
                    }
                }

                val param = ShareParamImage("我的课程练习结果", "")
                param.setImage(ShareImage(fragment.shareBitmap))
                helper.share(act, socialMedia, param, object : ShareResultListener {
                    override fun onResult(media: SocializeMedia?, eventCode: Int, e: Throwable?) {
                        // The bitmap is released on every result, whether success or failure, and
                        // the field is cleared.
                        val bitmap = fragment.shareBitmap
                        if (bitmap != null && !bitmap.isRecycled) {
                            bitmap.recycle()
                        }
                        fragment.shareBitmap = null
                        // A WeChat or Moments result claims the bonus whatever the eventCode. A QQ
                        // result claims it only when eventCode is 200.
                        if (media == SocializeMedia.WEIXIN || media == SocializeMedia.WEIXIN_MONMENT ||
                                (eventCode == 200 && media == SocializeMedia.QQ)) {
                            fragment.presenter?.claimBonus(25)
                        }
                    }
                })
            }
        }
    }

    private var shareBitmap: Bitmap? = null

    /**
     * Optional binding, so missing share buttons in the layout leave this list null instead of
     * throwing.
     */
    private val mShareIcons: List<LinearLayout>? by bindOptionalViews(R.id.ll_weixin, R.id.ll_qq, R.id.ll_pengyou)

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_course_share_card
    }

    private val mShareContent: LinearLayout by bindView(R.id.share_content)
    private val mRlShareContent: RelativeLayout by bindView(R.id.rl_share_content)

    private val cardConfig = CardConfig(canLike = true)
    /**
     * The lambda reads courseId each time it is invoked, so it sees the value set in onViewReady
     * rather than the initial 0.
     */
    private val dataProvider: () -> CardLikeRequestData = { -> CardLikeRequestData(25, content = courseId.toString()) }

    override fun getDataProvider(): (() -> CardLikeRequestData)? = dataProvider

    override fun getCardConfig(): CardConfig {
        return cardConfig
    }

    override fun getHeaderAnim(): JaneCardAnim {
        return JaneCardAnim.HEALTH_BROADCAST
    }
}

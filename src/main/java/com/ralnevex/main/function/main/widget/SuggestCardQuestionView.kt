/*
 * Builds a "you may also want to ask" block: a grey header, a looping loading animation, and a
 * horizontally scrolling row of tappable question tags. The caller runs showSuggest, which fetches
 * questions and passes them to showData. Success and failure alike replace the loading animation
 * with the tags, and the whole view is hidden when the list is empty. Each result is also
 * broadcast on EventBus under its extData key, so another instance whose setExtData key matches
 * can show the same list through onSyncDataEvent without its own request.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.core.common.ext.hasTag
import app.ext.ViewGroupExtKt
import app.net.ResultCallback
import app.data.entity.SuggestCardQuestionEntity
import app.net.api.ApiRequests
import app.stats.upload.StatsUploader
import com.ralnevex.common.base.entity.BaseEntity
import com.airbnb.lottie.LottieAnimationView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.event.SyncFakeCardSuggestDataEvent
import com.ralnevex.utils.ClickUtil
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class SuggestCardQuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Key compared with SyncFakeCardSuggestDataEvent.syncKey; it stays null until setExtData is
     * called, and showSuggest does not set it.
     */
    private var mExtData: String? = null
    private val mLoadingView: LottieAnimationView
    private val mQuestionsContainer: LinearLayoutCompat

    /**
     * Stored by showSuggest and sent as the "type" field of the click statistic.
     */
    private var mType = 0

    var onTagClickListener: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        val ps = context.resources.getDimensionPixelOffset(R.dimen.x50)
        val ps2 = context.resources.getDimensionPixelOffset(R.dimen.x60)
        val ps32 = context.resources.getDimensionPixelOffset(R.dimen.x74)
        // Keeps whatever top padding is already set and replaces only the side and bottom padding.
        setPadding(ps, paddingTop, ps, ps32)
        TextView(context).apply {
            setTextColor(Color.parseColor("#888888"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.x22).toFloat())
            text = "你可能还想问"
            addView(this, LayoutParams(-2, -2).also { p -> p.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.x12) })
        }
        mLoadingView = LottieAnimationView(context).apply {
            // A repeat count of -1 loops the animation until showData hides it.
            repeatCount = -1
            setAnimation("loding.json")
            addView(this, LayoutParams(ps2, ps2))
            playAnimation()
        }
        mQuestionsContainer = LinearLayoutCompat(context)
        HorizontalScrollView(context).apply {
            mQuestionsContainer.apply {
                orientation = HORIZONTAL
                // SHOW_DIVIDER_MIDDLE draws this drawable only between tags, not before the first
                // or after the last.
                dividerDrawable = ContextCompat.getDrawable(MainApplication.getApplication(), R.drawable.divider_suggest_card_question_tag)
                showDividers = SHOW_DIVIDER_MIDDLE
            }
            addView(mQuestionsContainer)
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            this@SuggestCardQuestionView.addView(this, -1, -2)
        }
    }

    /**
     * Shared by every tag; the statistic is reported on each tap, but the listener runs only when
     * ClickUtil.isClick() returns true.
     */
    private val onClickListener: (View) -> Unit = { view ->
        if (view is TextView) {
            val text = view.text.toString()
            if (onTagClickListener == null) {
                Logger.e("需要设置onTagClickListener，或者调用BaseJaneCardFragment.setupSuggestCardQuestionView")
            }
            StatsUploader.reportWithExtra(100055, mapOf("type" to "$mType", "content" to text))
            if (ClickUtil.isClick()) {
                onTagClickListener?.invoke(text)
            }
        }
    }

    private fun addQuestionView(parent: ViewGroup, question: String) {
        (ViewGroupExtKt.inflate(parent, R.layout.view_suggest_card_question_text, false) as TextView).apply {
            text = question
            setOnClickListener(onClickListener)
            parent.addView(this)
        }
    }

    /**
     * Hides the loading animation and rebuilds the tag row from scratch, so calling it again never
     * duplicates tags.
     */
    private fun showData(askList: List<String>) {
        mLoadingView.visibility = View.GONE
        mQuestionsContainer.visibility = View.VISIBLE
        mQuestionsContainer.removeAllViews()
        askList.forEach {
            addQuestionView(mQuestionsContainer, it)
        }
        visibility = if (askList.isNotEmpty()) View.VISIBLE else View.GONE
        // The posted pass covers only this view's direct children, so the header at index 0 always
        // stays visible; a later TextView child stays visible only if it has a tag and no earlier
        // one did.
        this@SuggestCardQuestionView.post {
            var hasTag = false
            children.forEachIndexed { index, it ->
                if (it is TextView) {
                    val isTag = it.hasTag()
                    if (index != 0 && (hasTag || !isTag)) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                    if (isTag) {
                        hasTag = true
                    }
                }
            }
        }
    }

    /**
     * A plain method with no subscription annotation, so it takes effect only when invoked and
     * only for an exact key match.
     */
    fun onSyncDataEvent(event: SyncFakeCardSuggestDataEvent) {
        if (event.syncKey == mExtData) {
            showData(event.data)
        }
    }

    fun setExtData(extData: String) {
        mExtData = extData
    }

    fun showSuggest(type: Int, extData: String) {
        mType = type
        ApiRequests.askFeature(
            type, extData,
            object : ResultCallback<BaseEntity<SuggestCardQuestionEntity>> {
                override fun onSuccess(response: BaseEntity<SuggestCardQuestionEntity>?) {
                    // A null response, null result or null askList becomes an empty list, which
                    // makes showData hide the view.
                    val data = (response?.result?.askList ?: emptyList()).toList()
                    showData(data)
                    EventBus.getDefault().post(SyncFakeCardSuggestDataEvent(extData, data))
                }

                // Failure is treated as an empty list and broadcast the same way, so synced views
                // hide as well.
                override fun onFail(code: Int, msg: String?) {
                    val data = emptyList<String>()
                    showData(data)
                    EventBus.getDefault().post(SyncFakeCardSuggestDataEvent(extData, data))
                }
            }
        )
    }
}

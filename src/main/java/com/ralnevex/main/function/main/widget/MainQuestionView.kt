/*
 * A vertical layout holding one horizontal row of question tags inside a ScrollView. showData
 * inflates one TextView per non-null string into mQuestionsContainer. Every tag shares
 * onClickListener, which forwards the tag text to onTagClickListener and is throttled by
 * ClickUtil. A posted pass after layout hides all tags except the first one and the first that is
 * not ellipsized. The remaining public methods let callers read, count and remove tags.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.orhanobut.logger.Logger
import app.ext.TextViewExtKt

class MainQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds only the tag views, with a divider drawn between neighbours.
     */
    private val mQuestionsContainer: LinearLayoutCompat

    private val onClickListener: (View) -> Unit

    var onTagClickListener: ((View, String) -> Unit)? = null

    init {
        orientation = VERTICAL
        val padding = context.resources.getDimensionPixelOffset(R.dimen.x20)
        setPadding(padding, paddingTop, padding, paddingBottom)

        mQuestionsContainer = LinearLayoutCompat(context)
        val scrollView = ScrollView(context).apply {
            mQuestionsContainer.apply {
                orientation = HORIZONTAL
                dividerDrawable = ContextCompat.getDrawable(MainApplication.getApplication(), R.drawable.divider_suggest_card_question_tag)
                showDividers = SHOW_DIVIDER_MIDDLE
            }
            addView(mQuestionsContainer)
        }

        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Created once and shared by all tags. A missing onTagClickListener is logged, and the tap
        // is then dropped.
        onClickListener = { v: View ->
            if (v is TextView) {
                val tag = v.text.toString()
                if (onTagClickListener == null) {
                    Logger.d("需要设置onTagClickListener，或者调用BaseJaneCardFragment.setupSuggestCardQuestionView")
                }
                //防止频繁点击
                if (ClickUtil.isClick()) {
                    onTagClickListener?.invoke(v, tag)
                }
            }
        }
    }

    /**
     * Inflated with a null parent; the size comes from the addView call in showData.
     */
    private fun generateQuestionView(question: String): View {
        return LayoutInflater.from(context).inflate(R.layout.item_suggest_question_tag, null).apply {
            (this as TextView).apply {
                text = question
                setOnClickListener(onClickListener)
            }
        }
    }

    /**
     * Returns the texts of the TextView children in display order.
     */
    fun getContentStr(): List<String> {
        val languages = ArrayList<String>()
        for (index in 0..mQuestionsContainer.childCount) {
            mQuestionsContainer.getChildAt(index).run {
                if (this is TextView) {
                    languages.add(text.toString())
                }
            }
        }
        return languages
    }

    /**
     * Appends to the existing tags without clearing them, so call removeQuestionsContainerViews
     * first to replace the set. If no tag exists, the whole view is GONE.
     */
    fun showData(vararg askList: String?) {
        askList.forEach {
            it?.let {
                mQuestionsContainer.addView(generateQuestionView(it), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
        }
        visibility = if (mQuestionsContainer.childCount == 0) View.GONE else View.VISIBLE
        //只有第一个和首个有效的TextView可见，其余隐藏
        this.post {
            var hadValidData = false
            (0 until mQuestionsContainer.childCount).forEach {
                (mQuestionsContainer.getChildAt(it) as? TextView)?.run {
                    val isValid = !TextViewExtKt.isEllipsized(this)
                    visibility = if (it == 0 || (!hadValidData && isValid)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    if (isValid) {
                        hadValidData = true
                    }
                }
            }
        }
    }

    fun removeQuestionsContainerViews() {
        mQuestionsContainer.removeAllViews()
    }

    /**
     * Counts hidden tags too.
     */
    fun getQuestionsContainerCount() = mQuestionsContainer.childCount

    fun removeItemView(view: View) {
        mQuestionsContainer.removeView(view)
    }
}

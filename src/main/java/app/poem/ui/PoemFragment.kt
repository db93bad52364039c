/*
 * Shows a poem card. newInstance stores title, author, content and an animation flag in the
 * arguments, and onViewReady reads them back into three optional text views. The content goes
 * through the presenter's splitText. The presenter's uniform-length answer and sentence count then
 * choose a top margin and gravity for the content view.
 */
package app.poem.ui

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.recommend.base.RecommendBaseView
import app.text.split.presenter.TextSplitPresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import kotterknife.bindOptionalView

class PoemFragment: BaseJaneCardFragment<TextSplitPresenter>(), RecommendBaseView {

    private val mTitleTextView: TextView? by bindOptionalView(R.id.tv_poem_title)
    private val mAuthorTextView: TextView? by bindOptionalView(R.id.tv_poem_author)
    private val mContentTextView: TextView? by bindOptionalView(R.id.tv_poem_content)

    override fun createPresenter(): TextSplitPresenter {
        return TextSplitPresenter(this)
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette.ringBaike
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_poem
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.poem_title)
        setContentRes(R.string.poem_hint)
    }

    override fun onViewReady() {
        super.onViewReady()
        // arguments!! throws if the fragment was built without arguments; the keys must match
        // those written in newInstance.
        val poemTitle = arguments!!.getString("poem_title")
        val poemAuthor = arguments!!.getString("poem_author")
        val poemContent = arguments!!.getString("poem_content")
        mTitleTextView?.text = poemTitle
        mAuthorTextView?.text = String.format(getString(R.string.poem_author), poemAuthor)
        mContentTextView?.text = presenter?.splitText(poemContent)

        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Uniform lines allow three sentences and others six before the smaller x276 margin
        // applies; four uniform sentences get x276, four non-uniform get x336.
        when (presenter?.isUniformLength()) {
            true -> {
                // Elvis binds tighter than >, so a null count becomes 0 and takes the x336 margin.
                if (presenter?.getSentenceCount()?:0 > 3) {
                    lp.topMargin = resources.getDimensionPixelOffset(R.dimen.x276)
                } else {
                    lp.topMargin = resources.getDimensionPixelOffset(R.dimen.x336)
                }
                mContentTextView?.gravity = Gravity.CENTER_HORIZONTAL
            }
            false -> {
                if (presenter?.getSentenceCount()?:0 > 6) {
                    lp.topMargin = resources.getDimensionPixelOffset(R.dimen.x276)
                } else {
                    lp.topMargin = resources.getDimensionPixelOffset(R.dimen.x336)
                }
                mContentTextView?.gravity = Gravity.START
            }
            // With no answer from the presenter the margin is not computed, and the guard below
            // also leaves the layout params unset.
            null -> Unit
        }
        if (presenter?.isUniformLength() != null) mContentTextView?.layoutParams = lp

        // When isUniformLength is null, this sets START gravity, which the when above never
        // reaches.
        if (presenter?.isUniformLength() == true) {
            mContentTextView?.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            mContentTextView?.gravity = Gravity.START
        }
    }

    companion object Factory {
        /**
         *
         * @param poemTitle 诗词标题
         * @param poemAuthor 作者
         * @param poemContent 诗词文本
         * @param isShowCardAnim 是否需要播放跳转卡片动画
         */
        fun newInstance(poemTitle: String, poemAuthor: String, poemContent: String, isShowCardAnim: Boolean): PoemFragment {
            // Arguments are set before the fragment is attached so onViewReady can read them.
            val fragment = PoemFragment()
            val arg = Bundle()
            arg.putString("poem_title", poemTitle)
            arg.putString("poem_author", poemAuthor)
            arg.putString("poem_content", poemContent)
            arg.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = arg
            return fragment
        }
    }
}

/*
 * Displays a question-and-answer card. newInstance stores the description, the answer text and the
 * animation flag in the arguments bundle. initData writes the answer text into the content view,
 * and onCardStart sets the fixed title and the description. cardAnim is private and never
 * reassigned, so the header animation is HEALTH_BROADCAST.
 */
package app.question.card

import android.os.Bundle
import android.widget.TextView
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView

class QuestionAnswerFragment : BaseJaneCardFragment<NoopPresenter>() {

    companion object {
        /**
         * key_obj and key_desc must match the keys read in initData and onCardStart.
         */
        fun newInstance(desc: String, data: String, isShowCardAnim: Boolean) = QuestionAnswerFragment().apply {
            arguments = Bundle().apply {
                putString("key_desc", desc)
                putBoolean("is_show_card_anim", isShowCardAnim)
                putString("key_obj", data)
            }
        }
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.ringPalette.ringBaike

    override fun getContainerLayoutId(): Int  = R.layout.view_question_answer

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = cardAnim

    override fun initData() {
        super.initData()
        // If the arguments or key_obj are missing, null is set and the view shows no text.
        tvContent?.text = arguments?.getString("key_obj")
    }

    override fun onCardStart(isShowCardAnim: Boolean) {
        super.onCardStart(isShowCardAnim)
        setTitleRes(R.string.question_answer)
        // A missing description falls back to an empty string.
        setContent(arguments?.getString("key_desc") ?: "")

    }

    /**
     * The lookup runs on each access and returns null while the fragment has no view.
     */
    private val tvContent: TextView?
        get() = view?.findViewById(R.id.tv_content)

    private var cardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

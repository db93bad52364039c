package app.health.card.fragment

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.card.adapter.QuestionAdapter
import app.health.huofar.presenter.PhysiqueTestPresenter
import app.health.huofar.view.PhysiqueTestView
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueTestProgressEntity
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity
import com.ralnevex.main.function.health.huofar.fragment.PhysiqueDetailsCardFragment
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.dialog.MDialog
import kotterknife.bindOptionalView

/**
 * Card 28: the physique (constitution) test. One question after another, each answered on the
 * five-step scale; an unfinished test is kept and offered again, and a finished one is submitted
 * and opens the physique details card.
 */
class PhysiqueTestCardFragment : BaseJaneCardFragment<PhysiqueTestPresenter>(), PhysiqueTestView {

    private val mProgressText: TextView? by bindOptionalView(R.id.tv_progress)
    private val mProgressBar: ProgressBar? by bindOptionalView(R.id.progress_bar)
    private val mRecyclerView: RecyclerView? by bindOptionalView(R.id.recyclerView)
    private val mBtnSubmit: TextView? by bindOptionalView(R.id.btn_submit)

    private var adapter: QuestionAdapter? = null
    private var submitted = false

    override fun getContainerLayoutId(): Int = R.layout.fragment_physique_test_card

    override fun createPresenter() = PhysiqueTestPresenter(this)

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.ringPalette.ringPhysique

    override fun getHeaderAnim() = JaneCardHeaderView.JaneCardAnim.PHYSICAL_TEST

    override fun getVaryView(): View? = mRecyclerView

    override fun initData() {
        super.initData()
        setTitleRes(R.string.physique_test_title)
        if (arguments?.getBoolean(KEY_SHOW_SAY_PART) == true) {
            setContentRes(R.string.physique_test_say)
            showToastRes(R.string.physique_test_say)
        }
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mBtnSubmit?.setOnClickListener {
            // the presenter scores an answer to each question: a question left without one is
            // shown instead (an answer taken back, a run resumed with a gap)
            val p = presenter
            val unanswered = p?.questions?.indices?.firstOrNull { p.answers.get(it).isNullOrEmpty() }
            if (unanswered != null) mRecyclerView?.scrollToPosition(unanswered)
            else if (ClickUtil.isClick()) p?.submit()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        presenter?.start()
    }

    /**
     * Closing with answers given keeps them for the next time.
     */
    override fun getCloseAction(): (() -> Unit)? = {
        val p = presenter
        if (p != null && !submitted && p.answers.size() > 0) p.finishTest()
        close()
    }

    override fun showQuestions(questions: List<PhysiqueTestQuestionEntity>, sex: Int) {
        mProgressBar?.max = questions.size
        adapter = QuestionAdapter(questions).also { questionAdapter ->
            questionAdapter.setSelectedIndex(presenter?.currentIndex ?: 0)
            questionAdapter.setListener { question, set, index ->
                presenter?.onAnswerSelected(question, set, index)
            }
            mRecyclerView?.adapter = questionAdapter
        }
    }

    override fun showTestProgress(progress: HuofarPhysiqueTestProgressEntity) {
        // A run left unfinished: go on with it, or start again.
        MDialog.Builder(activity)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(getString(R.string.physique_test_resume_tip))
            .setCancelStr(getString(R.string.physique_test_restart))
            .setOKStr(getString(R.string.physique_test_resume))
            .negativeListener(View.OnClickListener { presenter?.clearProgress() })
            .positiveListener(View.OnClickListener { presenter?.restoreProgress(progress) })
            .build()
            .show()
    }

    override fun showTestComplete() {
        submitted = true
        openCard(PhysiqueDetailsCardFragment.newInstance(true))
    }

    override fun showTestEmpty() {
        mBtnSubmit?.visibility = View.GONE
    }

    /**
     * current is the 1-based number of the question to answer; past the last one every question
     * is answered and the test can be submitted.
     */
    override fun updateAnswer(current: Int, total: Int) {
        mProgressText?.text = getString(R.string.physique_test_progress, current.coerceAtMost(total), total)
        mBtnSubmit?.visibility = if (total in 1 until current) View.VISIBLE else View.GONE
    }

    override fun showQuestionIndex(index: Int) {
        adapter?.let {
            it.setSelectedIndex(index)
            it.notifyDataSetChanged()
            if (index < it.itemCount) mRecyclerView?.scrollToPosition(index)
        }
    }

    override fun showScore(score: Int) {
        mProgressText?.text = getString(R.string.physique_test_answered, score)
    }

    override fun showProgress(initProgress: Int) {
        mProgressBar?.progress = initProgress
    }

    companion object FACTORY {
        private const val KEY_SHOW_SAY_PART = "need_show_say_part"

        /**
         * needShowSayPart: the card also shows and speaks its introduction.
         */
        @JvmOverloads
        fun create(isAnim: Boolean = true, needShowSayPart: Boolean = false): PhysiqueTestCardFragment =
            PhysiqueTestCardFragment().apply {
                arguments = bundleOf(
                    "is_show_card_anim" to isAnim,
                    KEY_SHOW_SAY_PART to needShowSayPart
                )
            }
    }

    /**
     * The Java form of create with default arguments: a set bit of mask takes the default of that
     * argument (1 needShowSayPart, 2 isAnim); needShowSayPart is otherwise non-zero for true.
     */
    object PhysiqueTestCardFactory {
        @JvmStatic
        fun createWithDefaults(factory: FACTORY, needShowSayPart: Int, isAnim: Boolean, mask: Int, marker: Any?): PhysiqueTestCardFragment {
            val say = if (mask and 1 != 0) false else needShowSayPart != 0
            val anim = if (mask and 2 != 0) true else isAnim
            return factory.create(isAnim = anim, needShowSayPart = say)
        }
    }
}

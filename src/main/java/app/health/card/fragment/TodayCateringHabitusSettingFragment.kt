/*
 * Lets the user pick the habitus tags that apply to them, with a trailing "none" tag, and shows a
 * bar chart of habitus scores. initData reads the notSet argument, sets the rules that keep "none"
 * exclusive, and starts the presenter. The presenter then calls showPhysiqueResult, which builds
 * the tags, the question text and the chart. The confirm button sends the chosen codes back
 * through presenter.saveHabitus, and onRefreshDone leaves the screen. notSet must be read in
 * initData before bindTags runs, or the default preselection uses false.
 */
package app.health.card.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import app.ext.inflate
import app.health.card.adapter.HuofarTagAdapter
import app.health.huofar.presenter.TodayCateringHabitusPresenter
import app.health.huofar.view.TodayCateringLoadView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.HabitusScoreEntity
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.flowlayout.TagFlowLayout
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

class TodayCateringHabitusSettingFragment : BaseJaneCardFragment<TodayCateringHabitusPresenter>(), TodayCateringLoadView {

    /**
     * When true and no saved selection exists, bindTags leaves every tag unselected instead of
     * preselecting "none".
     */
    private var notSet: Boolean = false

    companion object Factory {
        fun newInstance(notSet: Boolean) = TodayCateringHabitusSettingFragment().apply {
            arguments = bundleOf("not_set" to notSet)
        }
    }

    // 柱状图高度之基数
    private val barMaxHeight: Int = MainApplication.getApplication().resources.getDimension(R.dimen.today_catering_habitus_setting_bar_height).toInt()

    /**
     * All views are optional bindings, so every use goes through ?. and a missing view just skips
     * that step.
     */
    private val scrollView: NestedScrollView? by bindOptionalView(R.id.scrollView)

    private val questionView: TextView? by bindOptionalView(R.id.question)


    private val chartContainer: LinearLayout? by bindOptionalView(R.id.chartContainer)

    private val flowLayout: TagFlowLayout? by bindOptionalView(R.id.flowLayout)

    private val titleView: TextView? by bindOptionalView(R.id.title)

    private val confirmView: TextView? by bindOptionalView(R.id.confirm)

    override fun initData() {

        // Falls back to false when the fragment was created without arguments.
        notSet = arguments?.getBoolean("not_set") ?: false

        titleView?.setText(R.string.today_catering_habitus_title)
        confirmView?.setOnClickListener {
            // A tap is dropped whenever ClickUtil.isClick() returns false.
            if (!ClickUtil.isClick()) {
                return@setOnClickListener
            }
            submitSelection()
        }

        flowLayout?.let {
            // Lifts the selection cap so any number of habitus tags can be on at once.
            it.setMaxSelectCount(Int.MAX_VALUE)
            // The listener gets the selection as it stands after the tap and edits it so "none"
            // never sits alongside other tags. With 10 tags, "none" is index 9.
            it.setOnSelectListener { selectPosSet, clickIndex ->
                flowLayout?.run {
                    adapter?.let { it as HuofarTagAdapter }?.let { adapter ->
                        val totalCount = adapter.count - 1

                        when {
                            // Tapping "none" wipes every other choice and leaves only "none".
                            clickIndex == totalCount -> {
                                // 点击到了最后一项（none）
                                selectPosSet.clear()
                                selectPosSet.add(totalCount)
                                adapter.setSelectedList(selectPosSet)
                            }

                            selectPosSet.contains(clickIndex) -> {
                                // 点击到了其它类型
                                // 并且已经选中，则去掉最后一项
                                if (selectPosSet.remove(totalCount)) {
                                    adapter.setSelectedList(selectPosSet)
                                }
                            }

                            else -> {
                                // 点击到了其它类型
                                // 并且未选中，若已无选中项则选中最后一项
                                if (selectPosSet.isEmpty()) {
                                    // Deselecting the last real tag falls back to "none", so the
                                    // visible selection is never empty.
                                    adapter.setSelectedList(totalCount)
                                }
                            }
                        }
                    }
                }
            }
        }

        chartContainer

        // Starts loading; the results come back through showPhysiqueResult.
        presenter?.start()
    }

    override fun getVaryView(): View? = scrollView

    /**
     * Scales each habitus bar against the highest score. With barMaxHeight 200 and scores 30 and
     * 60, the maximum is 60, so the bars get 100 and 200.
     */
    fun renderHabitusBars(habitus: MutableList<HuofarPhysiqueEntity>, habitusScore: List<HabitusScoreEntity>) {
        chartContainer?.removeAllViews()
        // If no score is above 0, score stays 0 and every matched bar gets height 0, which avoids
        // dividing by zero.
        var score = 0
        habitusScore.forEach {
            if (it.score > score) {
                score = it.score
            }
        }
        habitus.forEach { info ->
            val itemView = chartContainer?.inflate(R.layout.item_today_catering_habitus_setting_chart, false)
            val progressView = itemView?.findViewById<View>(R.id.bar)

            // Every "质" character is stripped from the label.
            itemView?.findViewById<TextView>(R.id.name)?.setText(info.name?.replace("质", ""))

            val code = info.code
            // Only the first score entry with an equal code sets the height. A habitus with no
            // matching score keeps the bar height from the item layout.
            for (habitusInfo in habitusScore) {
                if (TextUtils.equals(habitusInfo.code, code)) {
                    // 将[[score]]转为条形图的高度
                    val targetHeight = if (score > 0) ((barMaxHeight * habitusInfo.score) / score) else 0

                    progressView?.apply {
                        // 这里是FrameLayout
                        val params = layoutParams as FrameLayout.LayoutParams
                        params.height = targetHeight
                        layoutParams = params
                    }
                    break
                }
            }
            chartContainer?.addView(itemView)
        }
    }

    override fun createPresenter(): TodayCateringHabitusPresenter {
        return TodayCateringHabitusPresenter(this)
    }

    /**
     * The copied list gets a "none" entry appended, so "none" is always at the last index, which
     * is the index the select listener treats as "none".
     */
    fun bindTags(habitus: List<HuofarPhysiqueEntity>, selectedHabitusList: List<String>) {
        val tags = ArrayList<HuofarPhysiqueEntity>()
        tags.addAll(habitus)
        val noneTag = HuofarPhysiqueEntity().apply {
            code = "none"
        }
        tags.add(noneTag)

        val adapter = HuofarTagAdapter(tags)
        val seledRecords = HashSet<Int>()
        // Saved codes are mapped back to tag positions. The "none" entry itself is never marked
        // from the saved list.
        if (selectedHabitusList.isNotEmpty()) {
            // 已经自定义过的
            tags.withIndex().forEach { (index, e) ->
                if (e.code != "none" && selectedHabitusList.contains(e.code)) {
                    seledRecords.add(index)
                }
            }
        } else if (!notSet) {
            // 没有自定义过的，默认选中最后一项（none）
            seledRecords.add(tags.lastIndex)
        }
        // The selection is set before the adapter is attached, so the tags render already
        // selected.
        adapter.setSelectedList(seledRecords)
        flowLayout?.adapter = adapter
    }

    /**
     * Has three outcomes: save the chosen codes, show a toast when nothing is selected, or do
     * nothing when the flow layout is absent.
     */
    fun submitSelection() {
        val selectIds = flowLayout?.selectedList
        val emptyIndex = flowLayout?.adapter?.count ?: -1
        if (selectIds?.contains(emptyIndex) == true) {
            presenter?.saveHabitus(emptyList())
        } else if (selectIds?.isNotEmpty() == true) {
            val selectedHabituslist = ArrayList<String>()
            // Each selected position is turned into its code. The "none" tag and null codes are
            // skipped, so choosing only "none" saves an empty list.
            selectIds.forEach {
                (flowLayout?.adapter?.getItem(it) as HuofarPhysiqueEntity).let { habitus ->
                    val code = habitus.code
                    if (code != null && code != "none") {
                        selectedHabituslist.add(code)
                    }
                }
            }
            presenter?.saveHabitus(selectedHabituslist)
        } else if (selectIds != null) {
            // The toast replaces saving when the user has cleared every tag.
            ToastUtil.showCustomToast(R.string.today_catering_update_select_none_toast)
        }
    }

    override fun onRefreshDone() {
        // Hands control to the host activity's back handling, which leaves this screen.
        activity?.onBackPressed()
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_today_catering_habitus_setting
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle = maker.levelPresets.one

    override fun showPhysiqueResult(physique: MyPhysiqueEntity, habitus: MutableList<HuofarPhysiqueEntity>, selectedHabitusList: MutableList<String>) {
        bindTags(habitus, selectedHabitusList)

        // Builds the physique name, then "倾向" and the tendency names joined by "、". For example,
        // name X with tendencies A and B gives "X倾向A、B".
        val sb = StringBuilder(physique.name ?: "")
        if (!physique.tendHabitus.isNullOrEmpty()) {
            sb.append("倾向")
            physique.tendHabitus?.forEach {
                sb.append(it.name + "、")
            }
            // Drops the separator that follows the last tendency name.
            if ("、" == sb.last().toString()) {
                sb.deleteCharAt(sb.lastIndex)
            }
        }
        questionView?.text = getString(R.string.today_catering_habitus_question, sb.toString())

        // The chart is drawn only when the physique carries a score list. Otherwise the chart
        // stays as it was.
        physique.habitusScore?.let {
            renderHabitusBars(habitus, it)
        }
    }
}

/*
 * Shows the catering taste tags in a flow layout, preselects the user's saved ones and sends the
 * chosen tag ids to the presenter on confirm. The presenter fills the view through showTags, and
 * the tag list is kept so that selected positions can be turned back into ids. onRefreshDone
 * closes the card by going back.
 */
package app.health.card.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.health.card.adapter.CateringTagAdapter
import app.health.huofar.presenter.TodayCateringCustomPresenter
import app.health.huofar.view.CateringTagView
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.TodayCateringTagEntity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.flowlayout.TagFlowLayout
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

/**
 * Today's catering, taste preferences: the tags offered by the server, the user's own ones
 * selected; confirming saves the selection and goes back to the catering card.
 */
class CateringSettingCardFragment : BaseJaneCardFragment<TodayCateringCustomPresenter>(), CateringTagView {

    private val mContainer: View? by bindOptionalView(R.id.container)
    private val mFlowLayout: TagFlowLayout? by bindOptionalView(R.id.flowLayout)
    private val mConfirm: TextView? by bindOptionalView(R.id.confirm)

    private var tags: List<TodayCateringTagEntity> = emptyList()

    override fun getContainerLayoutId(): Int = R.layout.fragment_catering_setting_card

    override fun createPresenter() = TodayCateringCustomPresenter(this)

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.levelPresets.one

    override fun getVaryView(): View? = mContainer

    override fun initData() {
        super.initData()
        setTitleRes(R.string.today_catering_custom_title)
        setContentRes(R.string.today_catering_custom_desc)
        mConfirm?.setOnClickListener {
            if (ClickUtil.isClick()) submitSelection()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        presenter?.start()
    }

    /**
     * The user's tags come selected; a user who never chose (notSet) starts with none.
     */
    override fun showTags(tagList: List<TodayCateringTagEntity>, userTagList: List<Long>) {
        tags = tagList
        val adapter = CateringTagAdapter(tagList)
        val selected = HashSet<Int>()
        // Missing arguments count as set too: only an explicit notSet of true skips the
        // preselection.
        if (arguments?.getBoolean(KEY_NOT_SET) != true) {
            tagList.withIndex().forEach { (index, tag) ->
                if (tag.id != null && userTagList.contains(tag.id)) selected.add(index)
            }
        }
        adapter.setSelectedList(selected)
        mFlowLayout?.adapter = adapter
    }

    private fun submitSelection() {
        val selected = mFlowLayout?.selectedList ?: return
        // At least one tag must be chosen; an empty selection only shows a toast and sends
        // nothing.
        if (selected.isEmpty()) {
            ToastUtil.showCustomToast(R.string.today_catering_update_select_none_toast)
            return
        }
        // Positions are sorted so the ids go out in list order ({2, 0} gives [5, 9]); a position
        // past the kept tags or a tag with a null id is dropped.
        presenter?.saveTagSettings(selected.sorted().mapNotNull { tags.getOrNull(it)?.id })
    }

    override fun onRefreshDone() {
        activity?.onBackPressed()
    }

    companion object {
        private const val KEY_NOT_SET = "not_set"

        fun create(notSet: Boolean): CateringSettingCardFragment = CateringSettingCardFragment().apply {
            arguments = bundleOf(KEY_NOT_SET to notSet)
        }
    }
}

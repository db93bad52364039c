package unnamed

import app.view.BaseView
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity

/**
 * The expert detail page as ExpertListPresenter sees it: the doctors' introductions and the pages of
 * answers. The page implements the on* and finish* members; the presenter's names lead to them.
 */
interface ExpertView : BaseView {
    fun onDescLoaded(result: ArrayList<ExpertDescEntity>)

    /** The first page of answers (null when it failed). */
    fun onLoadMoreData(result: ArrayList<ExpertRadioEntity>?)

    /** Newer answers from a pull to refresh, shown above the others. */
    fun onPrependAnswers(answers: ArrayList<ExpertRadioEntity>)

    /** Older answers from a load-more, shown below the others. */
    fun onMoreAnswers(answers: ArrayList<ExpertRadioEntity>)

    /** Ends the loading with "no more data". */
    fun finishRefresh()

    fun finishLoadMore()

    /** Ends a load-more that failed. */
    fun disableLoadMore()

    fun updateDescList(list: ArrayList<ExpertDescEntity>) = onDescLoaded(list)

    fun setFirstList(list: ArrayList<ExpertRadioEntity>?) = onLoadMoreData(list)

    fun refreshList(list: ArrayList<ExpertRadioEntity>) = onPrependAnswers(list)

    fun appendList(list: ArrayList<ExpertRadioEntity>) = onMoreAnswers(list)

    fun showNoMore() = finishRefresh()

    fun showState(isWhiteBg: Boolean, msg: String?) = showError(isWhiteBg, msg)

    fun showEmptyMessage(iconId: Int, msg: String?) = showEmptyView(iconId, msg)
}

/*
 * Shows every measurement of one scale user in a card, with a list of section rows filled by
 * AllRecordsPresenter through showRecords. The presenter is built with the user id from the
 * arguments and is started again each time the view becomes ready. Its result replaces the
 * contents of the list the adapter holds, and an empty result switches to the empty view.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bodyfat.history.presenter.AllRecordsPresenter
import bodyfat.history.view.AllRecordsView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.adapter.AllRecordsAdapter
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import kotterknife.bindOptionalView

/**
 * All measurements of one scale user, newest sections first as AllRecordsPresenter groups them
 * (the last seven days, then earlier). A tap on a record opens its report over this card; back
 * returns here.
 */
class AllRecordsFragment : BaseJaneCardFragment<AllRecordsPresenter>(), AllRecordsView {

    /**
     * Both views are optional bindings, so every use goes through a null-safe call and does
     * nothing if the layout lacks the id.
     */
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mRvRecords: RecyclerView? by bindOptionalView(R.id.rv_list)

    /**
     * The adapter keeps this same list instance. showRecords refills it in place, so the adapter
     * sees new rows without being rebuilt.
     */
    private val records = ArrayList<AllRecordsAdapter.AllRecordSectionEntity>()
    private var recordsAdapter: AllRecordsAdapter? = null
    private val cardConfig = BaseJaneCardFragment.CardConfig(false, false, false, false, false)
    private val onCloseAction: () -> Unit = { dismiss() }

    /**
     * A missing argument gives the presenter an empty user id rather than failing. The key must
     * match the one newInstance writes.
     */
    override fun createPresenter(): AllRecordsPresenter =
        AllRecordsPresenter(this, arguments?.getString("key_app_user_id") ?: "")

    override fun getContainerLayoutId(): Int = R.layout.fragment_all_records

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.levelPresets.one

    override fun getCardConfig(): CardConfig = cardConfig

    override fun getCloseAction(): () -> Unit = onCloseAction

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun isDefaultEnabled(): Boolean = false

    /** The list is what the loading and empty views stand in for. */
    override fun getVaryView(): View? = mRvRecords

    override fun initData() {
        super.initData()
        mTvTitle?.text = getString(R.string.all_records)
        // A tapped row opens that record's report as a child card, passing the record's
        // appRecordId, mac and appUid; any of them may be null.
        recordsAdapter = AllRecordsAdapter(records) { record ->
            openChild(
                BodyMeasurementReportFragment.newInstance(
                    recordId = record.appRecordId, scaleMac = record.mac, scaleUserId = record.appUid
                ),
                false
            )
        }
        mRvRecords?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRvRecords?.adapter = recordsAdapter
    }

    override fun onViewReady() {
        super.onViewReady()
        // Read again each time the view comes back, so a report deleted meanwhile is gone.
        presenter?.start()
    }

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitle(R.string.bodyfatscale_title)
        setContent(R.string.all_records)
    }

    /**
     * The parameter shadows the field, so this.records names the list shared with the adapter,
     * which is cleared, refilled and then redrawn.
     */
    override fun showRecords(records: List<AllRecordsAdapter.AllRecordSectionEntity>) {
        this.records.clear()
        this.records.addAll(records)
        recordsAdapter?.notifyDataSetChanged()
        // An empty list puts the empty view over mRvRecords, the view getVaryView names; any other
        // result restores the list.
        if (records.isEmpty()) {
            showEmpty(null, getString(R.string.body_fat_scale_all_record_no_data))
        } else {
            restore()
        }
    }

    companion object {
        /**
         * Writes the user id under the same key createPresenter reads back.
         */
        fun newInstance(appUserId: String): AllRecordsFragment =
            AllRecordsFragment().apply {
                arguments = Bundle().apply { putString("key_app_user_id", appUserId) }
            }
    }
}

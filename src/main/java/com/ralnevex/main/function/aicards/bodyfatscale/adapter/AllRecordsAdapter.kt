package com.ralnevex.main.function.aicards.bodyfatscale.adapter

import com.ralnevex.entity.ScaleRecordsEntity
import com.ralnevex.library.adapter.base.BaseSectionQuickAdapter
import com.ralnevex.library.adapter.base.BaseViewHolder
import com.ralnevex.library.adapter.base.entity.SectionEntity
import com.ralnevex.main.R
import com.ralnevex.utils.date.TimeUtils

/**
 * All records of one scale user, under section headers: AllRecordsPresenter tags each record "1"
 * (measured within the last seven days) or "2" (earlier) and puts a header row before each run of
 * one tag. A tap on a record row reports the record.
 */
class AllRecordsAdapter(
    data: List<AllRecordSectionEntity>,
    private val onRecordClick: (ScaleRecordsEntity) -> Unit
) : BaseSectionQuickAdapter<AllRecordsAdapter.AllRecordSectionEntity, BaseViewHolder>(
    R.layout.item_all_records, R.layout.item_all_records_section, data
) {

    class AllRecordSectionEntity : SectionEntity<ScaleRecordsEntity> {
        constructor(isHeader: Boolean, header: String) : super(isHeader, header)
        constructor(record: ScaleRecordsEntity) : super(record)
    }

    override fun convertHead(helper: BaseViewHolder, item: AllRecordSectionEntity) {
        helper.setText(
            R.id.tv_title,
            mContext.getString(if (item.header == "1") R.string.all_records_section_week else R.string.all_records_section_earlier)
        )
    }

    override fun convert(helper: BaseViewHolder, item: AllRecordSectionEntity) {
        val record = item.t ?: return
        helper.setText(R.id.tv_time, TimeUtils.milliseconds2String(record.measureTime ?: 0L, TimeUtils.EN_YYYY_MM_DD_HH_SDFS.get()))
        helper.setText(R.id.tv_weight, mContext.getString(R.string.all_records_weight_format, record.weight ?: 0f))
        helper.setText(R.id.tv_fat, mContext.getString(R.string.all_records_fat_format, record.fat ?: 0f))
        helper.itemView.setOnClickListener { onRecordClick(record) }
    }
}

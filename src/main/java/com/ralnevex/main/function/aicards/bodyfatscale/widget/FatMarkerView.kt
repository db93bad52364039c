/*
 * Chart marker that shows the highlighted entry's y value as a percentage in its layout. On each
 * highlight, refreshContent writes the text and then defers to the base class, and getOffset sets
 * where the marker sits relative to the point.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.charting.components.MarkerView
import com.ralnevex.charting.data.Entry
import com.ralnevex.main.R
import app.core.chart.highlight.Highlight
import app.zoom.PointOffset
import app.ext.formatFloat

class FatMarkerView(context: Context) : MarkerView(context, R.layout.item_weight_fat_trend_line_marker_view) {

    /**
     * Bound once at construction; if the layout lacks this id the field stays null and the text
     * update below does nothing.
     */
    private val mTvTop: TextView? = findViewById<TextView>(R.id.tv_top)
    private val mIvTop: ImageView? = findViewById<ImageView>(R.id.iv_top)

    // Centers the marker horizontally above the highlighted point
    override fun getOffset(): PointOffset {
        return PointOffset(-(width / 2).toFloat(), -height.toFloat())
    }

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        // The text is set before calling super so the base refresh runs with the new value.
        mTvTop?.text = entry.y.formatFloat() + "%"
        super.refreshContent(entry, highlight)
    }
}

/*
 * A chart marker that shows the highlighted entry's y value in kilograms above the touched point.
 * getOffset centers it horizontally and raises it by its full height, and refreshContent fills the
 * text before the base refresh runs.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.core.chart.highlight.Highlight
import app.zoom.PointOffset
import app.ext.formatFloat as toDisplayText
import com.ralnevex.charting.components.MarkerView
import com.ralnevex.charting.data.Entry
import com.ralnevex.main.R

class WeightMarkerView(context: Context) : MarkerView(context, R.layout.item_weight_fat_trend_line_marker_view) {

    private var mTvTop: TextView? = findViewById(R.id.tv_top)
    private var mIvTop: ImageView? = findViewById(R.id.iv_top)


    override fun getOffset(): PointOffset? {
        // E.g. an 80 by 40 marker gets the offset (-40, -40), so its bottom center sits on the
        // point.
        return PointOffset(-(width / 2).toFloat(), -(height.toFloat()))
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // The value is formatted by the imported helper and suffixed with kg before the super call
        // runs.
        mTvTop?.text = "${e.y.toDisplayText()}kg"
        super.refreshContent(e, highlight)
    }

}

/*
 * Shows a list of bus path options followed by one footer row. Each path row is bound by
 * BusLineViewHolder. It joins the cleaned names of the lines and railways taken in each step into
 * a title, and writes a duration, distance and walking-distance summary below it. Tapping a row
 * passes its position to the onClick callback given to the adapter.
 */
package app.nav.busroute.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.nav.busroute.RouteTexts
import app.navi.DistanceFormatter
import com.amap.api.services.route.BusPath
import com.ralnevex.main.R
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

public class BusPathAdapter(private val list: List<BusPath>,
                            private val onClick: (Int) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // One extra slot holds the footer after the last path.
        return list.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Type 2 marks the footer at index list.size. Every other position is a path row of type
        // 1, so list[position] is always in range for those rows.
        return if (position == list.size) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows have nothing to bind.
        when (holder) {
            is BusLineViewHolder -> {
                holder.bind(position, list[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 2) {
            return FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_downloadapp_footer,
                parent,
                false))
        }
        return BusLineViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_nav_buslist,
            parent,
            false), onClick)
    }

    public class FooterViewHolder(val containerView: View)
        : RecyclerView.ViewHolder(containerView) {

    }

    public class BusLineViewHolder(override val containerView: View,
                                   private val onClick: (Int) -> Unit)
        : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * These bindings are optional. If the layout lacks the id, the view is null and the text
         * assignment below is skipped.
         */
        private val mTitleTV: TextView? by bindOptionalView(R.id.tv_buslist_title)
        private val mInfoTV: TextView? by bindOptionalView(R.id.tv_buslist_info)

        public fun bind(position: Int, item: BusPath) {
            val name = StringBuilder()

            // Steps are joined with " > ". Within one step, a line whose stations match the
            // previous line's is treated as an alternative and joined with " / ". So lines [A, B]
            // with equal stations, followed by a step with [C], give "A / B > C". Nothing is added
            // before the first name.
            item.steps?.forEachIndexed { _, busPathItem ->
                busPathItem.busLines?.takeIf { it.isNotEmpty() }?.apply {
                    forEachIndexed { pos, busLineItem ->
                        if (name.isNotEmpty()) {
                            if (pos > 0 && RouteTexts.isSameRoute(busLineItem, get(pos - 1))) {
                                //公交路线相同的情况，不显示>
                                name.append(" / ")
                            } else {
                                name.append(" > ")
                            }
                        }
                        name.append(RouteTexts.cleanBusLineName(busLineItem.busLineName))
                    }
                } ?: kotlin.run {
                    if (busPathItem.railway != null) {
                        if (name.isNotEmpty()) {
                            name.append(" > ")
                        }
                        name.append(RouteTexts.railwayLabel(busPathItem.railway))
                    }
                }
            }
            mTitleTV?.text = name
            val info = StringBuilder()
            info.append(DistanceFormatter.formatDuration(item.duration)).append(" | ")
                .append(DistanceFormatter.formatDistance(item.distance))
                .append(" | ")
                .append(containerView.context.getString(R.string.nav_title_walk))
                .append(DistanceFormatter.formatDistance(item.walkDistance))
            mInfoTV?.text = info
            // The listener is replaced on every bind, and it reports the position that was passed
            // to bind.
            containerView.setOnClickListener {
                onClick(position)
            }
        }
    }
}

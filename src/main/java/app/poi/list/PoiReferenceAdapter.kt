/*
 * Shows point-of-interest references in a RecyclerView, one inflated row per list item. Each
 * holder fills in a title, an optional address line and a formatted distance. A tap on a row sends
 * that row's position back through the onItemClick callback given to the constructor. Views are
 * looked up by id each time a row is bound.
 */
package app.poi.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.distance.util.formatDistance
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import kotlinx.android.extensions.LayoutContainer

class PoiReferenceAdapter(private val items: List<PoiReferenceJsonData.PoiReferenceData>, private val onItemClick: (Int) -> Unit):RecyclerView.Adapter<PoiReferenceAdapter.PoiReferenceHolder>() {
    override fun onBindViewHolder(holder: PoiReferenceHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount, so items[position] stays in
        // range.
        holder.bindItem(position, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiReferenceHolder {
        // With attachToRoot set to false, RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_jane_poi_reference,
            parent, false
        )
        return PoiReferenceHolder(itemView, onItemClick)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class PoiReferenceHolder(override val containerView: View, private val onItemClick: (Int) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(position: Int, item: PoiReferenceJsonData.PoiReferenceData) {
            // The divider line is hidden for the first item
            vLine?.let {
                it.isVisible = position != 0
            }
            tvTitle?.text = item.ref_name
            // A null or empty ref_address gives an empty description rather than the format string
            // with nothing filled in.
            val address = if (item.ref_address.isNullOrEmpty()) {
                ""
            } else {
                containerView.context.getString(R.string.address_format_s,
                    item.ref_address)
            }
            tvDesc?.text = address
            tvDistance?.text = formatDistance(item.ref_distance, false)
            // The listener is set again on every bind, so a reused holder reports the position it
            // was last bound to.
            containerView.setOnClickListener {
                onItemClick.invoke(position)
            }
        }

        /**
         * Each getter runs findViewById on every access and returns null when the layout lacks the
         * id; the safe calls then skip that field.
         */
        private val vLine: View?
            get() = containerView.findViewById(R.id.v_line)

        private val tvTitle: TextView?
            get() = containerView.findViewById(R.id.tv_poi_title)

        private val tvDesc: TextView?
            get() = containerView.findViewById(R.id.tv_poi_desc)

        private val tvDistance: TextView?
            get() = containerView.findViewById(R.id.tv_distance)
    }
}

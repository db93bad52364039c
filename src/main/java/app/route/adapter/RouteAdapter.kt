/*
 * Lists route destinations as numbered rows and hands a tapped row's position and item to the
 * callback given at construction. The list is used as passed, and RouteHolder may find neither of
 * its views, so binding touches them only through null-safe calls.
 */
package app.route.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData

/**
 * Candidate destinations of the route card, numbered from 1; a tap reports the row's position and
 * destination.
 */
class RouteAdapter(
    private val items: List<RouteJsonData.RouteData>,
    private val onItemClick: (Int, RouteJsonData.RouteData) -> Unit
) : RecyclerView.Adapter<RouteAdapter.RouteHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteHolder =
        RouteHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jane_route, parent, false))

    override fun onBindViewHolder(holder: RouteHolder, position: Int) {
        val item = items[position]
        // The divider is hidden only on the first row, so lines appear between rows and not above
        // the list.
        holder.line?.visibility = if (position == 0) View.GONE else View.VISIBLE
        // Position 2 with to_name "Park" shows "3. Park"; a null name shows just "3. ".
        holder.title?.text = "${position + 1}. ${item.to_name ?: ""}"
        // The lambda captures this bind's position and item, and a rebind replaces it.
        holder.itemView.setOnClickListener { onItemClick(position, item) }
    }

    override fun getItemCount(): Int = items.size

    class RouteHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById gives null when the layout lacks the id, hence the nullable fields.
         */
        val line: View? = view.findViewById(R.id.v_line)
        val title: TextView? = view.findViewById(R.id.tv_title)
    }
}

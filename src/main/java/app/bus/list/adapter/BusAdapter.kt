/*
 * Displays a list of BusEntity rows in a RecyclerView. onCreateViewHolder inflates item_jane_bus
 * for each row, and onBindViewHolder passes the entity at that position to the holder. The holder
 * writes the stop name and the joined line names into two optional text views.
 */
package app.bus.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bus.list.entity.BusEntity
import com.ralnevex.main.R
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

/**
 * Items are used exactly as passed in and the count comes from their size, since the adapter has
 * no method to change them.
 */
class BusAdapter(val items : List<BusEntity>) : RecyclerView.Adapter<BusAdapter.BusViewHolder>() {

    override fun onBindViewHolder(holder: BusViewHolder, position: Int) {
        holder.bind(position, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusViewHolder =
        BusViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_jane_bus, parent, false)
        )

    override fun getItemCount(): Int = items.size

    class BusViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * If the row layout lacks either view, bind skips that field.
         */
        private val tvTitle: TextView? by bindOptionalView(R.id.tv_title)
        private val tvDesc: TextView? by bindOptionalView(R.id.tv_desc)

        fun bind(position: Int, item: BusEntity) {

            tvTitle?.apply {
                text = item.name
            }
            tvDesc?.apply {
                text = item.busLines
            }
        }

    }

}

/*
 * Adapts a TVProgramData into list rows. The item count comes from name, and each row shows the
 * name and the time found at its own position, so name and time act as parallel lists.
 */
package app.card.program.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.ViewGroupExtKt
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import kotlinx.android.extensions.LayoutContainer

class TVProgramAdapter(val list: TVJsonData.TVProgramData) : RecyclerView.Adapter<TVProgramAdapter.ProgramViewHolder>() {

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        holder.bind(position, list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        return ProgramViewHolder(ViewGroupExtKt.inflate(parent, R.layout.item_tv_programe, false))
    }

    override fun getItemCount(): Int {
        return list.name.size
    }

    class ProgramViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val mItemTime: TextView?
            get() = containerView.findViewById(R.id.tv_item_time)
        private val mItemName: TextView?
            get() = containerView.findViewById(R.id.tv_item_name)

        /**
         * The same position indexes both lists, so time needs at least as many entries as name;
         * the views are looked up again on every bind.
         */
        fun bind(position: Int, item: TVJsonData.TVProgramData) {
            mItemName?.text = item.name[position]
            mItemTime?.text = item.time[position]
        }
    }
}

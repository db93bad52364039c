/*
 * Binds a list of physique entities to item views and reports taps on them. convert stores each
 * entity in its item view's tag and, for a SelectPhysiqueItemView, shows its name and icon. The
 * click listener attached in onCreateViewHolder reads that tag back, so a tap is forwarded only
 * once its row has been bound.
 */
package app.health.card.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity
import com.ralnevex.main.function.health.huofar.widget.SelectPhysiqueItemView
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class PhysiqueSelectAdapter(data: MutableList<HuofarPhysiqueEntity>) : RecycleViewAdapter<HuofarPhysiqueEntity>(R.layout.item_select_physique_card,data) {

    override fun convert(holder: BaseViewHolder, huofarPhysiqueEntity: HuofarPhysiqueEntity) {
        holder.itemView.tag = huofarPhysiqueEntity
        when (val itemView = holder.itemView) {
            is SelectPhysiqueItemView -> {
                // A null name is shown as an empty string.
                itemView.name = huofarPhysiqueEntity.name ?: ""
                itemView.setAvatar(huofarPhysiqueEntity.iconRes)
            }
        }
    }



    /**
     * Taps are ignored until setOnItemClickListener is called, and a later call replaces the
     * earlier listener.
     */
    private var onItemClickListener: ((View, HuofarPhysiqueEntity, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View, HuofarPhysiqueEntity, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent,viewType)
        viewHolder.itemView.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View) {
                val tag = v.tag
                if (tag != null) {
                    val entity = tag as HuofarPhysiqueEntity
                    onItemClickListener?.invoke(v, entity, viewHolder.adapterPosition)
                }
            }
        })
        viewHolder.itemView.scaleX
        return viewHolder
    }

}

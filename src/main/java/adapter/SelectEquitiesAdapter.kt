/*
 * Binds each GoodInfo to an equity-selection card and passes taps to a single optional callback.
 * convert stores the item in the item view's tag and fills the card only when the view is a
 * SelectEquitiesItemView. onCreateViewHolder attaches one click listener per holder, and that
 * listener reads the tag back. A tap therefore reports whichever item was last bound to that
 * reused view, together with the holder's current adapter position.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.exchange.entity.GoodInfo
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.widget.SelectEquitiesItemView
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class SelectEquitiesAdapter(
    data: MutableList<GoodInfo>
) :
    RecycleViewAdapter<GoodInfo>(R.layout.item_select_equities_card, data) {

    private var clickListener: ((View, GoodInfo, Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, goodInfo: GoodInfo) {
        val itemView = holder.itemView
        itemView.tag = goodInfo
        if (itemView is SelectEquitiesItemView) {
            itemView.setCardData(goodInfo)
        }
    }

    /**
     * Replaces any earlier listener. Taps that happen before this call do nothing.
     */
    fun setOnItemClickListener(listener: (View, GoodInfo, Int) -> Unit) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A view with no tag yet (not bound) makes the tap a no-op instead of a cast
                // failure.
                val gridItemData = v.tag as GoodInfo? ?: return
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
                // removed or rebound.
                clickListener?.invoke(v, gridItemData, viewHolder.adapterPosition)
            }
        })
        viewHolder.itemView.scaleX
        return viewHolder
    }
}

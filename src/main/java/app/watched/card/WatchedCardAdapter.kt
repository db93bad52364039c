/*
 * Lists share-trace entries in a RecyclerView. Each entry is shown as a sharer row, a visitor row,
 * or a blank spacer. The adapter keeps the mutable list the caller passes in without copying it,
 * so the caller's later changes to that list affect what it shows. getItemViewType chooses the
 * layout from which operation fields are set, and one holder class serves all three layouts. bind
 * repeats the same null checks in the same order, so each entry fills the fields of the layout it
 * was given. Both add methods change the list and then refresh every row.
 */
package app.watched.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.TextViewExtKt
import app.healthcard.model.HealthCardShareTraceEntity
import app.image.ImageLoader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R

class WatchedCardAdapter(
    private val cardShareTraces: MutableList<HealthCardShareTraceEntity>
) : RecyclerView.Adapter<WatchedCardAdapter.WatchedViewHolder>() {

    /**
     * New entries go at the end; notifyDataSetChanged rebinds every row, even when data is empty.
     */
    fun addDataAndNotify(data: List<HealthCardShareTraceEntity>) {
        cardShareTraces.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * addAll at index 0 keeps newData's order ahead of the existing items. For example, [C] with
     * [A, B] prepended becomes [A, B, C].
     */
    fun prependDataAndNotify(newData: List<HealthCardShareTraceEntity>) {
        cardShareTraces.addAll(0, newData)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: WatchedViewHolder, position: Int) {
        val healthCardShareTrace = cardShareTraces[position]
        holder.bind(healthCardShareTrace)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchedViewHolder {
        return if (viewType == SHARE_TITLE) {
            WatchedViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_who_watched_card_myself, parent, false
                )
            )
        } else if (viewType == SHARE_EMPTY) {
            // A spacer entry gets a full-width Space whose height is R.dimen.x40 in pixels.
            val space = Space(parent.context)
            val height = space.resources.getDimensionPixelOffset(R.dimen.x40)
            space.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            WatchedViewHolder(space)
        } else {
            WatchedViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_who_watched_card_visitor, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return cardShareTraces.size
    }

    /**
     * sharingOperation is checked first, so an entry with both operations set is shown as
     * SHARE_TITLE; only an entry with toSharingOperation alone becomes SHARE_CONTENT.
     */
    override fun getItemViewType(position: Int): Int {
        val enty = cardShareTraces[position]
        if (enty.sharingOperation == null && enty.toSharingOperation == null) {
            return SHARE_EMPTY
        }
        return if (enty.sharingOperation != null) {
            SHARE_TITLE
        } else SHARE_CONTENT
    }

    class WatchedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * tvTime and tvShareTo are looked up on each access, while the three visitor views are
         * looked up once at construction. In the spacer holder, all of them are null, so the safe
         * calls in bind do nothing.
         */
        private val tvTime get() = itemView.findViewById<TextView>(R.id.tv_time)
        private val tvShareTo get() = itemView.findViewById<TextView>(R.id.tv_share_to)
        private val ivVisitorHeadimg = itemView.findViewById<ImageView>(R.id.iv_visitor_headimg)
        private val tvVisitorName = itemView.findViewById<TextView>(R.id.tv_visitor_name)
        private val tvVisitorReadTime = itemView.findViewById<TextView>(R.id.tv_visitor_read_time)


        fun bind(item: HealthCardShareTraceEntity) {
            val shareIem = item.sharingOperation
            val viewerItem = item.toSharingOperation
            // The branch order matches getItemViewType, so a sharer entry fills only the sharer
            // layout's fields. An entry with neither operation set binds nothing.
            if (shareIem != null) {
                tvTime?.text = item.opTime
                tvShareTo?.text = shareIem.operation

            } else if (viewerItem != null) {
                tvTime?.text = item.opTime
                // A null nick becomes an empty string before it is passed to toDBC with the view.
                tvVisitorName?.text = tvVisitorName?.let { TextViewExtKt.toDBC(it, viewerItem.nick ?: "") }
                tvVisitorReadTime?.text = viewerItem.operation
                val defIcon = R.mipmap.icon_def_circular
                // Both placeholder arguments are icon_def_circular, and itemSpacing is the shared
                // x10 dimension.
                ImageLoader.load(
                    viewerItem.image,
                    defIcon,
                    defIcon,
                    itemSpacing,
                    ivVisitorHeadimg
                )

            }
        }


    }

    companion object {
        private const val SHARE_TITLE = 1
        private const val SHARE_CONTENT = 2
        private const val SHARE_EMPTY = 3
        /**
         * This is read once from the application's resources when the companion is first used,
         * then shared by every holder.
         */
        private val itemSpacing = MainApplication
            .getApplication()
            .resources
            .getDimensionPixelSize(R.dimen.x10)
    }
}

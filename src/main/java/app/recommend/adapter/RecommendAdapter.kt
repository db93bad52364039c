/*
 * Lists recommendation strings in a RecyclerView, one TextView row per string. On a tap, both the
 * row's position and its string go to the onClick callback given to the constructor.
 */
package app.recommend.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.ViewGroupExtKt
import com.ralnevex.main.R
import kotlinx.android.extensions.LayoutContainer

class RecommendAdapter(private val items: List<String>, private val onClick: (Int, String) -> Unit) :
    RecyclerView.Adapter<RecommendAdapter.RecommendHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendHolder =
        RecommendHolder(ViewGroupExtKt.inflate(parent, R.layout.item_recommend_details, false), onClick)

    override fun onBindViewHolder(holder: RecommendHolder, position: Int) =
        holder.bindItem(position, items[position])

    override fun getItemCount(): Int = items.size

    class RecommendHolder(override val containerView: View, private val onClick: (Int, String) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * The cast requires the root of item_recommend_details to be a TextView; otherwise
         * building the holder throws ClassCastException.
         */
        private val textView = containerView as TextView
        fun bindItem(position: Int, item: String) {
            // The listener is replaced on every bind, so a reused holder reports its current
            // position and string.
            containerView.setOnClickListener {
                onClick.invoke(position, item)
            }
            textView.text = item
        }
    }


}

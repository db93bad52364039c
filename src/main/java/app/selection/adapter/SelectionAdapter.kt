package app.selection.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.callback.IndexCallback
import com.ralnevex.main.R

/**
 * Base of the selection cards' lists: rows numbered from 1 with a title and an optional second
 * line; a tap reports the row's position to the callback. Items that come as text hold the title
 * and the second line separated by "$$".
 */
abstract class SelectionAdapter<T>(private val items: List<T>, private val callback: IndexCallback) :
    RecyclerView.Adapter<SelectionAdapter.SelectionHolder>() {

    /** Title and second line (null for none) of one item. */
    abstract fun texts(item: T): Pair<String, String?>

    /** Icon shown at the end of each row; 0 for none. */
    open val iconRes: Int = 0

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionHolder =
        SelectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jane_selection, parent, false))

    override fun onBindViewHolder(holder: SelectionHolder, position: Int) {
        val (title, desc) = texts(items[position])
        holder.index?.text = "${position + 1}."
        holder.title?.text = title
        holder.desc?.text = desc
        holder.desc?.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (iconRes != 0) holder.icon?.setImageResource(iconRes)
        holder.icon?.visibility = if (iconRes != 0) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { callback.invoke(position) }
    }

    class SelectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val index: TextView? = view.findViewById(R.id.tv_index)
        val title: TextView? = view.findViewById(R.id.tv_title)
        val desc: TextView? = view.findViewById(R.id.tv_desc)
        val icon: ImageView? = view.findViewById(R.id.iv_phone_icon)
    }

    companion object {
        /** "title$$second line" gives both parts; text without "$$" is all title. */
        @JvmStatic
        fun splitText(text: String): Pair<String, String?> {
            val i = text.indexOf("$$")
            return if (i < 0) text.trim() to null
            else text.substring(0, i).trim() to text.substring(i + 2).trim().ifEmpty { null }
        }
    }
}

/** Plain text choices; getItem gives the raw text of a row. */
open class TextSelectionAdapter(items: List<String>, callback: IndexCallback) :
    SelectionAdapter<String>(items, callback) {
    override fun texts(item: String): Pair<String, String?> = splitText(item)
}

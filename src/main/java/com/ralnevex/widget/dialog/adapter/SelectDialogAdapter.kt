package com.ralnevex.widget.dialog.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R

/**
 * The rows of SelectDialog: one text a row, in the selected or the unselected colour (colour
 * resource ids; null keeps the layout's colour), at the given size in pixels. A tap reports the
 * row and its position.
 */
class SelectDialogAdapter(
    private val dataList: List<SelectData>,
    private val textSize: Float?,
    private val unSelectedColorId: Int?,
    private val selectedColorId: Int?,
    private val itemClick: (SelectData, Int) -> Unit
) : RecyclerView.Adapter<SelectDialogAdapter.Holder>() {

    class SelectData(val content: String, val selected: Boolean)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById<TextView>(R.id.br_lib_widget_tv_item_select)!!
        val line: View = view.findViewById<View>(R.id.br_lib_widget_tv_item_select_line)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.br_lib_widget_item_select_dialog, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = dataList[position]
        holder.text.text = data.content
        textSize?.let { holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        (if (data.selected) selectedColorId else unSelectedColorId)?.let {
            holder.text.setTextColor(ContextCompat.getColor(holder.itemView.context, it))
        }
        holder.line.visibility = if (position == dataList.size - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { itemClick(data, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = dataList.size
}

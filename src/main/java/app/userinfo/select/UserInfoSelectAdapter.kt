/*
 * Lists user-info questions in a RecyclerView. Each row is numbered from 1 and shows a title and a
 * TagFlowLayout of its options, and the tags are visible only for the current item. Binding
 * rebuilds the row's tag adapter and selection listener, and each accepted selection is reported
 * through onClick with the row position, the option position and the row's Data. In rows with id
 * 5, the option whose id is 0 excludes all the others. Other rows pass a ClickUtil check first,
 * except row id 6.
 */
package app.userinfo.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.flowlayout.FlowLayout
import com.ralnevex.widget.flowlayout.TagAdapter
import com.ralnevex.widget.flowlayout.TagFlowLayout
import com.ralnevex.widget.pickwidget.bean.Data
import kotlinx.android.extensions.LayoutContainer

class UserInfoSelectAdapter(private val items: List<Data>, private val onClick: (position:Int,optionPosition:Int,data:Data)->Unit) : RecyclerView.Adapter<UserInfoSelectAdapter.OptionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_userinfoarchive_select,parent,false),onClick)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(position,items[position])
    }

    class OptionViewHolder(override val containerView: View, private val onClick: (position:Int,optionPosition:Int,data:Data)->Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {


        private val positionView = containerView.findViewById<TextView>(R.id.position)
        private val titleView = containerView.findViewById<TextView>(R.id.title)
        private val tagLayout = containerView.findViewById<TagFlowLayout>(R.id.tagLayout)

        fun bind(position: Int, data: Data) {
            // Position 0 shows "1.".
            positionView.text = "${position+1}."
            titleView.text = data.data

            if(!data.isCurrentItem){
                tagLayout.visibility = View.GONE
            }else {
                tagLayout.visibility = View.VISIBLE
            }

            // Cleared before the new adapter is set, because a recycled holder still carries
            // listeners that captured the previous row's data and position.
            tagLayout.setOnSelectListener(null)
            tagLayout.setOnTagClickListener(null)

            tagLayout.adapter =  TagOptionAdapter(data,data.items)

            // Multi-select rows allow up to 100 selected tags; the others allow one.
            tagLayout.maxSelectCount = if(data.isMultiSelect) 100 else 1

            // Stays -1 unless the row id is 5 and an option with id 0 exists; e.g. option ids [3,
            // 0, 7] give 1.
            var noFamilyIndex = -1

            // 找到第一个 id 为 0 的选项
            if (data.id == 5 && data.items!=null){
                for (index in data.items.indices){
                    if (data.items[index].id ==0){
                        noFamilyIndex = index
                        break
                    }
                }
            }

            tagLayout.setOnSelectListener(object : TagFlowLayout.OnSelectListener{
                override fun onSelected(selectPosSet: MutableSet<Int>?, optionPosition: Int) {
                    // selectPosSet already reflects the tap. callChildOnClick is used both to
                    // reselect and to deselect a tag, matching each change made to the set.
                    if (data.id == 5 && noFamilyIndex >=0 && selectPosSet != null){

                        // 是否已经清空了选择
                        val hasClear = selectPosSet.isEmpty()
                        // 清空了选择
                        if (hasClear){
                            // 重新选中 id 为 0 的选项
                            selectPosSet.add(noFamilyIndex)
                            tagLayout.callChildOnClick(noFamilyIndex)
                            // 没有清空选择
                        }else {
                            // E.g. with noFamilyIndex 1 and selection {0, 2, 1} after tapping 1,
                            // tags 0 and 2 are clicked and removed, leaving {1}.
                            if (optionPosition ==noFamilyIndex){
                                // 是否选中了 id 为 0 的选项
                                val hasChooseForFamily = selectPosSet.contains(optionPosition)
                                if (hasChooseForFamily){
                                    // 取消其他已选的选项
                                    val iterator = selectPosSet.iterator()
                                    while(iterator.hasNext()) {
                                        val item = iterator.next()
                                        if (item!=noFamilyIndex){
                                            tagLayout.callChildOnClick(item)
                                            iterator.remove()
                                        }
                                    }
                                }
                            }else {
                                // 是否已选中 id 为 0 的选项
                                val hasChooseForCardio = selectPosSet.contains(noFamilyIndex)
                                // 添加其他选项时取消 id 为 0 的选项
                                if (hasChooseForCardio){
                                    tagLayout.callChildOnClick(noFamilyIndex)
                                }
                            }
                        }

                    }else if (data.id!=6 && !ClickUtil.isClick()){
                        return
                    }
                    // Reached for every id 5 change, including the automatic reselect after the
                    // selection was cleared.
                    onClick(position,optionPosition,data)
                }

            })
        }

        private class TagOptionAdapter(data: Data, list: List<Data>) : TagAdapter<Data>(list){
            override fun getView(parent: FlowLayout?, position: Int, data: Data?): View {
                // Each option tag is inflated from tab_userinfo_options and labelled with that
                // option's data text.
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.tab_userinfo_options,parent,false) as FrameLayout
                val option = view.findViewById<TextView>(R.id.tag)!!
                option.text = data!!.data
                return view
            }

        }
    }
}

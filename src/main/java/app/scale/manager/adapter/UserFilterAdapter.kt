/*
 * Lists scale users as filter rows, each with a title and a delete control, on top of
 * RecycleViewAdapter starting from an empty list. Each bind tags the title and delete views with
 * their entity. Two listeners, created once and shared by all rows, read that tag and forward the
 * entity to onItemClick or onDeleteClick. setSelectAppUId records which appUid is highlighted. The
 * position-taking convert does all the binding.
 */
package app.scale.manager.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.R
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class UserFilterAdapter(
    private val onItemClick: (UserFilterEntity) -> Unit,
    private val onDeleteClick: (UserFilterEntity) -> Unit
) : RecycleViewAdapter<UserFilterAdapter.UserFilterEntity>(R.layout.item_bfs_user_manager_filter, ArrayList()) {
    /**
     * The clicked view's tag is the entity set in convert, so one listener serves every row.
     */
    private val itemClickListener = View.OnClickListener {
        val entity = it.tag as UserFilterEntity
        onItemClick.invoke(entity)
    }
    private val deleteClickListener = View.OnClickListener {
        val entity = it.tag as UserFilterEntity
        onDeleteClick.invoke(entity)
    }
    private var selectedAppUid: String = ""

    override fun convert(viewHolder: BaseViewHolder, entity: UserFilterEntity, pos: Int) {
        val title: TextView = viewHolder.getView(R.id.tv_title)
        val delete: View = viewHolder.getView(R.id.v_delete)
        title.text = entity.name
        title.tag = entity
        title.setOnClickListener(itemClickListener)
        delete.visibility = View.VISIBLE
        delete.tag = entity
        delete.setOnClickListener(deleteClickListener)
        // Only the row whose user's appUid equals selectedAppUid gets color_1de5e2; every other
        // row gets br_white_a80.
        if (entity.userEntity.appUid == selectedAppUid) {
            title.setTextColor(ContextCompat.getColor(title.context, R.color.color_1de5e2))
        } else {
            title.setTextColor(ContextCompat.getColor(title.context, R.color.br_white_a80))
        }
    }

    /**
     * This only stores the id and redraws nothing, so colours change the next time rows pass
     * through convert.
     */
    fun setSelectAppUId(selectAppUId: String) {
        selectedAppUid = selectAppUId
    }

    override fun convert(viewHolder: BaseViewHolder, entity: UserFilterEntity) {
        // Binding is done in the overload that takes the position
    }



    /**
     * Pairs the shown name with the user whose appUid decides highlighting and who is passed to
     * the click callbacks.
     */
    class UserFilterEntity(val name: String, val userEntity: ScaleUserEntity)
}

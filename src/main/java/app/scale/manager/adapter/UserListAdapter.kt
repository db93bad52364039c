/*
 * Shows AbnormalWeightUser items as rows with a name, a selection mark and a sex icon. While
 * binding, onBindViewHolder copies the position of any selected item into selectedPosition, then
 * the holder fills its views. The holder also installs a listener that reports the item and its
 * position to the caller. Selection lives in each item's selected flag, which the adapter reads
 * but never changes.
 */
package app.scale.manager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.scales.model.AbnormalWeightUser
import com.ralnevex.main.R
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

class UserListAdapter(
    private val items: List<AbnormalWeightUser>,
    private val onItemClick: (AbnormalWeightUser, Int) -> Unit
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    /**
     * The value stays null until a selected item is bound. It is only set, never reset, so with
     * several selected items it holds whichever bound last.
     */
    var selectedPosition: Int? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bfs_abnormalweight_user, parent, false)
        return UserViewHolder(view, onItemClick)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // This runs per bind, so it only notices selected items whose rows have been bound.
        if (items[position].selected) {
            selectedPosition = position
        }
        holder.bind(items[position], position)
    }
    class UserViewHolder(
        override val containerView: View,
        private val onItemClick: (AbnormalWeightUser, Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * All three views are optional, so missing ids just skip those updates.
         */
        private val tvName: TextView? by bindOptionalView(R.id.tv_user_name)
        private val ivSelected: ImageView? by bindOptionalView(R.id.iv_user_selected)
        private val ivSex: ImageView? by bindOptionalView(R.id.iv_user_sex)


        fun bind(item: AbnormalWeightUser, position: Int) {
            tvName?.text = item.scaleUser.nike
            ivSelected?.isVisible = item.selected
            // Only exactly "F" picks the female icon; any other value, such as "f" or "M", shows
            // the male one.
            if (item.scaleUser.sex == "F") {
                ivSex?.setBackgroundResource(R.mipmap.ic_customer_female)
            } else {
                ivSex?.setBackgroundResource(R.mipmap.ic_customer_male)
            }
            // The position is captured at bind time and reported together with the item.
            containerView.setOnClickListener {
                onItemClick(item, position)
            }
        }
    }
}

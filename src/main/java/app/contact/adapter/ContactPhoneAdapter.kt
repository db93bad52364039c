/*
 * Shows contact phone numbers in a RecyclerView. Each row shows a 1-based index, the number, and
 * an icon chosen from the number's type. onCreateViewHolder inflates each row and attaches one
 * click listener that reports the row's position to clickCallback. onBindViewHolder fills the row
 * from mData at that position.
 */
package app.contact.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.ViewGroupExtKt
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.contact.ContactCardFragment

class ContactPhoneAdapter(
    private val mData: List<ContactCardFragment.ContactPhone>,
    val clickCallback: (position: Int) -> Unit
) : RecyclerView.Adapter<ContactPhoneAdapter.ContactViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.apply {
            // Positions start at 0, so the first row reads "1".
            tvIndex?.text = "${position + 1}"
            val phoneBean = mData[position]
            tvPhoneNum?.text = phoneBean.phone
            // Any type other than "work" or "home", including null, gets the mobile icon.
            ivPhoneIcon?.setImageResource(
                when(phoneBean.type){
                    "work"->R.mipmap.icon_work
                    "home"->R.mipmap.icon_home
                    "mobile"->R.mipmap.icon_mobile
                    else->R.mipmap.icon_mobile
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(ViewGroupExtKt.inflate(parent, R.layout.item_contact_card, false))
            .apply {
                this.itemView.setOnClickListener {
                    // The listener reads adapterPosition at click time instead of capturing it at
                    // creation, so a recycled holder reports the row it currently shows.
                    clickCallback(adapterPosition)
                }
            }
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These fields are nullable, so a view missing from the layout stays null and binding
         * skips it through the safe calls.
         */
        val tvIndex: TextView? = itemView.findViewById(R.id.tv_index)
        val tvPhoneNum: TextView? = itemView.findViewById(R.id.tv_phone_num)
        val ivPhoneIcon: ImageView? = itemView.findViewById(R.id.iv_phone_icon)
    }
}

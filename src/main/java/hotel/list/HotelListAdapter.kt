/*
 * Shows hotel entries in a RecyclerView whose backing list is the mutable list passed to the
 * constructor. setData clears and refills that same list, then redraws everything. Each view
 * holder looks up its views once and, in bind, fills them from one item: image or fallback,
 * divider, name, address, a rating taken from a numeric string, a price range and a distance. A
 * tap on a row reports the position and item given at bind time through onItemClick.
 */
package hotel.list

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.distance.util.formatDistanceString
import app.image.ImageLoader
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData
import kotlinx.android.extensions.LayoutContainer

class HotelListAdapter(val list: MutableList<HotelJsonData.HotelListItemData>,
                       val onItemClick:(Int,HotelJsonData.HotelListItemData)->Unit
) : RecyclerView.Adapter<HotelListAdapter.HotelViewHolder>(){

    override fun onBindViewHolder(holder: HotelViewHolder, position: Int) {
        holder.bind(position,list.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_jane_hotel,parent,false)
        return HotelViewHolder(view,onItemClick)

    }

    /**
     * Changes the caller's list in place, because list is the constructor's reference.
     */
    fun setData(data:List<HotelJsonData.HotelListItemData>){
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * onItemClick is handed in by the adapter, so every row reports taps to the same handler.
     */
    class HotelViewHolder(override val containerView: View,
             val onItemClick:(Int,HotelJsonData.HotelListItemData)->Unit):
        RecyclerView.ViewHolder(containerView), LayoutContainer{
        val vLine = containerView.findViewById<View>(R.id.v_line)
        val ivImg = containerView.findViewById<ImageView>(R.id.iv_img)
        val tvTitle = containerView.findViewById<TextView>(R.id.tv_title)
        val tvAddress = containerView.findViewById<TextView>(R.id.tv_address)
        val rbRating = containerView.findViewById<RatingBar>(R.id.rb_rating)
        val lyPrice  = containerView.findViewById<View>(R.id.ly_price)
        val tvPrice = containerView.findViewById<TextView>(R.id.tv_price)
        val tvDistance = containerView.findViewById<TextView>(R.id.tv_distance)
        fun bind(position:Int ,item: HotelJsonData.HotelListItemData){
            // An empty or null image URL falls back to the same default drawable used as
            // placeholder and error image.
            if(!TextUtils.isEmpty(item.image)){
                ImageLoader.loadImage(containerView.context,item.image
                    ,R.mipmap.icon_def_circular_200_140
                    ,R.mipmap.icon_def_circular_200_140,ivImg)
            }else{
                ImageLoader.loadResImage(containerView.context,R.mipmap.icon_def_circular_200_140
                    ,ivImg)
            }
            // The divider is hidden only on the first row, so no line sits above the top entry.
            vLine?.let { it.isVisible = position!=0 }
            tvTitle?.text = item.name
            tvAddress?.text = item.address
            var rating = 0
            item.ctrip_rating?.let {
                try{
                    // The string is parsed as a float and truncated, e.g. "9.2" gives 9, which the
                    // bar shows as 4.5; a parse failure leaves 0 and hides the bar.
                    rating = it.toFloat().toInt()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            if(rating!=0){
                rbRating?.let { it.isVisible = true }
                rbRating?.rating = rating/2f
            }else{
                rbRating?.let { it.isVisible = false }
            }
            var floor_price = 0
            var max_price = 0
            // Both prices share one try, so if max_price fails to parse it stays 0 even when
            // floor_price succeeded, and the price block is hidden.
            try {
                floor_price = item.floor_price.toFloat().toInt()
                max_price = item.max_price.toFloat().toInt()
            }catch (e:Exception){
                e.printStackTrace()
            }
            if(floor_price>0 && max_price>0){
                lyPrice?.let { it.isVisible = true }
                // Fractions are dropped, e.g. "199.9" and "399" display as "199 - 399".
                tvPrice?.text = "$floor_price - $max_price"
            }else{
                lyPrice?.let { it.isVisible = false }
            }
            tvDistance?.text = formatDistanceString(item.distance)
            // The listener captures the position passed to this bind, not the holder's current
            // adapter position.
            containerView.setOnClickListener { this.onItemClick.invoke(position,item) }
        }
    }

}

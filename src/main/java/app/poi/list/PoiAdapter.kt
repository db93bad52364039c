/*
 * Lists points of interest in a RecyclerView. Each row inflates item_jane_poi, and ViewHolder.bind
 * fills the image, title, description, rating and distance from one PoiListItemData. The adapter
 * hands its click callbacks to every holder it creates. bind wires the row click with that row's
 * position and item. Since holders are recycled, bind sets visibility and layout in both branches
 * of each check, so an earlier item's state does not carry over.
 */
package app.poi.list

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.distance.util.formatDistanceString
import app.ext.TextViewExtKt
import app.image.ImageLoader
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import androidx.core.view.isVisible
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

class PoiAdapter(
    private val items: List<PoiJsonData.PoiListItemData>,
    private val onItemClick: (Int, PoiJsonData.PoiListItemData) -> Unit,
    private val onItemNaviClick: (Int, PoiJsonData.PoiListItemData) -> Unit
) : RecyclerView.Adapter<PoiAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View,
                     private val onItemClick: (Int, PoiJsonData.PoiListItemData) -> Unit,
                     private val onItemNaviClick: (Int, PoiJsonData.PoiListItemData) -> Unit
    ): RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val ivImg: ImageView? by bindOptionalView(R.id.iv_img)
        private val cvImg: CardView? by bindOptionalView(R.id.cv_img)
        private val tvTitle: TextView? by bindOptionalView(R.id.tv_poi_title)
        private val tvDesc: TextView? by bindOptionalView(R.id.tv_poi_desc)
        private val rbRating: RatingBar? by bindOptionalView(R.id.rb_rating)
        private val tvRating: TextView? by bindOptionalView(R.id.tv_rating)
        private val noEvaluation: TextView? by bindOptionalView(R.id.tv_no_evaluation)
        private val tvDistance: TextView? by bindOptionalView(R.id.tv_distance)

        fun bind(position: Int, item: PoiJsonData.PoiListItemData) {
            // Source 0 hides the image card; any other source shows it and loads pic_url, using
            // the default image as placeholder and error, or the default alone when pic_url is
            // empty.
            if(0 != item.source){
                cvImg?.let {
                    it.isVisible = true
                }
                if(!TextUtils.isEmpty(item.pic_url)) {
                    ImageLoader.loadImage(containerView.context,item.pic_url,R.mipmap.icon_def_circular_200_140,R.mipmap.icon_def_circular_200_140,ivImg)
                }else{
                    ImageLoader.loadImageRes(containerView.context,R.mipmap.icon_def_circular_200_140,ivImg)
                }
            }else{
                cvImg?.let {
                    it.isVisible = false
                }
            }
            // The title first gets width 0 and weight 1 so it ellipsizes within the row. After
            // layout, the post switches it to wrap_content only if no ellipsis appeared. Resetting
            // here undoes a wrap_content left by a recycled row. The cast needs a LinearLayout
            // parent.
            tvTitle?.let {
                val rl = it.layoutParams as LinearLayout.LayoutParams
                rl.width = 0
                rl.weight = 1F
                it.layoutParams = rl
            }
            tvTitle?.text = item.poi_title
            tvTitle?.post {
                // 标题未被省略时改为按内容宽度显示
                if(tvTitle?.let { TextViewExtKt.isEllipsized(it) } == false){
                    tvTitle?.let {
                        val rl = it.layoutParams as LinearLayout.LayoutParams
                        rl.width = LinearLayout.LayoutParams.WRAP_CONTENT
                        rl.weight = 0F
                        it.layoutParams = rl
                    }
                }
            }
            //商区
            tvDesc?.text = if(item.regions.isNullOrBlank())item.poi_snippet else item.regions
            if(item.poi_avg_rating != 0f) {
                tvRating?.let {
                    it.isVisible = true
                }
                rbRating?.let {
                    it.isVisible = true
                }
                noEvaluation?.let {
                    it.isVisible = false
                }
                // The rating is halved for display: 9.0 gives 4.5, shown as "4.5" plus the rating
                // string and as 4.5 stars.
                val starLevel=item.poi_avg_rating/2
                tvRating?.text=starLevel.toString()+containerView.context.getString(R.string.rating)
                rbRating?.rating=starLevel
            }else{
                // With no rating, a nonzero source shows the no-evaluation label, while source 0
                // hides all three rating views.
                if(0 != item.source){
                    tvRating?.let {
                        it.isVisible = false
                    }
                    rbRating?.let {
                        it.isVisible = false
                    }
                    noEvaluation?.let {
                        it.isVisible = true
                    }
                }else{
                    tvRating?.let {
                        it.isVisible = false
                    }
                    rbRating?.let {
                        it.isVisible = false
                    }
                    noEvaluation?.let {
                        it.isVisible = false
                    }
                }
            }
            //距离
            tvDistance?.text = formatDistanceString(item.poi_distance)
            // The listener is replaced on each bind, so a click reports the position and item from
            // the latest bind.
            containerView.setOnClickListener {
                onItemClick(position, item)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jane_poi, parent, false), onItemClick, onItemNaviClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, items[position])
    }
}

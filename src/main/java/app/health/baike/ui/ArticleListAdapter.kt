/*
 * Shows a fixed list of article items in a RecyclerView, each row inflated from one layout and
 * filled by its holder. onBindViewHolder passes the row's position and item to
 * ArticleViewHolder.bind. That method loads the image, sets the title and source, and wires the
 * row click to the callback given to the adapter.
 */
package app.health.baike.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

/**
 *
 * Description : 科普列表
 */
class ArticleListAdapter(
    private val articles: List<HealthJsonData.ArticleItemData>,
    private val onItemClick: (Int, HealthJsonData.ArticleItemData) -> Unit
) :
    RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_health_baike_info, parent, false)
        // The click callback is passed to every holder so bind can call it without holding a
        // reference back to the adapter.
        return ArticleViewHolder(itemView, onItemClick)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        holder.bind(position, articles[position])
    }

    override fun getItemCount(): Int = articles.size

    class ArticleViewHolder(override val containerView: View, private val onItemClick: (Int, HealthJsonData.ArticleItemData) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        val ivImg: ImageView? by bindOptionalView(R.id.iv_img)
        val tvTitle: TextView? by bindOptionalView(R.id.tv_title)
        val tvSource: TextView? by bindOptionalView(R.id.tv_source)

        fun bind(position: Int, item: HealthJsonData.ArticleItemData) {
            // A non-empty URL is loaded with the same default mipmap passed for both drawable
            // arguments; a null or empty URL shows that default directly.
            if (!TextUtils.isEmpty(item.imgUrl)) {
                ImageLoader.loadImage(containerView.context, item.imgUrl, R.mipmap.icon_def_circular_200_140, R.mipmap.icon_def_circular_200_140, ivImg)
            } else {
                ImageLoader.loadResImage(containerView.context, R.mipmap.icon_def_circular_200_140, ivImg)
            }
            tvTitle?.text = item.title
            // Visibility is set in both branches because holders are reused: a row without a
            // source must hide a view that an earlier row made visible.
            if (item.source.isNullOrEmpty()) tvSource?.isVisible = false
            else {
                tvSource?.isVisible = true
                tvSource?.text = item.source
            }

            containerView.setOnClickListener {
                onItemClick(position, item)
            }
        }

    }
}

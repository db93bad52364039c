/*
 * Shows today's catering items, each with an image and a name, plus a star rating and up to three
 * tags for food entries. setItems replaces the whole backing list and redraws every row.
 * onCreateViewHolder gives each holder the same click callback, and bind attaches it to the row
 * together with that row's data. applyItemOffsets works out spacing for a two-column layout from
 * the outRect and position its caller passes in.
 */
package app.health.card.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ext.inflate
import app.image.ImageLoader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailsItemData
import com.ralnevex.main.function.health.huofar.widget.TodayCateringRatingView
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

class TodayCateringAdapter(private val onItemClick: (NutritionDetailsItemData.ContentListData) -> Unit) :
    RecyclerView.Adapter<TodayCateringAdapter.TodayCateringViewHolder>() {

    private val items = mutableListOf<NutritionDetailsItemData.ContentListData>()
    /**
     * Resolved once, when the adapter is built, from the x10 dimension resource. The pixel value
     * is truncated to an Int.
     */
    private val itemSpacing =
        MainApplication.getApplication().applicationContext.resources.getDimension(R.dimen.x10).toInt()


    fun applyItemOffsets(
        outRect: Rect, position: Int,

        ) {
        // Even positions get spacing on their right edge and odd positions on their left, so two
        // neighbouring columns are 2 × itemSpacing apart. For example, with itemSpacing 10,
        // position 4 gets right = 10, position 5 gets left = 10, and both get bottom = 20.
        if (position % 2 == 0) {
            outRect.right = itemSpacing
        } else {
            outRect.left = itemSpacing
        }
        outRect.bottom = itemSpacing * 2
    }

    override fun onBindViewHolder(holder: TodayCateringViewHolder, position: Int) {
        holder.bind(position, items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): TodayCateringViewHolder {
        return TodayCateringViewHolder(
            parent.inflate(R.layout.item_today_catering),
            onItemClick,
        )
    }


    /**
     * A null or empty list leaves the adapter empty. The elements are copied into items, so later
     * changes to the caller's list are not shown until setItems is called again.
     */
    fun setItems(list: List<NutritionDetailsItemData.ContentListData>?) {
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    class TodayCateringViewHolder(
        override val containerView: View,
        private val onItemClick: (NutritionDetailsItemData.ContentListData) -> Unit,
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Each view is looked up on first use and is null if the inflated layout has no such id,
         * so every use below allows for null.
         */
        private val mImage: ImageView? by bindOptionalView(R.id.image)

        private val mName: TextView? by bindOptionalView(R.id.name)

        private val mRating: TodayCateringRatingView? by bindOptionalView(R.id.rating)
        private val mTab0: TextView? by bindOptionalView(R.id.tab0)

        private val mTab1: TextView? by bindOptionalView(R.id.tab1)
        private val mTab2: TextView? by bindOptionalView(R.id.tab2)
        /**
         * Built during construction, so the three tab views are looked up then. The view at index
         * i shows tag i.
         */
        private val tabViews = arrayOf(mTab0, mTab1, mTab2)

        @SuppressLint("SetTextI18n")
        fun bind(position: Int, data: NutritionDetailsItemData.ContentListData) {
            ImageLoader.load(
                mImage?.context,
                data.img,
                R.mipmap.icon_def_circular_200_140,
                R.mipmap.icon_def_circular_200_140,
                mImage,
            )
            mName?.text = data.name
            // Only FoodData has a star rating and tags. Other items hide the rating and tags.
            if (data is NutritionDetailsItemData.FoodData) {
                mRating?.isVisible = true
                mRating?.setRating(data.star)
                bindTags(tabViews, data.tagNameList)
            } else {
                mRating?.isVisible = false
                bindTags(tabViews, null)
            }
            // The listener is set again on every bind, so a recycled row reports the data it shows
            // now.
            containerView.setOnClickListener {
                onItemClick(data)
            }
        }

        /**
         * Fills the views in order. With two tags, tab0 and tab1 are shown and tab2 is hidden, and
         * any tags past the third are dropped. A null list hides every view, and so does an empty
         * one, because no index is below zero.
         */
        private fun bindTags(views: Array<TextView?>, data: List<String>?) {
            if (data != null) {
                val size = data.size
                views.forEachIndexed { index, textView ->
                    if (textView != null) {
                        if (index < size) {
                            textView.text = data[index]
                            textView.visibility = View.VISIBLE
                        } else {
                            textView.visibility = View.GONE
                        }
                    }
                }
            } else {
                views.forEach {
                    it?.visibility = View.GONE
                }
            }
        }
    }
}

/*
 * Feeds a RecyclerView grid of weather indexes. updateExponents keeps only the entries whose name
 * has an icon in exponentIcons. The item count is padded, so the trailing cells bind as blank
 * entries. Each holder looks up its icon by name and falls back to an empty drawable for those
 * padding cells.
 */
package app.weather.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData
import kotlinx.android.extensions.LayoutContainer

class ExponentAdapter : RecyclerView.Adapter<ExponentAdapter.ExponentViewHolder>() {

    /**
     * Holds only filtered entries, in input order, and duplicates are kept.
     */
    private val exponents = mutableListOf<WeatherJsonData.ExponentData>()

    companion object {
        private val exponentIcons: Map<String, Int> = mapOf(
            "穿衣指数" to R.mipmap.icon_exponent_cyzs,
            "钓鱼指数" to R.mipmap.icon_exponent_dyzs,
            "感冒指数" to R.mipmap.icon_exponent_gmzs,
            "化妆指数" to R.mipmap.icon_exponent_hzzs,
            "洗车指数" to R.mipmap.icon_exponent_xczs,
            "空气污染指数" to R.mipmap.icon_exponent_kqwr,
            "运动指数" to R.mipmap.icon_exponent_ydzs,
            "紫外线" to R.mipmap.icon_exponent_zwx,
            "PM2.5" to R.mipmap.icon_exponent_pm25
        )
    }

    // Pads the count up to a multiple of 3 so the grid rows are always full
    override fun getItemCount(): Int {
        // Example: 7 entries give 7 - 1 + 3 = 9 cells, with positions 7 and 8 blank, while 0
        // entries give 0.
        val itemCount = exponents.size
        return if (itemCount % 3 == 0) itemCount else itemCount - (itemCount % 3) + 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExponentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_fragment_exponent, parent, false)
        return ExponentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExponentViewHolder, position: Int) {
        // Padding positions past the list bind null.
        val exponent = if (exponents.size > position) exponents[position] else null
        holder.bindData(exponent)
    }

    fun updateExponents(exponents: List<WeatherJsonData.ExponentData>?) {
        this.exponents.clear()
        // A null list is treated as empty, which clears the grid.
        this.exponents.addAll((exponents ?: listOf()).filter {
            it.name in exponentIcons.keys
        })
        // Rebinds every cell, since both the content and the padded count may change.
        notifyDataSetChanged()
    }

    class ExponentViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(exponent: WeatherJsonData.ExponentData?) {
            // For a null entry, the title and content are set to null, which clears any text left
            // in a recycled holder.
            val icon = exponentIcons[exponent?.name]
            titleView.text = exponent?.name
            iconView.setImageResource(icon ?: R.drawable.br_lib_gsyvideo_empty_drawable)
            contentView.text = exponent?.value
        }

        /**
         * These lookups run on every access and throw if the item layout lacks the id.
         */
        private val titleView get() =  containerView.findViewById<TextView>(R.id.title)!!
        private val iconView get() =  containerView.findViewById<ImageView>(R.id.icon)!!
        private val contentView get() = containerView.findViewById<TextView>(R.id.content)!!
    }

}

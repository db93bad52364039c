/*
 * Shows one RecyclerView list that mixes doctor rows, expert-answer video rows and a footer,
 * chosen by the runtime type of each element of items. getItemViewType maps each element's class
 * to a number, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * then casts the element back to its type before binding it. Only video rows receive the click
 * callback, which gets the tapped ExpertAnswerItemData. Any element that is neither a doctor nor
 * an expert answer is shown as a footer.
 */
package app.health.baike.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.main.widget.BrImageSpan
import com.ralnevex.utils.CommonUtil
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

class DoctorListAdapter(
    val items: List<Any>,
    private val onItemClick: (HealthJsonData.ExpertAnswerItemData) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 0: doctor, 1: expert answer video, 2: footer
    override fun getItemViewType(position: Int): Int {
        // The type comes from the element itself, so items can hold the three kinds in any order;
        // for example, two DoctorItemData followed by one String give the types 0, 0, 2.
        return when (items[position]) {
            is HealthJsonData.DoctorItemData -> 0
            is HealthJsonData.ExpertAnswerItemData -> 1
            else -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        return when (viewType) {
            0 -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_health_baike_doctor, parent, false)
                DoctorViewHolder(itemView)
            }

            1 -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_health_baike_video, parent, false)
                // Only the video holder gets onItemClick; doctor and footer rows are created
                // without a click handler.
                VideoViewHolder(itemView, onItemClick)
            }

            else -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_health_baike_doctor_list_footer, parent, false)
                FooterViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Calling getItemViewType again keeps the casts below matched to the holder created for
        // that type; the footer has nothing to bind.
        when (getItemViewType(position)) {
            0 -> {
                val item = items[position] as HealthJsonData.DoctorItemData
                (holder as DoctorViewHolder).bind(position, item)
            }

            1 -> {
                val item = items[position] as HealthJsonData.ExpertAnswerItemData
                (holder as VideoViewHolder).bind(item)
            }

            else -> {

            }
        }
    }

    override fun getItemCount(): Int = items.size

    class DoctorViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        val vLine: View? by bindOptionalView(R.id.v_line)
        val ivHead: ImageView? by bindOptionalView(R.id.iv_head_img)
        val tvName: TextView? by bindOptionalView(R.id.tv_name)
        val tvHospital: TextView? by bindOptionalView(R.id.tv_hospital)
        val tvDepartment: TextView? by bindOptionalView(R.id.tv_department)
        val tvIntroduction: TextView? by bindOptionalView(R.id.tv_introduction)

        fun bind(position: Int, item: HealthJsonData.DoctorItemData) {

            // The divider is hidden only at list position 0, so every later doctor row is
            // separated from the row above it.
            vLine?.isVisible = position != 0
            ImageLoader.loadHeadImage(containerView.context, item.head, R.mipmap.ic_health_baike_doctor_head, R.mipmap.ic_health_baike_doctor_head, ivHead)
            // The name line is the doctor's name, then a space and the duty when the duty is
            // non-null; a doctorDuty of "" still adds the trailing space.
            val nameBuilder = StringBuilder(item.doctorName)
            if (item.doctorDuty != null) {
                nameBuilder.append(" ")
                nameBuilder.append(item.doctorDuty)
            }
            tvName?.text = nameBuilder
            tvHospital?.text = item.hospital
            tvDepartment?.text = item.department
            tvIntroduction?.text = item.introduction
        }
    }

    class VideoViewHolder(
        override val containerView: View,
        private val onClick: (HealthJsonData.ExpertAnswerItemData) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        val ivImg: ImageView? by bindOptionalView(R.id.iv_img)
        val tvTitle: TextView? by bindOptionalView(R.id.tv_title)
        val tvPlayNumber: TextView? by bindOptionalView(R.id.tv_play_number)

        fun bind(item: HealthJsonData.ExpertAnswerItemData) {

            if (!TextUtils.isEmpty(item.imgUrl)) {
                ImageLoader.loadImage(containerView.context, item.imgUrl, R.mipmap.default_expert_list, R.mipmap.default_expert_list, ivImg)
            } else {
                ImageLoader.loadResImage(containerView.context, R.mipmap.default_expert_list, ivImg)
            }

            val builder = SpannableStringBuilder()
            builder.append("- ").append(item.title)
            val brDrawable = ContextCompat.getDrawable(
                containerView.context,
                R.mipmap.ic_health_baike_doctor_title_icon
            )
            // Bounds are set to the drawable's intrinsic size so the span has an area to draw in.
            // For example, the title "Sleep" becomes "- Sleep", with index 0 drawn as the icon and
            // the space kept as a gap before the text.
            val w = brDrawable!!.intrinsicWidth
            val h = brDrawable.intrinsicHeight
            brDrawable.setBounds(0, 0, w, h)
            // The icon replaces the leading "-" of the title
            builder.setSpan(BrImageSpan(brDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle?.text = builder

            var playNumber: String? = null
            // A negative play count leaves playNumber null, which clears the text so a reused
            // holder does not keep an earlier row's count; zero or more is formatted by
            // CommonUtil.formatCount into the play_number_label string.
            if (item.playtimes >= 0) {
                playNumber = String.format(containerView.context.getString(R.string.play_number_label), CommonUtil.formatCount(item.playtimes))
            }
            tvPlayNumber?.text = playNumber
            containerView.setOnClickListener { onClick(item) }
        }
    }

    /**
     * The footer only shows its inflated layout and holds no bound data.
     */
    class FooterViewHolder(
        val containerView: View,

        ) : RecyclerView.ViewHolder(containerView) {


    }
}

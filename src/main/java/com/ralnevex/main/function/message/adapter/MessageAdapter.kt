/*
 * Binds MessageEntity rows to item_message views. It shortens the content text to about two lines
 * and draws an arrow image in place of the last character. It also shows the date and a new badge.
 * Each row's click sends its bound position and entity to the callback supplied by the caller.
 */
package com.ralnevex.main.function.message.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import kotterknife.bindOptionalView
import kotlinx.android.extensions.LayoutContainer

class MessageAdapter(
    private val list: List<MessageEntity>,
    private val onClick: (Int, MessageEntity) -> Unit
) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The lazy value is local to this call, so the dimension is read again for each new
        // holder; it is the pixel width available to the content text.
        val contentLength by lazy {
            // 获取资源管理类
            val resources = MainApplication.Companion.getApplication().resources
            // 获取目标尺寸对应的像素值
            resources.getDimensionPixelOffset(R.dimen.x579)
        }
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false),
            onClick,
            contentLength
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, list[position], list.size)
    }

    class ViewHolder(
        override val containerView: View,
        private val onClick: (Int, MessageEntity) -> Unit,
        private val contentLength: Int
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        val tvContent: TextView? by bindOptionalView(R.id.tv_message_item_content)
        val tvDate: TextView? by bindOptionalView(R.id.tv_message_item_time)
        val ivNew: ImageView? by bindOptionalView(R.id.iv_message_item_new)

        fun bind(position: Int, msg: MessageEntity, itemCount: Int) {
            tvContent?.let { it ->
                var theContent = ""
                // 获取每行显示多少个字
                val length = contentLength.div(it.textSize).toInt()

                // Continuing the example, content under 32 characters is kept whole plus three
                // spaces. Longer content keeps its first 30 characters, then adds "..." and three
                // spaces, 36 characters in all.
                if (msg.content.length < length * 2) {
                    theContent = msg.content + "   "
                } else {
                    val ellipse = "..."
                    theContent = msg.content.substring(
                        0,
                        length * 2 - 2
                    ) + ellipse + "   "
                }

                val spanString = SpannableString(theContent)

                val end = spanString.length

                val drawable = ContextCompat.getDrawable(containerView.context, R.mipmap.ic_message_arrow_right)
                // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
                // size before the span is created.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

                if (drawable != null) {
                    val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                    // The text always ends in three spaces, so the span covers only the last
                    // space, and the arrow sits after a small gap.
                    spanString.setSpan(span, end - 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                tvContent?.text = spanString
            }

            tvDate?.text = msg.messageDate

            // Any value other than true hides the badge with GONE, so it takes no space.
            if (msg.isNew == true) {
                ivNew?.visibility = View.VISIBLE
            } else {
                ivNew?.visibility = View.GONE
            }

            // The listener is set again on each bind, so a recycled view reports its current
            // position and entity.
            containerView.setOnClickListener {
                onClick(position, msg)
            }
        }
    }
}

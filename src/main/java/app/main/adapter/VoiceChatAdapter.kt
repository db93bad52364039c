/*
 * Binds each VoiceEntity into an item_voice row. Entries with status 1 get a trailing "...", and
 * all others get a trailing arrow icon. The send marker appears only on the row whose time matches
 * mSendTimeListener's value, and taps report the row's position through mOnClick.
 */
package app.main.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.data.entity.VoiceEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.main.widget.BrImageSpan
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class VoiceChatAdapter(val mSendTimeListener: () -> Long?, val mOnClick:(pos:Int) -> Unit) : RecycleViewAdapter<VoiceEntity>(R.layout.item_voice, null) {

    override fun convert(viewHolder: BaseViewHolder, entity: VoiceEntity) {

    }

    override fun convert(holder: BaseViewHolder, entity: VoiceEntity, pos: Int) {

        val tvContent = holder.getView(R.id.tv_content) as TextView

        val lyContent = holder.getView<View>(R.id.ly_content)

        // The position is read back from the tag at click time, so a recycled row reports its
        // latest binding.
        lyContent.tag = pos
        lyContent.setOnClickListener {
            mOnClick(it.tag as Int)
        }


        val ssb = SpannableStringBuilder()
        if (entity.status != 1) {

            // For content "Hi" the builder holds "Hi -" (length 4), and the span covers index 3 to
            // 4, so the arrow draws in place of the "-". If the drawable is null, the "-" stays
            // visible.
            ssb.append(entity.content).append(" -")

            val icon = ContextCompat.getDrawable(tvContent.context, R.mipmap.ic_voice_chat_arrow)
            if (icon != null) {
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                ssb.setSpan(BrImageSpan(icon), ssb.length - 1, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        } else {

            ssb.append(entity.content).append("...")
        }
        tvContent.text = ssb

        val vSend = holder.getView<View>(R.id.v_send)

        val time = entity.time
        val stime = mSendTimeListener()

        // When the listener returns null, no row shows the marker.
        vSend.visibility = if (stime != null && time == stime) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}

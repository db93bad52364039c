/*
 * Shows a list of downloadable apps in a RecyclerView, followed by one footer row. Each app row is
 * bound from a DLEntity. Its status decides which of three widgets is visible (download text,
 * no-memory text or progress bar) and what label the bar shows. Taps are passed to the shared
 * onClick callback with the entity, its adapter position and an action code.
 */
package app.download.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.ralnevex.entity.DLEntity
import com.ralnevex.main.R
import com.ralnevex.widget.progressbar.DLProgressBar
import kotterknife.bindView
import kotlinx.android.extensions.LayoutContainer

class DownloadAppAdapter(private val list: List<DLEntity>, private val onClick:(DLEntity, Int, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // One extra row for the footer
    override fun getItemCount(): Int {
        return list.size + 1
    }

    // 2 = footer, 1 = app item
    override fun getItemViewType(position: Int): Int {
        // With three apps the item count is four, so position 3 returns the footer type 2 and
        // positions 0 to 2 return 1.
        if (position == list.size) return 2
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders are skipped, so list is only indexed at item positions, which are all
        // below list.size.
        if (holder is DownloadAppViewHolder) {
            holder.bindData(position, list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType 2 comes from getItemViewType for the last position; every other type inflates
        // an app row that gets the adapter's onClick.
        if (viewType == 2) {
            return FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_downloadapp_footer, parent, false))
        } else {
            return DownloadAppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_downloadapp, parent, false), onClick)
        }
    }

    /**
     * Holds the footer layout only; nothing is bound into it.
     */
    class FooterViewHolder(val containerView: View): RecyclerView.ViewHolder(containerView)

    /**
     * The views are looked up by id through kotterknife's bindView delegates on first access and
     * then kept in the holder.
     */
    class DownloadAppViewHolder(override val containerView: View, private val onClick: (DLEntity, Int, Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        val mTvAppName: TextView by bindView(R.id.tv_appname)
        val mTvAppSize: TextView by bindView(R.id.tv_appsize)
        val mTvDownload: TextView by bindView(R.id.tv_download)
        val mTvNoMemory: TextView by bindView(R.id.tv_nomemory)
        val mIvAppIcon: ImageView by bindView(R.id.iv_appicon)
        val mDLProgress: DLProgressBar by bindView(R.id.dlpb_progress)

        // Click actions passed to onClick: 1 = download button, 2 = progress bar
        fun bindData(position: Int, item: DLEntity) {
            // A null name, size or icon leaves the matching view untouched rather than clearing
            // it.
            if (item.appName != null) { mTvAppName.text = item.appName }
            if (item.appSize != null) { mTvAppSize.text = item.appSize }
            // The !! relies on the null check just before it; the same default mipmap is passed
            // for both drawable arguments.
            if (item.appIcon != null) { ImageLoader.load(containerView.context, item.appIcon!!, R.mipmap.icon_def_circular_plus, R.mipmap.icon_def_circular_plus, mIvAppIcon) }
            // Statuses 1 to 8 each have a branch; any other value, 0 included, reaches else and
            // shows the plain download button.
            when (item.status) {
                1 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    // The bar is drawn full at 100 whatever item.progress holds, and is labelled
                    // with the install string.
                    mDLProgress.setProgress(100, containerView.context.getString(R.string.downloadapp_status_install))
                    mDLProgress.setOnClickListener { onClick(item, position, 2) }
                }
                2 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    // The bar gets the raw progress while the formatted label gets
                    // progress.toInt(), so a fractional value such as 42.7 would read as 42.
                    mDLProgress.setProgress(item.progress, String.format(containerView.context.getString(R.string.downloadapp_status_downloading), item.progress.toInt()))
                    // Clears any listener left from an earlier binding of this recycled view, so
                    // the bar does not respond to taps while in this status.
                    mDLProgress.setOnClickListener(null)
                }
                3 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress, containerView.context.getString(R.string.downloadapp_status_waiting))
                    mDLProgress.setOnClickListener { onClick(item, position, 2) }
                }
                4 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress, containerView.context.getString(R.string.downloadapp_status_waiting_net))
                    mDLProgress.setOnClickListener { onClick(item, position, 2) }
                }
                5 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    // Uses the same label and click action as status 4.
                    mDLProgress.setProgress(item.progress, containerView.context.getString(R.string.downloadapp_status_waiting_net))
                    mDLProgress.setOnClickListener { onClick(item, position, 2) }
                }
                // Only the no-memory text is shown; the bar and the download text are hidden, and
                // no listener is changed here.
                6 -> {
                    mTvDownload.visibility = View.GONE
                    mDLProgress.visibility = View.GONE
                    mTvNoMemory.visibility = View.VISIBLE
                }
                7 -> {
                    mTvDownload.visibility = View.VISIBLE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.GONE
                    mTvDownload.text = containerView.context.getString(R.string.downloadapp_status_error)
                    // Colour and background are set in each branch that shows the download text,
                    // so a recycled row moving between status 7 and the default does not keep the
                    // other's look.
                    mTvDownload.setTextColor(ContextCompat.getColor(containerView.context, R.color.br_color_ff4265))
                    mTvDownload.setBackgroundResource(R.drawable.bg_btn_download_app_error)
                }
                8 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress, containerView.context.getString(R.string.downloadapp_status_open))
                    mDLProgress.setOnClickListener { onClick(item, position, 2) }
                }
                else -> {
                    mTvDownload.visibility = View.VISIBLE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.GONE
                    mTvDownload.text = containerView.context.getString(R.string.downloadapp_download)
                    mTvDownload.setTextColor(ContextCompat.getColor(containerView.context, R.color.color_82E5FF))
                    mTvDownload.setBackgroundResource(R.drawable.bg_btn_download_app)
                }
            }
            // Runs for every status after the when, so the download text always reports action 1,
            // even in branches where it is hidden.
            mTvDownload.setOnClickListener { onClick(item, position, 1) }
        }
    }
}

/*
 * Shows courses in a RecyclerView whose rows alternate by position parity. Even rows use
 * rightImageUrl as the cover and a x70 title margin; odd rows use getLeftImageUrl() and a x250
 * margin. Each row shows the title and participant count, plus either a start icon or a download
 * progress ring with its number, depending on startDownload. The adapter only inflates and
 * forwards to CourseViewHolder.bind, which does all the drawing. Tapping the start icon passes the
 * bound position and course to onItemClick.
 */
package app.course.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.entity.Course
import com.ralnevex.widget.progressbar.ColorfulRingProgressBar
import androidx.core.view.isVisible

class CourseAdapter(
    private val list: List<Course>,
    private val onItemClick: (Int, Course) -> Unit
) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = list[position]
        holder.bind(position, course)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_health_course, parent, false)
            , onItemClick
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The holder keeps the click callback itself so that bind can attach it to the start icon.
     */
    class CourseViewHolder(itemView: View, val onItemClick: (Int, Course) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        val mIvCover: ImageView? = itemView.findViewById(R.id.cover)
        val mTvTitle: TextView? = itemView.findViewById(R.id.title)
        val mTvPersons: TextView? = itemView.findViewById(R.id.persons)
        val mIvStart: ImageView? = itemView.findViewById(R.id.iv_start)
        val mProgressBar: ColorfulRingProgressBar? = itemView.findViewById(R.id.progress)
        val mLlProgress: LinearLayout? = itemView.findViewById(R.id.ll_progress)
        val mTvProgress: TextView? = itemView.findViewById(R.id.tv_progress)
        val mLlTitle: LinearLayout? = itemView.findViewById(R.id.ll_title)

        fun bind(position: Int, course: Course) {
            val context = itemView.context
            ImageLoader.load(
                context,
                if (position % 2 == 0) course.rightImageUrl else course.getLeftImageUrl(), mIvCover
            )
            mTvTitle?.text = course.title
            // course.count is formatted into the courselist_persons string resource.
            mTvPersons?.text = context.resources.getString(R.string.courselist_persons, course.count)

            // Both branches set every affected view's visibility, because a recycled holder may
            // still show the other state from its previous course.
            if (course.startDownload) {
                mLlProgress?.isVisible = true
                mIvStart?.isVisible = false
                mProgressBar?.let {
                    it.isVisible = true
                    it.setPercent(course.progress)
                }
                // The progress text is the bare number, with no unit added.
                mTvProgress?.text = course.progress.toString()
            } else {
                mProgressBar?.isVisible = false
                mLlProgress?.isVisible = false
                mIvStart?.isVisible = true
            }

            mLlTitle?.let {
                // The cast requires ll_title's parent to be a RelativeLayout; any other parent
                // throws ClassCastException here.
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
                if (position % 2 == 0) {
                    layoutParams.marginStart =
                        MainApplication.getApplication().resources.getDimensionPixelSize(R.dimen.x70)
                } else {
                    layoutParams.marginStart =
                        MainApplication.getApplication().resources.getDimensionPixelSize(R.dimen.x250)
                }
                // Assigning the params back requests a new layout, so the changed marginStart
                // takes effect.
                it.layoutParams = layoutParams
            }
            // The listener is replaced on every bind and captures the position and course passed
            // to that call.
            mIvStart?.setOnClickListener {
                onItemClick(position, course)
            }
        }
    }
}

/*
 * Shows one marquee entry taken from MarqueeManager, with an optional icon, and opens an operate
 * page for that entry's url when tapped. On init it inflates the layout, hooks the marquee text's
 * callback so each finished item pulls the next one, and loads the first item. updateMarquee
 * stores the entry's url in mUrl, which both shouldShowIcon and onClick read, so the icon is
 * visible only while isShowIcon is true and mUrl is non-empty. Taps on the container or the icon
 * check the network, report a stats id, then start the page.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.OperateActivity
import com.ralnevex.widget.toast.ToastUtil
import app.card.bundle.MarqueeManager
import app.ext.ViewGroupExtKt
import com.ralnevex.utils.net.isNetworkAvailable
import app.ext.ImageViewExtKt
import app.stats.upload.StatsUploader
import kotterknife.bindView

class GoodsMarqueeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mMarquee: CustomMarqueeTextView? by bindView(R.id.marquee)
    private val mIcon: ImageView? by bindView(R.id.icon)
    private val mMarqueeContainer: FrameLayout? by bindView(R.id.marqueeContainer)


    private var mUrl: String? = null

    /**
     * Setting this moves the marquee's left margin to leave room for the icon (x116) or not (x10),
     * and rechecks icon visibility against the current mUrl.
     */
    var isShowIcon = false
        set(value) {
            field = value
            mIcon?.isVisible = shouldShowIcon()
            mMarquee?.run {
                layoutParams.run {
                    this as LayoutParams
                    leftMargin =
                        (this@GoodsMarqueeView.context.resources.getDimension(if (value) R.dimen.x116 else R.dimen.x10)).toInt()
                }
                // Reassigning the same params object makes the view request a new layout, so the
                // changed margin is applied.
                layoutParams = layoutParams
            }
            mMarquee?.setWithInitMargin(value)
        }


    init {
        removeAllViews()
        ViewGroupExtKt.inflate(this, R.layout.view_goods_marquee, true)


        // The next entry is requested with the text that was just shown, passed as lastContent.
        mMarquee?.setCallback {
            updateMarquee(it)
        }



        // The first load passes null as lastContent.
        updateMarquee()


        mMarqueeContainer?.setOnClickListener {

            // The container and the icon report different stats ids but open the same mUrl.
            onClick(context, 100118)
        }

        mIcon?.setOnClickListener {

            onClick(context, 100117)
        }
    }

    /**
     * Without network only a toast is shown and nothing is reported; with network the id is
     * reported even when mUrl is null, and then no page opens.
     */
    private fun onClick(context: Context, func: Int) {
        //检验网络
        if (!context.isNetworkAvailable()) {
            ToastUtil.showNetworkErrorMsg()
            return
        }

        StatsUploader.report(func)
        mUrl?.let {
            //跳转到运营页
            val intent = OperateActivity.createIntent(context, it)
            context.startActivity(intent)
        }
    }

    private fun shouldShowIcon() = isShowIcon && !TextUtils.isEmpty(mUrl)

    /**
     * A null entry hides both icon and container; otherwise a null img becomes "" so ic_marquee is
     * shown, and empty content hides the container.
     */
    fun updateMarquee(lastContent: String? = null) {
        MarqueeManager.instance.consumeMarqueeData(lastContent)?.apply {
            mIcon?.let { ImageViewExtKt.load(it, img ?: "", R.mipmap.ic_marquee, R.mipmap.ic_marquee) }
            mUrl = url
            mIcon?.isVisible = shouldShowIcon()
            mMarqueeContainer?.isVisible = !TextUtils.isEmpty(content)
            mMarquee?.setMarqueeText(content)
        } ?: kotlin.run {
            mIcon?.isVisible = false
            mMarqueeContainer?.isVisible = false
        }
    }
}

/*
 * Shows a level-update panel. It uses its own layout and stats event, loads a top image, and fills
 * the title and content text views from the PopPanel. It also speaks the panel's text. On close it
 * stops speech, calls the caller's callback and dismisses. As in the level-change dialog, show
 * must assign the panel and callback through the fragmentArgs delegates before showNow, because
 * onViewCreated reads them directly.
 */
package app.settings.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.dialog.BaseDialogFragment
import app.fragment.args.argument as fragmentArgs
import app.image.ImageLoader
import app.media.TtsController
import app.stats.upload.StatsUploader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.entity.PopPanel
import com.ralnevex.utils.ClickUtil
import kotterknife.bindOptionalView

class LevelUpdateDialog : BaseDialogFragment() {

    /**
     * All four views are optional bindings and may be null if the layout lacks their ids.
     */
    private val mIvTop: ImageView? by bindOptionalView(R.id.iv_top)
    private val mIvClose: ImageView? by bindOptionalView(R.id.iv_close)
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mTvContent: TextView? by bindOptionalView(R.id.tv_content)

    private var mPopPanel: PopPanel by fragmentArgs()
    private var mCloseClick: () -> Unit by fragmentArgs()

    override fun getLayoutId(): Int {
        return R.layout.pop_activate_exchange_update
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatsUploader.report(200006)
        ImageLoader.load(view.context, mPopPanel.imageUrl, mIvTop)
        // Title and content are set only when their views exist. A missing view silently skips
        // that field.
        mTvTitle?.text = mPopPanel.title
        mTvContent?.text = mPopPanel.content
        TtsController.speakWithVolumeCheck(MainApplication.getApplication(), mPopPanel.speechText)
        mIvClose?.setOnClickListener {
            // When ClickUtil.isClick returns false, the close tap is ignored and the dialog stays
            // open.
            if (ClickUtil.isClick()) {
                TtsController.stopSpeak()
                mCloseClick.invoke()
                dismiss()
            }
        }
    }


    companion object {
        /**
         * showNow commits synchronously under the tag "update_level_dialog".
         */
        fun show(act: FragmentActivity, popPanel: PopPanel, closeClick: () -> Unit) {
            LevelUpdateDialog().apply {
                mPopPanel = popPanel
                mCloseClick = closeClick
            }.showNow(act.supportFragmentManager, "update_level_dialog")
        }
    }
}

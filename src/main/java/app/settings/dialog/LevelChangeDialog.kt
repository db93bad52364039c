/*
 * A dialog fragment for a level-change panel. It reports a stats event, loads the panel image into
 * the background view and speaks the panel's text. On close it stops speech, runs the caller's
 * callback and dismisses itself. The panel and the callback are held through fragmentArgs
 * delegates. show assigns both before showNow, so both must be set before onViewCreated reads
 * them.
 */
package app.settings.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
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

class LevelChangeDialog : BaseDialogFragment() {

    /**
     * These optional bindings may be null if the layout lacks the id, so every use below is
     * null-safe.
     */
    private val mIvBg: ImageView? by bindOptionalView(R.id.iv_bg)
    private val mIvClose: ImageView? by bindOptionalView(R.id.iv_close)

    private var mPopPanel: PopPanel by fragmentArgs()
    private var mCloseClick: () -> Unit by fragmentArgs()

    override fun getLayoutId(): Int {
        return R.layout.pop_activate_exchange
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatsUploader.report(200005)
        ImageLoader.load(view.context, mPopPanel.imageUrl, mIvBg)
        TtsController
            .speakWithVolumeCheck(MainApplication.getApplication(), mPopPanel.speechText)
        mIvClose?.setOnClickListener {
            // The close actions run only when ClickUtil.isClick returns true. Otherwise the tap is
            // ignored.
            if (ClickUtil.isClick()) {
                // Speech is stopped before the callback and dismiss, so it does not keep playing
                // after the dialog closes.
                TtsController.stopSpeak()
                mCloseClick.invoke()
                dismiss()
            }
        }
    }


    companion object {
        /**
         * showNow adds the fragment synchronously under the tag "level_change_dialog".
         */
        fun show(act: FragmentActivity, popPanel: PopPanel, closeClick: () -> Unit) {
            LevelChangeDialog().apply {
                mPopPanel = popPanel
                mCloseClick = closeClick
            }.showNow(act.supportFragmentManager, "level_change_dialog")
        }
    }
}

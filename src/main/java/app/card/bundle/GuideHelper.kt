/*
 * Shows a one-step highlight guide over an image view and runs the caller's callback only once
 * that guide is dismissed. The guide is built inside view.post, so it is created after the view
 * has been queued for layout rather than while the caller is still setting up the screen.
 */
package app.card.bundle

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.ralnevex.main.function.main.widget.MainViewGuide
import com.ralnevex.widget.guideview.Guide
import com.ralnevex.widget.guideview.GuideBuilder

object GuideHelper {

    fun showGuide(activity: FragmentActivity, view: ImageView, onClick: () -> Unit) {
        view.post {
            val guide = GuideBuilder()
                .setTargetView(view)
                .setAlpha(200)
                .setHighTargetGraphStyle(1)
                .setIsDrawRoundDash(false)
                .setFocusDuration(0)
                .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onShown() {
                    }

                    // Dismissal is the only path that runs onClick, so the caller's follow-up
                    // waits until the guide closes.
                    override fun onDismiss() {
                        onClick.invoke()
                    }

                    // Returning null ends the sequence after this single guide.
                    override fun getNextStep(): Guide? {
                        return null
                    }
                })
                .addComponent(MainViewGuide.Step1Component1())
                .addComponent(MainViewGuide.Step1Component2())
                .createGuide()
            guide.show(activity)
        }
    }
}

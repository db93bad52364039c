/*
 * Shows a card after a failed health check and offers a retry. When the view is created, it passes
 * the failure TTS string to showToast. It also wires the retry text so that an accepted click
 * opens a new HealthCheckCardFragment and calls TtsController.stopSpeak. Back presses also stop
 * speech before the base class handles them.
 */
package app.healthcheck.card

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.health.check.presenter.NoopPresenter
import app.media.TtsController
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckCardFragment
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil

class HealthCheckFailFragment : BaseJaneCardFragment<NoopPresenter>() {
    /**
     * The getter looks the view up again on each access, so it is null before the fragment has a
     * view or after it loses it.
     */
    private val tvReFastCheck get() = view?.findViewById<TextView>(R.id.tv_re_fast_check)
    private var cardAnim = JaneCardHeaderView.JaneCardAnim.HEART_RATE

    override fun onViewReady() {
        setContentRes(R.string.check_fail_tips)
    }

    override fun createCardStyle(maker: StyleMaker) = maker.stepPreset.stepStyle

    override fun getContainerLayoutId(): Int {
        return R.layout.view_healthcheck_fail_card
    }

    override fun onBackPressed(): Boolean {
        TtsController.stopSpeak()
        return super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val startReportString: String = getString(R.string.health_check_fail_tts)
        showToast(startReportString)
        // This runs after super.onViewCreated, so the view exists, and the safe call only skips
        // wiring if the layout lacks the id.
        tvReFastCheck?.setOnClickListener {
            if (ClickUtil.isClick()) {
                showCard(HealthCheckCardFragment())
                TtsController.stopSpeak()
            }
        }

    }

    override fun getHeaderAnim() = cardAnim
}

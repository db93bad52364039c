/*
 * Shows the card that comes before a health check and starts the measurement. initData asks the
 * presenter for recommendations and wires the start button. The button needs the device to report
 * a camera flash. Without one, it shows a toast instead of opening HealthCheckCardFragment.
 * createPresenter hands this fragment to the presenter as its RecommendView. showRecommendations
 * then appends a course view and a tips view to ll_health_container. onResume formats a greeting
 * with the assistant name and sends it to showToast each time the fragment resumes. newInstance is
 * the factory that stores the card-animation flag in the arguments.
 */
package app.healthcheck.card

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.health.check.presenter.HealthCheckPresenter
import app.health.recommend.view.RecommendView
import app.media.TtsController
import app.stats.upload.StatsUploader
import com.ralnevex.common.account.UserManager
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckCardFragment
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity
import com.ralnevex.main.function.health.huofar.widget.DoctorCourseView
import com.ralnevex.main.function.health.huofar.widget.HealthTipsView
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.toast.ToastUtil

class HealthCheckPreFragment : BaseJaneCardFragment<HealthCheckPresenter>(), RecommendView {
    private val tvStartFastCheck get() = view?.findViewById<TextView>(R.id.tv_start_fast_check)
    private val containerHealth get() = view?.findViewById<LinearLayout>(R.id.ll_health_container)
    private var cardAnim = JaneCardHeaderView.JaneCardAnim.HEART_RATE

    override fun initData() {
        super.initData()
        // The three values are passed as fixed strings; createPresenter gives the presenter this
        // fragment as its RecommendView.
        presenter?.loadRecommendations("75", "4.5", "95")
        // This is wired in initData, so it works only if the view already exists at that point;
        // otherwise the safe call leaves the button without a listener.
        tvStartFastCheck?.setOnClickListener {
            if (ClickUtil.isClick()) {
                // The feature check runs on every accepted click, so devices without a camera
                // flash get only the tip toast and never reach the measurement card.
                if (MainApplication.getApplication().packageManager.hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH
                    )
                ) {
                    // The stat is reported before speech is stopped and the next card is shown, so
                    // the event is recorded even if showCard changes the screen.
                    StatsUploader.report(100076)
                    TtsController.stopSpeak()
                    showCard(HealthCheckCardFragment.createFragment())
                } else {
                    ToastUtil.showCustomToast(R.string.health_check_no_flash_tip)

                }
            }
        }
        setTitleRes(R.string.title_healchcheck)
        setContentRes(R.string.check_principle_tips)
    }

    override fun onResume() {
        super.onResume()
        // Falls back to the default assistant name when the user has none
        val aiName = getString(
            R.string.health_check_pre_tts,
            UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name)
        )
        // Because this is in onResume, the greeting is sent again each time the user comes back to
        // this card.
        showToast(aiName)
    }

    override fun createPresenter(): HealthCheckPresenter {
        return HealthCheckPresenter(this)
    }


    override fun createCardStyle(maker: StyleMaker): RingStyle {
        return maker.ringPalette.ringHeart
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.view_healthcheck_pre_card
    }

    override fun getHeaderAnim() = cardAnim


    /**
     * Each call appends views and never clears the container, so calling it twice adds a second
     * copy of each section. A null or empty list skips its section.
     */
    override fun showRecommendations(healthRecommendEntity: HealthRecommendEntity) {
        val isEmpty = healthRecommendEntity.videoList.isNullOrEmpty()
        if (!isEmpty) {
            // containerHealth is looked up on each call, so if the fragment has no view, the safe
            // call adds nothing.
            containerHealth?.addView(
                if (context != null && healthRecommendEntity.videoList != null) DoctorCourseView(
                    context!!, healthRecommendEntity.videoList!!
                ) else null
            )
        }

        val isTipsEmpty = healthRecommendEntity.infoList.isNullOrEmpty()
        if (!isTipsEmpty) {
            containerHealth?.addView(
                if (context != null && healthRecommendEntity.infoList != null) HealthTipsView(
                    context!!, healthRecommendEntity.infoList!!
                ) else null
            )
        }
    }

    companion object {
        /**
         * The flag is stored in the arguments bundle under "is_show_card_anim", so it survives the
         * fragment being recreated.
         */
        fun newInstance(showCardAnim: Boolean): HealthCheckPreFragment {
            return HealthCheckPreFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("is_show_card_anim", showCardAnim)
                arguments = bundle
            }
        }
    }
}

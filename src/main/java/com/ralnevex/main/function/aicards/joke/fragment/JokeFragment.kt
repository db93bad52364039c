/*
 * Shows a joke card. The joke text from the arguments fills both the visible text view and a
 * separate share text view, and the header uses fixed string resources. A replace button stops
 * speech and asks the parent card to show a replacement prompt. Like data is built from the joke
 * id at the time it is requested. Sharing captures the joke's scroll view as an image, and each
 * resume slides that view in from the right.
 */
package com.ralnevex.main.function.aicards.joke.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.data.entity.CardLikeRequestData
import app.health.check.presenter.NoopPresenter
import app.jane.callback.JaneCardView
import app.media.ShareHelper
import app.media.TtsController
import com.ralnevex.common.account.UserManager
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.helper.BitmapHelper
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import kotterknife.bindOptionalView

class JokeFragment : BaseJaneCardFragment<NoopPresenter>() {

    companion object {
        /**
         * These keys are read back in onViewReady and likeDataProvider, so they must stay in sync.
         */
        fun newInstance(content: String, id: String, isShowCardAnim: Boolean): JokeFragment {
            val args = Bundle()
            val fm = JokeFragment()
            args.putString("joke_content", content)
            args.putString("joke_id", id)
            args.putBoolean("is_show_card_anim", isShowCardAnim)
            fm.arguments = args
            return fm
        }
    }

    private val mContentTextView: TextView? by bindOptionalView(R.id.tv_joke_content)
    private val mIvReplace: ImageView? by bindOptionalView(R.id.iv_replace)
    private val mSvJoke: ScrollView? by bindOptionalView(R.id.sv_joke)
    private val mTvJokeContentShare: TextView? by bindOptionalView(R.id.tv_joke_content_share)
    private val mTvJokeCardNameShare: TextView? by bindOptionalView(R.id.tv_card_name_share)

    override fun onViewReady() {
        super.onViewReady()
        // Missing content shows an empty string in both views.
        val content = arguments?.getString("joke_content") ?: ""
        mContentTextView?.text = content
        mTvJokeContentShare?.text = content
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.joke_title)
        setContentRes(R.string.joke_hint)
        // Falls back to the default assistant name when activation info or its orgAppName is null.
        mTvJokeCardNameShare?.text = getString(
            R.string.ai_name_point,
            UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name)
        )
        // Acts only when the parent fragment implements JaneCardView. Speech is stopped first so
        // the new prompt does not overlap the current one.
        mIvReplace?.setOnClickListener {
            this.parentFragment?.let {
                if (it is JaneCardView) {
                    TtsController.stopSpeak()
                    it.showTalkText(MainApplication.getApplication().getString(R.string.joke_replace))
                }
            }
        }
    }

    /**
     * getCardData returns a fixed object carrying only the type value 17, with no joke id.
     */
    private val likeData = CardLikeRequestData(17)
    override fun getCardData(): CardLikeRequestData
        = likeData
    /**
     * Builds a fresh object on every call, so the id is read from the arguments at that moment. It
     * is an empty string when no id was given.
     */
    private val likeDataProvider: () -> CardLikeRequestData = {
        CardLikeRequestData(
            17,
            arguments?.getString("joke_id") ?: ""
        )
    }
    override fun getDataProvider(): () -> CardLikeRequestData?
        = likeDataProvider
    override fun getCardConfig(): BaseJaneCardFragment.CardConfig = BaseJaneCardFragment.CardConfig(false, true, false, true)

    // Shares a screenshot of the joke's scroll view
    private val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        ShareParamImage().apply {
            // The !! throws if the layout has no sv_joke view. The bitmap is taken each time
            // sharing is requested, so it shows the view as it is then.
            val bitmap = BitmapHelper.captureView(mSvJoke!!)
            setImage(ShareImage(bitmap))
        }
    }

    override fun getShareParamListener(): (ShareHelper, SocializeMedia) -> BaseShareParam?
        = mShareContentProvider

    override fun getContainerLayoutId(): Int = R.layout.fragment_joke

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette.ringApps
    }


    override fun onResume() {
        super.onResume()
        // Posting waits for layout so that width is non-zero. The view is shifted right by its own
        // width only while untranslated and then slides back, so a later resume leaves an in-progress offset alone.
        mSvJoke?.post {
            if ((mSvJoke?.translationX ?: 0f) == 0f) {
                // For a view 600 pixels wide, translationX jumps to 600 and then animates back to
                // 0.
                mSvJoke?.translationX = mSvJoke?.width?.toFloat() ?: 0f
                mSvJoke?.animate()?.translationX(0f)?.start()
            }
        }
    }

}

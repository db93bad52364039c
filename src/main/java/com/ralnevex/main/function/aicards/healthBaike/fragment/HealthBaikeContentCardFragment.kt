/*
 * Displays a card built from a parcelled health summary: a title and content text, a row of
 * suggested questions, and settings for liking, sharing and the header animation. The base card
 * fragment is configured through the overridden getters. newInstance stores the summary in the
 * arguments under "key_obj", and initData, onCardStart, getServiceKey, getShareTitle and
 * getShareUrl each read it back from there rather than caching it. The title and content views are
 * optional bindings, so a layout without them still works, while the suggestion view must exist.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.TextView
import app.media.ShareHelper
import app.data.entity.CardLikeRequestData
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.CardConfig
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.StyleMaker
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim.HEALTH_BAIKE
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import kotterknife.bindOptionalView
import kotterknife.bindView

class HealthBaikeContentCardFragment : BaseJaneCardFragment<NoopPresenter>() {

    val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    val mTvContent: TextView? by bindOptionalView(R.id.tv_content)

    val mSuggestCardQuestionView: SuggestCardQuestionView by bindView(R.id.suggest_card_question_view)

    private val anim = HEALTH_BAIKE

    private val animParams = CardConfig(
        canLike = true,
        canShare = true
    )

    /**
     * Builds a new request each time it is invoked, so the service key reflects the arguments at
     * that moment. It uses the same 6 as defaultData and showSuggest.
     */
    private val likeDataProvideListener: () -> CardLikeRequestData = {
        CardLikeRequestData(6, getServiceKey())
    }
    /**
     * Unlike the provider above, this request carries no service key.
     */
    val defaultData = CardLikeRequestData(6)

    // Shares a web page, with the bundled image attached when the fragment is attached to an activity
    private val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        val shareTitle = getShareTitle()
        val shareUrl = getShareUrl()
        ShareParamWebPage(shareTitle, null, shareUrl).apply {
            activity?.let {
                // The asset is reopened and decoded on every share, and use closes the stream even
                // if decoding throws.
                val bitmap = it.assets.open("ic_health_baike_share_img.png").use { stream -> BitmapFactory.decodeStream(stream) }
                this.setImage(ShareImage(bitmap))
            }
        }
    }

    override fun initData() {
        super.initData()
        // Without a summary, the text views keep their layout text and no share text is set.
        val summaryData = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")
        if (summaryData != null) {
            mTvTitle?.text = summaryData.startText
            mTvContent?.text = summaryData.content
            cardState.setShareText(summaryData.queryName)
        }
        setupSuggestCardQuestionView(mSuggestCardQuestionView)
        val serviceKey = getServiceKey()
        // In clone mode the key is only handed over as extra data, and no suggestions are
        // requested.
        if (isCloneMode()) {
            mSuggestCardQuestionView.setExtData(serviceKey)
        } else {
            mSuggestCardQuestionView.showSuggest(6, serviceKey)
        }
    }

    // "diseaseName,subType" of the service data, or empty when there is none
    private fun getServiceKey() = (arguments?.getParcelable<HealthJsonData.SummaryData>(
        "key_obj"
    )?.serviceData)?.run {
        // For example, diseaseName "flu" and subType "A" give "flu,A".
        diseaseName + "," + subType
    } ?: ""

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitleRes(R.string.title_health_baike)
        val summaryData = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")
        // When there is no summary, the content is cleared to an empty string rather than left
        // unchanged.
        setContent(if (summaryData != null) summaryData.desc else "")
        // The tts text is toasted only when isStart is false, and only if a summary exists.
        if (isStart == false) {
            summaryData?.let {
                showToast(it.tts)
            }
        }
    }

    override fun getContainerLayoutId() = R.layout.view_health_baike_content

    override fun createCardStyle(maker: StyleMaker) = maker.ringPalette.ringHealthBaike

    /**
     * If there is no summary or it has no displayData, the plain card title is used.
     */
    fun getShareTitle() = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")?.displayData?.run {
        getString(R.string.share_health_baike_label, this.diseaseName).format()
    } ?: getString(R.string.title_health_baike)

    fun getShareUrl() = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")?.run {
        // Gives state + "business/cards/baike/share?k=" + queryName + "&appid=" + packageName, or
        // "" when there is no summary.
        StringBuilder().append(MainApplication.mainClient?.state)
            .append("business/cards/baike/share")
            .append("?k=").append(this.queryName)
            .append("&appid=").append(MainApplication.mainClient?.packageName)
            .toString()
    } ?: ""

    /**
     * This hook and the ones below return the same instances on every call.
     */
    override fun getDataProvider() = likeDataProvideListener

    override fun getCardConfig() = animParams

    override fun getHeaderAnim() = anim

    override fun getShareParamListener() = mShareContentProvider

    override fun getCardData() = defaultData

    companion object {
        /**
         * "key_obj" must match the key every reader uses. "is_show_card_anim" is not read in this
         * class.
         */
        fun newInstance(data: HealthJsonData.SummaryData, isShowCardAnim: Boolean) =
            HealthBaikeContentCardFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable("key_obj", data)
                    putBoolean("is_show_card_anim", isShowCardAnim)
                }
            }
    }
}

/*
 * Shows a card that lists health articles for one disease, built from a HealthJsonData.ArticleData
 * that newInstance stores in the arguments under "key_obj". initData reads that item once to set
 * the title, fill the RecyclerView and set the share text. The serviceInfo, shareTitle and
 * shareUrl getters each read the same argument again, so they depend on the key newInstance
 * writes. The share listener and the data provider call those getters only when they run.
 * onCardStart and onCardInflated react to the card's lifecycle: one fills the header, and the
 * other opens the category screen.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.CardLikeRequestData
import app.health.baike.ui.ArticleListAdapter
import app.health.check.presenter.NoopPresenter
import app.media.ShareHelper
import app.stats.upload.StatsUploader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

class HealthBaikeInfoListCardFragment : BaseJaneCardFragment<NoopPresenter>() {

    /**
     * Both views are optional bindings, so they are null when the layout lacks the id, and every
     * use goes through ?.; a missing view is then skipped without an error.
     */
    val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)

    val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    // the remaining options keep their defaults
    override fun getCardConfig(): BaseJaneCardFragment.CardConfig = BaseJaneCardFragment.CardConfig(showShare = true)


    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = JaneCardHeaderView.JaneCardAnim.HEALTH_BAIKE

    private var adapter: ArticleListAdapter? = null

    /**
     * The lambda reads serviceInfo only when the provider is called, not when it is created.
     * getCardData builds the same request without that service string.
     */
    override fun getDataProvider(): (() -> CardLikeRequestData)? = { CardLikeRequestData(6, serviceInfo) }

    override fun getCardData(): CardLikeRequestData = CardLikeRequestData(6)


    /**
     * The helper and the media arguments are ignored, so every share target gets the same web
     * page. The image is attached only while the fragment has an activity, and use closes the
     * asset stream after decoding.
     */
    override fun getShareParamListener(): ((ShareHelper, SocializeMedia) -> BaseShareParam)? = { _, _ ->
        ShareParamWebPage(shareTitle, null, shareUrl).apply {
            activity?.let { context ->
                setImage(ShareImage(context.assets.open("ic_health_baike_share_img.png").use { BitmapFactory.decodeStream(it) }))
            }
        }
    }

    override fun initData() {
        super.initData()
        arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")?.let { item ->
            item.displayData?.let {
                mTvTitle?.text = getString(R.string.title_health_baike_info_label, it.diseaseName)
            }
            // Each tap must first pass ClickUtil.isClick and then a network check. The stat is
            // uploaded before the detail activity starts, and without a network only a toast is
            // shown.
            adapter = ArticleListAdapter(item.list, { _, articleItem ->
                if (ClickUtil.isClick()) {
                    if (NetWorkUtils.isAvailable(context)) {
                        StatsUploader.reportWithExtra(100060, mapOf("id" to "${articleItem.articleInfoId}"))
                        context?.let {
                            startActivity(HealthMsgItemActivity.createArticleIntent(it, articleItem))
                        }
                    } else {
                        ToastUtil.showNetworkErrorMsg()
                    }
                }
            })
            mRvList?.adapter = adapter
            mRvList?.layoutManager = LinearLayoutManager(activity)

            // queryName also becomes the k parameter of shareUrl.
            cardState.setShareText(item.queryName)
        }
    }

    /**
     * Joins the disease name and subType with a comma, so "a" and "b" give "a,b". It is empty when
     * the argument or its serviceData is missing.
     */
    private val serviceInfo: String
        get() = arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")?.let { item ->
            item.serviceData?.let { serviceData ->
                "${serviceData.diseaseName},${serviceData.subType}"
            }
        } ?: ""


    /**
     * Falls back to the plain card title when the argument or its displayData is absent.
     */
    private val shareTitle: String
        get() = arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")?.let { item ->
            item.displayData?.let {
                String.format(getString(R.string.share_health_baike_label, it.diseaseName))
            }
        } ?: getString(R.string.title_health_baike)

    /**
     * For queryName "q" the result is the client state, then
     * "business/cards/baike/share?k=q&appid=", then the package name. With no argument it is
     * empty.
     */
    private val shareUrl: String
        get() = arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")?.let { item ->
            buildString {
                append(MainApplication.mainClient?.state)
                append("business/cards/baike/share")
                append("?k=${item.queryName}")
                append("&appid=${MainApplication.mainClient?.packageName}")
            }
        } ?: ""


    /**
     * The keys written here must match the ones read by the getters and initData.
     */
    companion object FragmentFactory {
        /**
         * Writes the argument keys that this class reads back, plus the animation flag.
         */
        fun newInstance(
            data: HealthJsonData.ArticleData,
            isShowCardAnim: Boolean
        ): HealthBaikeInfoListCardFragment {
            return HealthBaikeInfoListCardFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_obj", data)
                    putBoolean("is_show_card_anim", isShowCardAnim)
                }
            }
        }
    }

    /**
     * The content shows the item's desc, or an empty string when no item was passed. The tts toast
     * appears only when isStart is false.
     */
    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitleRes(R.string.title_health_baike)
        val item = arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")
        setContent(if (item != null) item.desc else "")
        if (!isStart) {
            item?.let {
                showToast(it.tts)
            }
        }
    }

    /**
     * Reports the stat and opens the category list only when the network is available; otherwise
     * it shows the network error toast.
     */
    override fun onCardInflated() {
        if (NetWorkUtils.isAvailable(context)) {
            StatsUploader.report(100061)
            startActivity(
                HealthMsgCategoryActivity.createIntent(context)
            )
        } else {
            ToastUtil.showNetworkErrorMsg()
        }
    }

    override fun getContainerLayoutId(): Int = R.layout.view_health_baike_info_list

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle =
        maker.ringPalette.ringHealthBaike
}

/*
 * Shows one news item as a likeable card. newInstance packs the description, the item and two
 * flags into the arguments bundle, and the lifecycle callbacks read them back. initData passes the
 * description to setContent. onViewReady fills the text, the optional image and the reformatted
 * body, stores the news type used by the like request, and wires the secondary action.
 */
package com.ralnevex.main.function.aicards.news.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.entity.CardLikeRequestData
import app.health.check.presenter.NoopPresenter
import app.ext.ImageViewExtKt
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData
import ext.ui.view.visibleShow
import kotterknife.bindOptionalView

class NewsFragment : BaseJaneCardFragment<NoopPresenter>() {

    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mTvSource: TextView? by bindOptionalView(R.id.tv_source)
    private val mTvDate: TextView? by bindOptionalView(R.id.tv_date)
    private val mPrlImg: View? by bindOptionalView(R.id.prl_img)
    private val mTvImg: ImageView? by bindOptionalView(R.id.iv_img)
    private val mTvContent: TextView? by bindOptionalView(R.id.tv_content)

    private var cardAnim = JaneCardAnim.NEWS
    /**
     * canLike = true is passed here, and getCardConfig returns this same instance on every call.
     */
    private val cardConfig15 = BaseJaneCardFragment.CardConfig(canLike = true)
    private var newsType = ""
    /**
     * The lambda reads newsType when it is called, not when it is built, so a like request made
     * before onViewReady carries an empty string.
     */
    private val likeDataProvider: () -> CardLikeRequestData = {
        CardLikeRequestData(28, newsType)
    }

    companion object {
        fun newInstance(
            desc: String,
            data: NewsJsonData.NewsData,
            isShowBack: Boolean,
            isShowCardAnim: Boolean
        ): NewsFragment {
            return NewsFragment().apply {
                arguments = Bundle().apply {
                    putString("key_desc", desc)
                    putParcelable("key_data", data)
                    putBoolean("key_is_show_back", isShowBack)
                    putBoolean("is_show_card_anim", isShowCardAnim)
                }
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        val data = arguments?.getParcelable<NewsJsonData.NewsData>("key_data")
        data?.also {
            newsType = it.newsType ?: ""
            mTvTitle?.text = it.title
            mTvSource?.text = it.source
            // Dashes in the time become dots, so "a-b-c" is shown as "a.b.c".
            mTvDate?.text = it.time.replace("-", ".")
            // The image container is only made visible when a URL exists; otherwise it keeps the
            // visibility set by the layout.
            if (!TextUtils.isEmpty(it.image_url)) {
                mPrlImg?.visibleShow = true
                mTvImg?.let { iv -> ImageViewExtKt.load(iv, it.image_url, R.mipmap.icon_def_rectangle, R.mipmap.icon_def_rectangle) }
            }
            mTvContent?.text = it.detail
                ?.replace(Regex("　+"), "\n　　")
                ?.replace(Regex("\n+"), "\n")
                ?.trim('\n')
        }

        // Missing arguments default to false, so the secondary action then calls close.
        val showBack = arguments?.getBoolean("key_is_show_back") ?: false
        cardState.setOnSecondaryAction {
            if (showBack) {
                goBack()
            } else {
                close()
            }
        }
    }

    override fun initData() {
        super.initData()
        val desc = arguments?.getString("key_desc") ?: ""
        setContent(desc)
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.levelPresets.one
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun getDataProvider(): (() -> CardLikeRequestData)? {
        return likeDataProvider
    }

    override fun getCardConfig(): CardConfig {
        return cardConfig15
    }

    override fun getHeaderAnim(): JaneCardAnim? {
        return cardAnim
    }

}

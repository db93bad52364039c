package com.ralnevex.main.function.aicards.healthknowledge.fragment

import android.view.View
import android.widget.RelativeLayout
import app.data.entity.CardLikeRequestData
import app.ext.WebViewConfigKt
import app.healthcard.model.HealthCardEntity
import app.healthcard.model.HealthCardLikeEntity
import app.net.ResultCallback
import app.net.api.ApiRequests
import app.service.view.ServiceAidView
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.presenter.PelmeTraPresenter
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotterknife.bindOptionalView

/**
 * 健康知识卡片 (card type 20): today's health card, a web page loaded from the card's url. The
 * presenter loads the card and its like state; a page that has not finished loading 10 s after
 * the card arrived shows the failure view.
 */
class PelmeTraFragment : BaseJaneCardFragment<PelmeTraPresenter>(), ServiceAidView {

    private val mRlContent: RelativeLayout? by bindOptionalView(R.id.rl_content)
    private val mWebView: WebView? by bindOptionalView(R.id.wv_pelmetra)

    private var card: HealthCardEntity? = null
    private var progress = 0

    private val cardConfig = CardConfig(canLike = true)

    override fun getContainerLayoutId() = R.layout.fragment_pelmetra

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.ringPalette.ringHealthBaike

    override fun getHeaderAnim() = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun getCardConfig() = cardConfig

    override fun getCardData() = CardLikeRequestData(20)

    // A like tap toggles the like of this card on the server; the answer sets the like state.
    override fun getDataListener(): ((CardLikeRequestData) -> Unit)? = { _ ->
        card?.let {
            ApiRequests.likeHealthCard(it.cardId, object : ResultCallback<BaseEntity<HealthCardLikeEntity>> {
                override fun onSuccess(body: BaseEntity<HealthCardLikeEntity>?) {
                    if (body != null && body.isSuccess) {
                        body.result?.let { like -> setLiked(like.status) }
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                }
            })
        }
    }

    override fun createPresenter() = PelmeTraPresenter(this)

    override fun getVaryView(): View? = mRlContent

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitleRes(R.string.health_knowledge_title)
    }

    override fun initData() {
        mWebView?.let {
            WebViewConfigKt.applyX5Config(it, true)
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (progress >= 100) {
                        presenter?.clearCallbacks()
                        restore()
                    }
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    presenter?.clearCallbacks()
                    showNetworkError()
                }
            }
            it.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    progress = newProgress
                }
            }
        }
        presenter?.start()
    }

    override fun setDetail(ele: HealthCardEntity) {
        card = ele
        progress = 0
        presenter?.checkCardState(ele.cardId)
        presenter?.scheduleTimeout()
        mWebView?.loadUrl(ele.fullUrl)
    }

    /**
     * The presenter calls this with true once the server says this user liked the card.
     */
    override fun setLoading(isLoad: Boolean) {
        setLiked(isLoad)
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun getCount() = progress

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    override fun onDestroyView() {
        presenter?.clearCallbacks()
        super.onDestroyView()
    }

    override fun onDestroy() {
        mWebView?.destroy()
        super.onDestroy()
    }

    companion object {
        fun newInstance() = PelmeTraFragment()
    }
}

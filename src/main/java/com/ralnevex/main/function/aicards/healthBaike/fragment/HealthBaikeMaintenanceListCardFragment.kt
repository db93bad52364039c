/*
 * Shows a health-encyclopedia card listing maintenance methods, built from a MethodSummaryData
 * parcel that newInstance stores under "obj". initData binds the list and title from that parcel.
 * onCardStart sets the header and content and, on the non-start call, toasts the spoken text. The
 * like, share-title and share-URL helpers each read the same argument again. Item taps and
 * onCardInflated check the network first; onCardInflated then opens either user information or a
 * child group card.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.check.presenter.NoopPresenter
import app.data.entity.CardLikeRequestData
import app.assistant.bridge.UserStatus
import app.media.ShareHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthBaike.adapter.MaintenanceListCardAdapter
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity
import com.ralnevex.main.function.health.huofar.fragment.MaintenanceGroupCardFragment
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindView

class HealthBaikeMaintenanceListCardFragment : BaseJaneCardFragment<NoopPresenter>() {

    private val tvTitle: TextView? by bindView(R.id.tv_title)
    private val rvList: RecyclerView? by bindView(R.id.rv_list)

    override fun initData() {
        // Without the "obj" argument nothing is bound, so the list stays empty and the title is
        // left unchanged.
        arguments?.getParcelable<HealthJsonData.MethodSummaryData>("obj")?.let { d ->
            adapter.setItems(d.methodSummaryList)
            rvList?.layoutManager = LinearLayoutManager(MainApplication.getApplication())
            rvList?.adapter = adapter
            d.displayData?.let {
                tvTitle?.text = it.diseaseName
            }
            // queryName is also used as the k parameter of the share URL below.
            cardState.setShareText(d.queryName)
        }
    }

    /**
     * The result joins the two service fields with a comma; for example, diseaseName "Cold" and
     * subType "Mild" give "Cold,Mild". It returns an empty string when the argument or serviceData
     * is absent.
     */
    private fun getDiseaseSubtype(): String {
        arguments?.getParcelable<HealthJsonData.MethodSummaryData>("obj")?.serviceData?.let { service ->
            return service.diseaseName + "," + service.subType
        }
        return ""
    }

    private fun buildShareTitle(): String {
        // The disease name fills the share label resource; without displayData the generic card
        // title is used instead.
        arguments?.getParcelable<HealthJsonData.MethodSummaryData>("obj")?.displayData?.let { display ->
            return String.format(getString(R.string.share_health_baike_label, display.diseaseName))
        }
        return getString(R.string.title_health_baike)
    }

    // Share page link: <client base>business/cards/baike/share?k=<query>&appid=<client id>
    private fun buildShareUrl(): String {
        // The pieces are joined with no separator, so the client state value must already end
        // where the path can follow. An empty string is returned when the argument is missing.
        arguments?.getParcelable<HealthJsonData.MethodSummaryData>("obj")?.let { d ->
            return StringBuilder().append(MainApplication.mainClient?.state).append("business/cards/baike/share").append("?k=").append(d.queryName)
                .append("&appid=").append(
                    MainApplication.mainClient?.packageName
                ).toString()
        }
        return ""
    }

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitleRes(R.string.title_health_baike)
        val data = arguments?.getParcelable<HealthJsonData.MethodSummaryData>("obj")
        // With no argument, the content is cleared to an empty string rather than left as it was.
        setContent(if (data != null) data.desc else "")
        // The tts toast appears only when isStart is false.
        if (!isStart && data != null) {
            showToast(data.tts)
        }
    }

    override fun onCardInflated() {
        // When offline, the error is shown and neither screen is opened.
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        if (!UserStatus.isActiveUser()) {
            // context!! throws if the fragment is not attached at this point.
            startActivity(UserInformationActivity.createIntent(context!!))
        } else {
            openChild(MaintenanceGroupCardFragment.newInstance(true, true), false)
        }
    }

    override fun getContainerLayoutId(): Int
        = R.layout.view_health_baike_info_list

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringHealthBaike
    }

    private val adapter = MaintenanceListCardAdapter(object : MaintenanceListCardAdapter.ItemClickListener {
        override fun onItemClick(position: Int, item: HealthJsonData.MethodInfoListBean?) {
            // Null items are ignored. Network availability is checked at click time, not when the
            // list is bound.
            item?.let {
                if (NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    TiaoyangDetailsActivity.start(context, it.methodId)
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
            }
        }
    })

    override fun getDataProvider(): () -> CardLikeRequestData
        = likeDataProvider

    /**
     * Because this is a lambda, the subtype is read from the arguments on each call. It shares
     * type code 6 with defaultLikeData.
     */
    private val likeDataProvider: () -> CardLikeRequestData = {
        CardLikeRequestData(
            6, getDiseaseSubtype()
        )
    }

    /**
     * getCardData returns this value, which carries only the type code and no disease subtype.
     */
    private val defaultLikeData = CardLikeRequestData(6)

    override fun getCardConfig(): CardConfig
        = cardConfig12

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = headerAnim8

    override fun getShareParamListener(): (ShareHelper, SocializeMedia) -> BaseShareParam
        = shareContentProvider

    override fun getCardData(): CardLikeRequestData
        = defaultLikeData

    companion object {

        fun newInstance(data: HealthJsonData.MethodSummaryData, isShowCardAnim: Boolean): HealthBaikeMaintenanceListCardFragment {
            return HealthBaikeMaintenanceListCardFragment().apply {
                // These keys must match the "obj" reads above.
                arguments = bundleOf("obj" to data, "is_show_card_anim" to isShowCardAnim)
            }
        }
    }

    private val cardConfig12: CardConfig = CardConfig(canLike = true, canShare = true)
    private var headerAnim8: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BAIKE

    // Shares the web page with the bundled share image as its picture
    private val shareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        ShareParamWebPage(buildShareTitle(), null, buildShareUrl()).apply {
            // The thumbnail is added only while an activity is attached. use closes the asset
            // stream once the bitmap is decoded.
            activity?.let {
                setThumb(ShareImage(it.assets.open("ic_health_baike_share_img.png").use { s -> BitmapFactory.decodeStream(s) }))
            }
        }
    }

}

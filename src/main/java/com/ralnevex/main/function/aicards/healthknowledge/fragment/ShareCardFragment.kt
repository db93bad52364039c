/*
 * Lets the user pick a display name and a greeting for a health knowledge card, asks the presenter
 * to create a share from them, then hands the resulting card to the base class's share bar for
 * WeChat, QQ or other targets. onViewReady fills the fields from the fragment arguments and asks
 * the presenter for saved names, which come back through showResults into shareNames and
 * nameAdapter. A commit click calls shareCard and saveShareName; once showRoute receives the share
 * entity, the card is refreshed and a popup is shown. createShareParam records shareTarget, and
 * the completion listener and onResume read it to report the share and close the screen. Both
 * popups use the single popupWindow field.
 */
package com.ralnevex.main.function.aicards.healthknowledge.fragment

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.account.UserManager
import app.media.ShareHelper
import app.media.TtsController
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import app.watched.card.ShareAdapter
import app.healthcard.model.HealthCardShareEntity
import app.healthcard.model.ShareNameEntity
import com.ralnevex.main.function.aicards.healthknowledge.event.ShareCompleteEvent
import com.ralnevex.main.function.aicards.healthknowledge.event.ShareCompleteToRefreshEvent
import app.pelmetra.share.presenter.PelmeTraSharePresenter
import app.service.view.NavigationView
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.CardConfig
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.HeaderStyle
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.StyleMaker
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import app.stats.upload.StatsUploader
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.widget.toast.ToastUtil
import kit.helper.view.ViewUtils
import kotterknife.bindView
import kotlin.properties.Delegates

/**
 * 分享知识卡片
 */
class ShareCardFragment : BaseJaneCardFragment<PelmeTraSharePresenter>(), NavigationView,
    View.OnClickListener {

    /**
     * Read from the arguments in onViewReady; while it is null a commit click does nothing and no
     * share is reported.
     */
    private var cardId: String? = null
    /**
     * Written only by createShareParam; the completion listener acts on 1, and onResume acts on 2
     * or 3 and then resets the value to 0.
     */
    private var shareTarget = 0 // 0其他  1QQ  2微信好友  3微信朋友圈
    /**
     * Set by showRoute; gives the title, link, image and shareId used to build the share and
     * report it.
     */
    private var cardData2: HealthCardShareEntity? = null
    /**
     * One slot for both the name popup and the start popup; each show method calls dismissPopup
     * first, so at most one is open.
     */
    private var popupWindow: PopupWindow? = null
    private var selectedName: String? = null
    /**
     * Index of the row matching the name in the edit text, set by showResults or by the popup's
     * Save button; -1 means none.
     */
    private var initialIndex = -1
    /**
     * Row last tapped in the name popup; -1 until a tap.
     */
    private var selectedIndex = -1
    /**
     * Name passed in the arguments; when non-empty, completion posts ShareCompleteToRefreshEvent
     * and a different stats event id is reported.
     */
    private var shareName: String? = null

    private var showCardAnim = false

    private val nameEditText by bindView<EditText>(R.id.et_sharecard_name)
    private val contentEditText by bindView<EditText>(R.id.et_sharecard_content)
    private val commitTextView by bindView<TextView>(R.id.tv_sharecard_commit)
    private val nameMoreImageView by bindView<ImageView>(R.id.iv_sharecard_namemore)

    /**
     * Assigned in initData; Delegates.notNull throws if it is read earlier, so showResults and
     * showNamePopup need initData to have run.
     */
    private var nameAdapter: ShareAdapter by Delegates.notNull()

    /**
     * Posts the delayed hint toast; onDestroyView removes anything still pending.
     */
    private val handler = Handler()

    /**
     * Holds the per-row isSelected flags the adapter draws, while nameStrings keeps the same names
     * as plain text for saveShareName.
     */
    val shareNames = mutableListOf<ShareNameEntity>() // 右边三个点点列表
    val nameStrings = mutableListOf<String>() // 名称列表

    /**
     * The share bar calls this for each chosen medium; the helper is ignored and createShareParam
     * builds the parameters.
     */
    override fun getShareParamListener(): (ShareHelper, SocializeMedia) -> BaseShareParam =
        { _, socializeMedia -> createShareParam(socializeMedia) }

    /**
     * showShare = false is passed to the base card config returned by getCardConfig.
     */
    private val cardStyle: CardConfig = CardConfig(showShare = false)


    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringHealthBaike
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_pelmetra_share
    }

    fun dismissPopup() {
        popupWindow?.let {
            it.dismiss()
            popupWindow = null
        }
    }

    override fun createPresenter(): PelmeTraSharePresenter {
        return PelmeTraSharePresenter(this@ShareCardFragment)
    }

    /**
     * Enables or disables the commit button's clicks.
     */
    override fun setAvailable(isAvailable: Boolean) {
        when {
            isAvailable -> {
                commitTextView?.isClickable = true
            }
            !isAvailable -> {
                commitTextView?.isClickable = false
            }
            else -> {
            }
        }
    }

    /**
     * Example: names ["A","B"] with "B" in the name field marks row 1, sets initialIndex to 1 and
     * selectedName to "B". With isFirstLoad the field first gets names[0], so row 0 is marked.
     * onViewReady passes false, so the field keeps its value.
     */
    override fun showResults(names: MutableList<String>, isFirstLoad: Boolean) {
        if (names.isNotEmpty()) {
            if (isFirstLoad) {
                nameEditText?.setText(Editable.Factory.getInstance().newEditable(names[0]))
            }
            shareNames.clear()
            for (i in names.indices) {
                val shareName = ShareNameEntity(names[i])
                if (TextUtils.equals(names[i], nameEditText?.text.toString())) {
                    shareName.isSelected = true
                    initialIndex = i
                    initialIndex = i
                    selectedName = names[i]
                }
                shareNames.add(shareName)
            }
            nameAdapter.notifyDataSetChanged()
            nameStrings.clear()
            nameStrings.addAll(names)
            // The more icon is shown only when there are names to pick from.
            nameMoreImageView?.let {
                ViewUtils.setVisible(it, true)
            }
        } else {
            nameMoreImageView?.let {
                ViewUtils.setVisible(it, false)
            }
        }

    }

    /**
     * Keeps the share entity for createShareParam before the card is redrawn.
     */
    override fun showRoute(data: HealthCardShareEntity) {
        cardData2 = data
        refreshCard()
        showStartAnimPopup() //显示分享入场pop
    }

    /**
     * Acts only on code 200 with a QQ target. WeChat shares are reported in createShareParam
     * instead, and that screen is closed in onResume.
     */
    override fun getShareCompleteListener() = object : JaneCardBottomView.ShareCompleteListener {
        override fun shareComplete(code: Int) {
            if (code == 200) {
                if (shareTarget == 1) {
                    val card = cardData2
                    val mCardId = cardId
                    if (card != null && mCardId != null) {
                        presenter?.reportShare(
                            mCardId,
                            card.shareId.toString(),
                            shareTarget
                        )
                        if (!TextUtils.isEmpty(shareName)) {
                            EventBusUtils.postAsync(ShareCompleteToRefreshEvent())
                        } else {
                            EventBusUtils.postAsync(ShareCompleteEvent())
                        }
                    }
                    // The screen closes after a QQ success even when the card or id is missing and
                    // nothing was reported.
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun getShareDismissListener() = object : JaneCardBottomView.ShareDismissListener {
        override fun shareDismiss() {
            // Closing the share bar also closes whichever popup is open, including the start
            // popup.
            dismissPopup()
        }

    }


    /**
     * arguments!! throws unless the fragment was built with arguments, as createFragment does. The
     * hint toast appears 500 ms later unless the view is destroyed first.
     */
    override fun onViewReady() {
        super.onViewReady()
        handler.postDelayed({ showToastRes(R.string.pelmetra_share_hint7) }, 500)
        cardId = arguments!!.getString(EXTRA_CARDCODE)
        shareName = arguments!!.getString(EXTRA_SHARENAME)
        if (!TextUtils.isEmpty(shareName)) {
            nameEditText?.setText(Editable.Factory.getInstance().newEditable(shareName))
        } else {
            // With no passed name the field falls back to the logged-in user's name.
            nameEditText?.setText(Editable.Factory.getInstance().newEditable(UserManager.getUser().name))
        }
        if (!TextUtils.isEmpty(arguments!!.getString(EXTRA_GREETINGS))) {
            contentEditText?.setText(Editable.Factory.getInstance().newEditable(arguments!!.getString(EXTRA_GREETINGS)))
        }
        // false keeps the name just placed in the field instead of overwriting it with the first
        // saved name.
        presenter?.loadShareNames(false)
    }

    override fun initData() {
        super.initData()
        commitTextView?.setOnClickListener(this)
        nameMoreImageView?.setOnClickListener(this)
        // Row taps in the name list go to applyNameSelection with the tapped name and its index.
        nameAdapter =
            ShareAdapter(shareNames) { selectedName, selectedIndex ->
                applyNameSelection(
                    selectedName,
                    selectedIndex
                )
            }
    }

    override fun getCardConfig(): CardConfig?
        = cardStyle

    // The card has no vary view: ending the share's loading only closes its progress dialog.
    override fun hideLoading() = dismissProgressDialog()

    /**
     * 初始化分享类型及参数
     */
    fun createShareParam(mSocializeMedia: SocializeMedia?): ShareParamWebPage {
        // Mapping to (stats type, shareTarget): WEIXIN → (0, 2), WEIXIN_MONMENT → (2, 3), QQ → (1,
        // 1), any other or null → (0, 0).
        var mShareType: Int
        when (mSocializeMedia) {
            SocializeMedia.WEIXIN -> {
                //微信好友
                mShareType = 0
                shareTarget = 2
            }
            SocializeMedia.WEIXIN_MONMENT -> {
                //微信朋友圈
                mShareType = 2
                shareTarget = 3
            }
            SocializeMedia.QQ -> {
                //QQ
                mShareType = 1
                shareTarget = 1
            }
            else -> {
                mShareType = 0
                shareTarget = 0
            }
        }
        // The stats event id depends on whether a share name was passed, with the stats type as
        // its extra.
        val map = HashMap<String, Any>()
        map["type"] = mShareType.toString()
        if (!TextUtils.isEmpty(shareName)) {
            StatsUploader.reportWithExtra(100097, map)
        } else {
            StatsUploader.reportWithExtra(100096, map)
        }
        val shareParamWebPage = ShareParamWebPage()
        cardData2?.let {
            // The content is set only when there is a title. Example: name "N", greeting "G",
            // title "T" gives "#N#G T".
            if (!TextUtils.isEmpty(it.title)) {
                shareParamWebPage.setContent("#${nameEditText?.text.toString()}#${contentEditText?.text.toString()} ${it.title}")
            }
            if (!TextUtils.isEmpty(it.title)) {
                shareParamWebPage.setTitle(it.title)
            }
            if (!TextUtils.isEmpty(it.link)) {
                shareParamWebPage.setTargetUrl(it.link)
            }
            if (!TextUtils.isEmpty(it.image)) {
                shareParamWebPage.setImage(ShareImage(it.image))
            }
        }
        // For WeChat targets the share is reported and the event posted here, while the parameters
        // are built and before the share completes. If WeChat is missing, the target drops to 0,
        // so onResume will not close the screen.
        if (shareTarget == 2 || shareTarget == 3) {
            val wxApi = MainApplication.mainClient?.wxApi
            if (wxApi == null || !wxApi.isWXAppInstalled) {
                // 微信没安装
                shareTarget = 0
            } else {
                cardData2?.let {
                    cardId?.let { cardCode ->
                        presenter?.reportShare(cardCode, it.shareId.toString(), shareTarget)
                        if (!TextUtils.isEmpty(shareName)) {
                            EventBusUtils.postAsync(ShareCompleteToRefreshEvent())
                        } else {
                            EventBusUtils.postAsync(ShareCompleteEvent())
                        }
                    }
                }
            }
        }
        return shareParamWebPage
    }

    /**
     * 选中名字列表中的某一项
     */
    fun applyNameSelection(selectedName: String, selectedIndex: Int) {
        this.selectedName = selectedName
        if (this.selectedIndex > -1) {
            shareNames[this.selectedIndex].isSelected = false
        }
        this.selectedIndex = selectedIndex
        if (initialIndex > -1) {
            shareNames[initialIndex].isSelected = false
        }
        shareNames[this.selectedIndex].isSelected = true
        nameAdapter.notifyDataSetChanged()
    }

    /**
     * 选择分享名字的pop
     */
    fun showNamePopup() {
        // After dismissPopup the slot is null, so the block below always runs.
        dismissPopup()
        if (popupWindow == null) {
            val mContentView = LayoutInflater.from(activity).inflate(
                R.layout.pop_knowledgecardshare_name,
                null,
                false
            )
            val mRelativeLayout = mContentView.findViewById<RelativeLayout>(R.id.rl_pop_knowledgecardshare_name)
            val rvNames = mContentView.findViewById<RecyclerView>(R.id.rv_pop_knowledgecardshare_names)
            val tvSave = mContentView.findViewById<TextView>(R.id.tv_pop_knowledgecardshare_save)
            rvNames.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvNames.adapter = nameAdapter
            // Reopening drops any unsaved tap and shows the last confirmed name as selected again.
            if (selectedIndex > -1) {
                shareNames[selectedIndex].isSelected = false
            }
            if (initialIndex > -1) {
                shareNames[initialIndex].isSelected = true
            }
            nameAdapter.notifyDataSetChanged()
            mRelativeLayout.setOnClickListener { dismissPopup() }
            tvSave.setOnClickListener(View.OnClickListener {
                // If no row was tapped, selectedIndex is still -1, so Save sets initialIndex to -1
                // while the field gets selectedName from showResults.
                if (!TextUtils.isEmpty(selectedName)) {
                    nameEditText?.setText(
                        Editable.Factory.getInstance().newEditable(
                            selectedName
                        )
                    )
                    initialIndex = selectedIndex
                    dismissPopup()
                } else {
                    ToastUtil.showCustomToast(resources.getString(R.string.pelmetra_share_hint8))
                }
            })
            // The popup height is the real screen height minus the navigation bar, if there is
            // one. With clipping disabled it is drawn from the top of the window.
            val navHeight: Int = if (ScreenUtil.hasNavigationBar(activity!!))
                ScreenUtil.getNavigationBarHeight(context)
            else
                0
            // A focusable popup takes key and back events until it is dismissed.
            popupWindow = PopupWindow(
                mContentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getRealScreenHeight(context) - navHeight,
                true
            )
            popupWindow?.let {
                it.isTouchable = true
                it.isClippingEnabled = false
                it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                it.setBackgroundDrawable(BitmapDrawable())
                it.showAtLocation(activity!!.window.decorView, Gravity.TOP, 0, 0)
            }

        }
    }

    /**
     * 分享进入操作pop
     */
    fun showStartAnimPopup() {
        dismissPopup()
        if (popupWindow == null) {
            val mContentView = LayoutInflater.from(activity)
                .inflate(R.layout.pop_pelmetra_share_startanim, null, false)
            popupWindow = PopupWindow(
                mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
            )
            popupWindow?.let {
                it.isTouchable = true
                it.isOutsideTouchable = false
                it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                it.setBackgroundDrawable(BitmapDrawable())
                it.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
            }

        }
    }

    override fun onClick(v: View) {
        // A click is dropped whenever ClickUtil.isClick() returns false.
        if (!ClickUtil.isClick()) {
            return
        }
        if (v == nameMoreImageView) {
            if (shareNames.isNotEmpty()) {
                showNamePopup()
            } else {
                ToastUtil.showCustomToast(R.string.pelmetra_share_hint9)
            }
        } else if (v == commitTextView) {
            // The name is trimmed and must be non-empty. The content is not trimmed, so a greeting
            // of only spaces passes. The share request is sent first, then the name list is saved
            // along with the trimmed name.
            cardId?.let {
                val name = nameEditText?.text.toString()
                val fixName = name.trim()
                if (fixName.isEmpty()) {
                    ToastUtil.showCustomToast(R.string.pelmetra_share_name_hint)
                    return
                }
                val content = contentEditText?.text.toString()
                if (content.isEmpty()) {
                    ToastUtil.showCustomToast(R.string.pelmetra_share_content_hint)
                    return
                }
                presenter?.shareCard(it, fixName, content)
                presenter?.saveShareName(nameStrings, fixName)
            }
        }
    }

    /**
     * Stops speech, drops the pending hint toast and closes any open popup so it does not outlive
     * the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        TtsController.stopSpeak()
        handler.removeCallbacksAndMessages(null)
        dismissPopup()
    }

    override fun onResume() {
        super.onResume()
        // Coming back after a WeChat share, the target is reset so this runs once, and the screen
        // closes 100 ms later.
        if (shareTarget == 2 || shareTarget == 3) {
            shareTarget = 0
            MainApplication.handler.postDelayed({ activity?.onBackPressed() }, 100)
        }
    }

    companion object {

        private const val EXTRA_CARDCODE = "card_id"
        private const val EXTRA_SHARENAME = "shareName"
        private const val EXTRA_GREETINGS = "greetings"

        /**
         * Packs all inputs into the arguments, which onViewReady and isDefaultEnabled read later.
         */
        fun createFragment(
            cardId: String,
            cardShareName: String,
            cardGreetings: String,
            isShowCardAnim: Boolean
        ): ShareCardFragment {
            val shareCardFragment = ShareCardFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_CARDCODE, cardId)
            bundle.putString(EXTRA_SHARENAME, cardShareName)
            bundle.putString(EXTRA_GREETINGS, cardGreetings)
            // This key is a literal, not a constant, and isDefaultEnabled reads it with the same
            // spelling.
            bundle.putBoolean("is_show_card_anim", isShowCardAnim)
            shareCardFragment.arguments = bundle
            return shareCardFragment
        }
    }

    override fun isDefaultEnabled(): Boolean {
        // Without arguments this falls back to false, and the result is also kept in showCardAnim.
        showCardAnim = arguments?.getBoolean("is_show_card_anim") ?: false
        return showCardAnim
    }
}

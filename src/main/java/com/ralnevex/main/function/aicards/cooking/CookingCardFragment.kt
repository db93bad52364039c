/*
 * Shows a cooking card. newInstance packs the description, content text, cooking name and two
 * display flags into the arguments Bundle. initData reads them back to set the default title, the
 * description, the optional content view and the stored name. The data provider lambda then builds
 * its like request from that stored name with the fixed number 33.
 */
package com.ralnevex.main.function.aicards.cooking

import android.os.Bundle
import android.widget.TextView
import app.data.entity.CardLikeRequestData
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import kotterknife.bindOptionalView

/** The argument keys CardArguments writes for this card. */
private const val KEY_DESC = "key_desc"
private const val KEY_OBJ = "key_obj"

class CookingCardFragment : BaseJaneCardFragment<NoopPresenter>() {
    val mTvContent: TextView?  by bindOptionalView(R.id.tv_content)

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringCaring
    }

    override fun getContainerLayoutId(): Int
        = R.layout.fragment_cooking_card
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = JaneCardHeaderView.JaneCardAnim.COOK
    /**
     * The lambda reads cookingName each time it runs, so it yields an empty name if it is invoked
     * before initData has run.
     */
    override fun getDataProvider(): (() -> CardLikeRequestData?)? = { CardLikeRequestData(33, cookingName) }
    override fun getCardConfig() = CardConfig(
        canLike = true,
    )

    private var cookingName: String = ""
    override fun initData() {
        super.initData()
        val defaultTitle = getString(R.string.cooking)
        setTitle2(defaultTitle)
        val desc = arguments?.getString(KEY_DESC) ?: ""
        setContent(desc)
        val content = arguments?.getString(KEY_OBJ) ?: ""
        // This key is a bare literal both here and in newInstance, so the two must change
        // together; a missing key gives an empty name.
        cookingName = arguments?.getString("key_cooking_name") ?: ""
        // mTvContent is null when the layout has no tv_content view, and then the content text is
        // silently not shown.
        mTvContent?.text = content
    }

    companion object {
        fun newInstance(
            desc: String,
            content: String,
            name: String,
            isShowBack: Boolean,
            isShowCardAnim: Boolean,
        ): CookingCardFragment {
            val fragment = CookingCardFragment()
            val args = Bundle()
            args.putString(KEY_OBJ, content)
            args.putString(KEY_DESC, desc)
            args.putString("key_cooking_name", name)
            // Neither flag is read in this class, and their keys are literals rather than the
            // constants above.
            args.putBoolean("key_is_show_back", isShowBack)
            args.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Shows an encyclopedia-style card. The argument bundle carries a JSON string, which onViewReady
 * parses with Gson into OtherBaikeJsonData. showBaike then fills an image, a description and a
 * list of name/value rows from its mOtherBaikeData. The fragment should be built through
 * newInstance, because onViewReady reads the "baike_data" argument with a non-null assertion.
 * Before display, the description goes through stripHtml, which removes markup, decodes a few
 * entities and trims. Views are looked up on each access through requireView, so rendering only
 * works while the fragment's view exists.
 */
package app.baike.card

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.OtherBaikeJsonData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.image.ImageLoader
import androidx.core.view.isVisible

/**
 * 百科
 */
class BaikeFragment : BaseJaneCardFragment<NoopPresenter>() {

    /**
     * Fixed header animation that getHeaderAnim hands to the base card.
     */
    private val cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.BAIKE

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = cardAnim

    /**
     * Each of these three getters runs findViewById on every access and returns null when the
     * layout lacks the id. requireView throws if called before the view is created or after it is
     * destroyed.
     */
    private val imageView get() = requireView().findViewById<ImageView?>(R.id.iv_baike_img)

    private val containerLayout get() = requireView().findViewById<LinearLayout?>(R.id.ll_baike_container)

    private val descriptionView get() = requireView().findViewById<TextView?>(R.id.tv_baike_des)

    /**
     * Picks the baike entry of the ring palette supplied by the base class.
     */
    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker) = maker.ringPalette.ringBaike

    override fun getContainerLayoutId(): Int = R.layout.fragment_baike

    override fun onViewReady() {
        super.onViewReady()
        // Throws if the fragment has no arguments, which is why newInstance always sets them.
        val baikeData = arguments!!.getString("baike_data")
        val gson = Gson()
        // The TypeToken subclass gives Gson the OtherBaikeJsonData type to build.
        val mOtherData: OtherBaikeJsonData = gson.fromJson(baikeData, BaikeJsonTypeToken().type)
        val baikeData1 = mOtherData.mOtherBaikeData
        // Nothing is rendered when the JSON carries no mOtherBaikeData, so the layout stays as
        // inflated.
        if (baikeData1 != null) {
            showBaike(baikeData1)
        }
    }

    override fun initData() {
        super.initData()
        // Title and hint come from string resources, independent of the parsed data.
        setTitleRes(R.string.baike_title)
        setContentRes(R.string.baike_hint)
    }

    private fun showBaike(baikeDataOther: OtherBaikeJsonData.OtherBaikeData) {
        val img_url = baikeDataOther.photo_url.orEmpty()
        var originalSummary = baikeDataOther.description.orEmpty()
        // Only one leading and one trailing newline are removed, so "\n\nabc\n" becomes "\nabc".
        if (!TextUtils.isEmpty(originalSummary)) {
            if (originalSummary.startsWith("\n")) {
                originalSummary = originalSummary.substring(1)
            }
        }

        if (!TextUtils.isEmpty(originalSummary)) {
            if (originalSummary.endsWith("\n")) {
                originalSummary = originalSummary.substring(0, originalSummary.length - 1)
            }
        }

        // isVisible is set to true when a URL exists and false when it is empty.
        if (!TextUtils.isEmpty(img_url)) {
            imageView?.let { it.isVisible = true }
            ImageLoader.loadImage(context, img_url, R.mipmap.icon_def_circular, R.mipmap.icon_def_circular, imageView)
        } else {
            imageView?.let { it.isVisible = false }
        }

        // An empty description leaves the TextView's existing text untouched.
        if (!TextUtils.isEmpty(originalSummary)) {
            descriptionView?.text = stripHtml(originalSummary)
        }

        val sinfoName: Array<String?>? = baikeDataOther.field_name
        // Each field_name entry becomes one horizontal row appended to containerLayout. Rows are
        // added without clearing the container first.
        if (sinfoName != null) {
            for (i in sinfoName.indices) {
                val linearLayout = LinearLayout(context)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // Every row gets the x16 top margin, and only the last row also gets the x50
                // bottom margin.
                if (i == sinfoName.size - 1) {
                    layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.x50)
                }
                layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.x16)
                linearLayout.layoutParams = layoutParams
                linearLayout.orientation = LinearLayout.HORIZONTAL

                val mCommSoftNameTe = TextView(context)
                mCommSoftNameTe.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.x28)
                )
                // context!! throws if the fragment is detached while the rows are built.
                mCommSoftNameTe.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.br_color_white
                    )
                )
                mCommSoftNameTe.text = sinfoName[i] + ":"
                linearLayout.addView(mCommSoftNameTe)

                val sinfoContent: Array<String?>? = baikeDataOther.field_value
                // field_value is matched to field_name by index. When field_value is null or
                // shorter, the row shows only the name and its colon; for example, two names and
                // one value give a second row with no value view.
                if (sinfoContent != null && sinfoContent.size > i) {
                    val layoutParams2 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Left margin separates the value text from the name text.
                    layoutParams2.leftMargin = resources.getDimensionPixelOffset(R.dimen.x20)
                    val mCommSoftVersionTe =
                        TextView(context)
                    mCommSoftVersionTe.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.x28)
                    )
                    mCommSoftVersionTe.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.br_color_white
                        )
                    )
                    mCommSoftVersionTe.text = sinfoContent[i]
                    mCommSoftVersionTe.layoutParams = layoutParams2
                    linearLayout.addView(mCommSoftVersionTe)
                }
                containerLayout?.addView(linearLayout)
            }
        }
    }

    /**
     * Removes markup in ordered regex passes, then decodes entities and trims. Whole blocks (head,
     * comments, style, script, w: elements, xml) go first together with their contents, because
     * the final catch-all pass only drops tags and would leave their inner text behind.
     */
    private fun stripHtml(htmlStr: String): String {
        var htmlStr = htmlStr
        val regEx_script =
            "(?i)<head>[\\s\\S]*?</head>" //定义head的正则表达式
        val regEx_style =
            "<!--[\\s\\S]*?-->" //定义注释的正则表达式
        val regEx_html = "<![\\s\\S]*?>" // 定义HTML标签的正则表达式

        val regEx_script2 =
            "(?i)<style[^>]*>[\\s\\S]*?</style>" //定义style的正则表达式
        val regEx_style2 =
            "(?i)<script[^>]*>[\\s\\S]*?</script>" //定义script的正则表达式

        val regEx_xml =
            "(?i)<w:[^>]+>[\\s\\S]*?</w:[^>]+>" //定义xml的正则表达式
        val regEx_xml2 =
            "(?i)<xml>[\\s\\S]*?</xml>" //定义xml的正则表达式
        val regEx_html2 =
            "(?i)<html[^>]*>|<body[^>]*>|</html>|</body>" //定义HTML标签的正则表达式

        val regEx_html3 =
            "(?i)<br[^>]*>" //定义HTML标签的正则表达式
        val regEx_html4 =
            "(?i)<br[^>]*>" //定义HTML标签的正则表达式
        val regEx_html5 =
            "(?i)</p>" //定义HTML标签的正则表达式
        val regEx_html6 =
            "<[^>]+>" // 定义HTML标签的正则表达式 移除所有的尖括号里面的内容

        htmlStr = Regex(regEx_script).replace(htmlStr, "") //过滤head标签

        htmlStr = Regex(regEx_style).replace(htmlStr, "") //过滤注释

        htmlStr = Regex(regEx_html).replace(htmlStr, "") //过滤html标签

        htmlStr = Regex(regEx_script2).replace(htmlStr, "") //过滤style标签

        htmlStr = Regex(regEx_style2).replace(htmlStr, "") //过滤script标签

        htmlStr = Regex(regEx_xml).replace(htmlStr, "") //过滤xml标签

        htmlStr = Regex(regEx_xml2).replace(htmlStr, "") //过滤xml标签

        htmlStr = Regex(regEx_html2).replace(htmlStr, "") //过滤html标签

        // Line breaks for <br> and </p> are inserted before the catch-all tag removal; after it,
        // those tags would already be gone. For example, "<p>Hi</p>tail" becomes "<p>Hi\n\rtail"
        // and then "Hi\n\rtail".
        htmlStr = Regex(regEx_html3).replace(htmlStr, "\n\r") //过滤br标签

        htmlStr = Regex(regEx_html4).replace(htmlStr, "\n\r") //过滤br标签

        htmlStr = Regex(regEx_html5).replace(htmlStr, "\n\r") //过滤p标签

        // Removes any remaining <...> tag but keeps the text between tags.
        htmlStr = Regex(regEx_html6).replace(htmlStr, "") //过滤标签

        htmlStr = htmlStr.replace(" ".toRegex(), " ") //过滤空格

        // These three space entities are deleted outright, not turned into spaces, so "a&nbsp;b"
        // becomes "ab".
        htmlStr = htmlStr.replace("&ensp;", "", ignoreCase = true) //空二分之一空格

        htmlStr = htmlStr.replace("&emsp;", "", ignoreCase = true) //空一个汉字空格

        htmlStr =htmlStr.replace("&nbsp;", "", ignoreCase = true) //不断连的空白（防止会在连接处断句）

        // Entities are decoded only after all tag passes, so an escaped "&lt;b&gt;" survives as
        // the literal text "<b>".
        htmlStr = htmlStr.replace("&lt;", "<", ignoreCase = true) //小于

        htmlStr = htmlStr.replace("&gt;", ">", ignoreCase = true)

        // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends as the literal "&lt;"
        // rather than "<".
        htmlStr =htmlStr.replace("&amp;", "&", ignoreCase = true)

        htmlStr = htmlStr.replace("&quot;", "\"", ignoreCase = true) //引号

        htmlStr = htmlStr.replace("&copy;", "©", ignoreCase = true) //版权

        htmlStr = htmlStr.replace("&apos;", "'", ignoreCase = true) //单引号

        htmlStr = htmlStr.replace("&reg;", "®", ignoreCase = true) //注册商标


        // Trims from both ends every character at or below the space code, which includes the
        // "\n\r" inserted above. start moves right first, then end moves left until a printable
        // character stops it.
        var start = 0
        var end = htmlStr.length - 1
        var begin = true
        // An all-whitespace string ends with start past end, and empty input starts with end at
        // -1, so both give an empty result. For "  ", start reaches 2 while end stays 1, giving
        // subSequence(2, 2).
        while (start <= end) {
            val c = htmlStr[if (begin) start else end]
            if (c <= ' ') {
                if (begin) start++ else end--
            } else if (begin) begin = false else break
        }

        return htmlStr.subSequence(start, end + 1).toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * TypeToken subclass whose type tells Gson to build OtherBaikeJsonData in onViewReady.
     */
    class BaikeJsonTypeToken : TypeToken<OtherBaikeJsonData>()

    companion object {
        /**
         * Stores the JSON under the "baike_data" key that onViewReady reads, plus an
         * "is_show_card_anim" flag that this class itself never reads.
         */
        fun newInstance(
            data: String,
            show_card_anim: Boolean
        ) = BaikeFragment().apply {
            arguments = Bundle().apply {
                putString("baike_data", data)
                putBoolean("is_show_card_anim", show_card_anim)
            }
        }
    }
}

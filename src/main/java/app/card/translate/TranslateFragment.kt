/*
 * Shows a translation card with the original text and its translation, both taken from the
 * TranslateJsonData in the arguments. Tapping the translate icon opens a language picker with
 * request code 665 and the current target language preselected. onActivityResult reads the chosen
 * index back. Only when it differs from selectedIndex does it stop speech and ask the parent
 * JaneCardView to show a new request naming that language. mData and selectedIndex are the state
 * shared by the binding, click and result handlers.
 */
package app.card.translate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.jane.callback.JaneCardView
import app.health.check.presenter.NoopPresenter
import app.media.TtsController
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.activity.ArrayPickerActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.TranslateJsonData

/**
 * description：翻译 显示card
 */
class TranslateFragment : BaseJaneCardFragment<NoopPresenter>() {

    /**
     * Keys are codes matched against targetlang, and values are the names shown in the picker;
     * mapOf keeps insertion order, so a code and its name share one index in keys and values.
     */
    val languages = mapOf(
        "en" to "英文", "fra" to "法语", "zh" to "中文", "kor" to "韩文",
        "spa" to "西班牙文", "jp" to "日文", "ara" to "阿拉伯文", "wyw" to "文言文"
        , "ru" to "俄文", "yue" to "粤语", "pt" to "葡萄牙文"
    )

    /**
     * These views are looked up again on each access through requireView, so they can only be read
     * while the fragment's view exists.
     */
    private val mOriginal: TextView?
        get() = requireView().findViewById(R.id.tv_translate_original)
    private val mTranslation: TextView?
        get() = requireView().findViewById(R.id.tv_translate_translation)

    private val mIvTranslate: ImageView?
        get() = requireView().findViewById(R.id.translate)

    override fun onViewReady() {
        super.onViewReady()
        // mData is lateinit, so this must run before the click or result handlers read it; missing
        // arguments or missing data throw here.
        mData = arguments!!.getParcelable<TranslateJsonData>("translate_data")!!
        if (!mData.ask.isNullOrEmpty()) mOriginal?.text = mData.ask
        else mOriginal?.text = mData.content
        mTranslation?.text = mData.result
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.translate_title)
        setContentRes(R.string.translate_hint)
        mIvTranslate?.setOnClickListener {
            var result = 0
            // For targetlang "jp" this gives 5 and preselects 日文; with no matching code, result
            // stays 0 and selectedIndex keeps its old value.
            languages.keys.forEachIndexed { index, s ->
                if (TextUtils.equals(s, mData.targetlang)) {
                    selectedIndex = index
                    result = index
                }
            }
            val data = languages.values.toTypedArray()
            val intent = ArrayPickerActivity.createIntent(context, data, result)
            startActivityForResult(intent, 665)
        }
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_translate
    }

    private lateinit var mData: TranslateJsonData
    private var selectedIndex = -1

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringTranslate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 665 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns the chosen position under ksv, and 0 is used when the extra is
            // absent.
            val result = data.getIntExtra("ksv", 0)
            if (selectedIndex != result) {// 选中与之前不一致，执行切换结果
                selectedIndex = result
                // The position maps back to a language name through the same ordered values used
                // to build the picker.
                val language = languages.values.toTypedArray()[result]
                val parent = parentFragment
                if (parent != null && parent is JaneCardView) {
                    TtsController.stopSpeak()
                    parent.showTalkText("${if (mData.ask.isNullOrEmpty()) mData.content else mData.ask}翻译成$language")
                }
            }
        }
    }

    companion object Factory {
        fun newInstance(data: TranslateJsonData, showAnim: Boolean): TranslateFragment {
            val fragment = TranslateFragment()
            fragment.arguments = Bundle().also {
                it.putParcelable("translate_data", data)
                it.putBoolean("is_show_card_anim", showAnim)
            }
            return fragment
        }
    }
    var cardAnim = JaneCardHeaderView.JaneCardAnim.TRANSLATE

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim? {
        return cardAnim
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

package app.card.selection

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.check.presenter.NoopPresenter
import app.selection.adapter.CookingSelectionAdapter
import app.selection.adapter.DefaultSelectionAdapter
import app.selection.adapter.PersonAdapter
import app.selection.adapter.PhoneAdapter
import app.selection.adapter.PhoneNumAdapter
import app.selection.adapter.PoemAdapter
import app.selection.adapter.SmsNumberAdapter
import app.selection.adapter.TextSelectionAdapter
import app.util.callback.IndexCallback
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

class SelectionFragment: BaseJaneCardFragment<NoopPresenter>() {
    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)
    private var adapter: RecyclerView.Adapter<*>? = null
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = cardAnim

    private var cardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun onViewReady() {
        super.onViewReady()
        arguments?.let {
            val desc = it.getString("key_desc") ?: ""
            setContent(desc)
            when (it.getInt("key_id")) {
                65537, 65538, 589825 -> {
                    setTitle2(getString(R.string.call_phone))
                }

                131073, 131074 -> {
                    setTitle2(getString(R.string.send_sms))
                }

                1310721 -> {
                    cardAnim = JaneCardHeaderView.JaneCardAnim.COOK
                    setTitle2(getString(R.string.cooking))
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        adapter = createAdapter()
        mRvList?.adapter = adapter
        mRvList?.layoutManager = LinearLayoutManager(activity)
    }

    private fun createAdapter(): RecyclerView.Adapter<*>? {
        arguments?.let {
            val key = it.getInt("key_id", 0)
            val data = it.getStringArrayList("key_obj")
            val listClickListener = IndexCallback { index ->
                (activity as? MainActivity)?.let { activity ->
                    val inputText = getString(R.string.select_format_d, index + 1)
                    activity.sendVoiceContent(inputText)
                }
            }
            return when (key) {
                65537, 131073 -> {
                    PhoneAdapter(data ?: return null, listClickListener, key)
                }

                65538 -> {
                    PhoneNumAdapter(data ?: return null, listClickListener)
                }

                131074 -> {
                    SmsNumberAdapter(data ?: return null, listClickListener)
                }

                1245185 -> {
                    setTitle2("")
                    TextSelectionAdapter(data ?: return null, object : IndexCallback {
                        override fun invoke(index: Int) {
                            (activity as? MainActivity)?.apply {
                                val selectionAdapter = adapter as TextSelectionAdapter
                                var input = if (index >= 0 && index < selectionAdapter.itemCount) selectionAdapter.getItem(index) else ""
                                // keep only the text in front of "$$"
                                if (input.indexOf("$$") >= 0) {
                                    input = input.split("$$")[0].trim().replace("\n", "")
                                }
                                if (input.isEmpty()) {
                                    ToastUtil.showCustomToast(R.string.no_location_information)
                                } else {
                                    val inputText = this@SelectionFragment.getString(R.string.navigate_to_format_s, input)
                                    sendVoiceContent(inputText)
                                }
                            }
                        }
                    })
                }

                1310721 -> {
                    CookingSelectionAdapter(data ?: return null, listClickListener)
                }

                589825 -> {
                    DefaultSelectionAdapter(data ?: return null, listClickListener)
                }

                1376257 -> {
                    setTitle2(getString(R.string.baike_title))
                    PersonAdapter(data ?: return null, listClickListener)
                }

                524289 -> {
                    setTitle2(getString(R.string.poem_title))
                    PoemAdapter(data ?: return null, listClickListener)
                }

                else -> {
                    setTitle2("")
                    TextSelectionAdapter(data ?: return null, listClickListener)
                }
            }
        }
        return null
    }

    companion object Factory {
        fun create(
            id: Int, desc: String, list: java.util.ArrayList<String>, showCardAnim: Boolean
        ): SelectionFragment {
            val fragment = SelectionFragment()
            val bundle = Bundle()
            bundle.putStringArrayList("key_obj", list)
            bundle.putInt("key_id", id)
            bundle.putString("key_desc", desc)
            bundle.putBoolean("is_show_card_anim", showCardAnim)
            fragment.arguments = bundle
            return fragment

        }
    }

    override fun getContainerLayoutId(): Int = R.layout.view_jane_selection

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.levelPresets.one
    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Shows the user's bound body fat scales in a list and sends each action to the next card.
 * onViewReady copies the launch arguments written by newInstance into fields and asks
 * ScaleListPresenter for the scales. The presenter answers through showScales, which refills
 * mScaleList and refreshes the adapter that initData built over that list. The adapter's three
 * callbacks delete a scale behind a confirm dialog, open its detail card, or open the main or
 * measurement card depending on startFrom. The add button and deleting the last scale both lead to
 * BFSConnectFragment, and back always opens BFSScaleMainFragment.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scale.manager.adapter.ScaleManagerAdapter
import app.bodyfat.measure.ScaleListPresenter
import app.bodyfat.measure.ScaleListView
import com.ralnevex.entity.ScaleEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.RecyclerViewSpacesItemDecoration
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

/**
 * 我的体脂秤
 * */
class BFSScaleManagerFragment : BaseJaneCardFragment<ScaleListPresenter>(),
    ScaleListView {

    /**
     * Built in initData over mScaleList and null until then, so every use goes through ?. and does
     * nothing before initData has run.
     */
    private var scaleAdapter: ScaleManagerAdapter? = null
    /**
     * Holds at most one confirm dialog. dismissDialog closes it and clears the reference before
     * showDeleteDialog builds the next one.
     */
    private var dialog: MDialog? = null

    /**
     * Views are bound optionally, so each one is null when the layout lacks its id, and every
     * write skips a missing view.
     */
    private val mTvBodyFatScaleTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mRvScales: RecyclerView? by bindOptionalView(R.id.rv_scale_list)
    private val mTvAdd: TextView? by bindOptionalView(R.id.tv_add_scale)

    //体脂秤列表
    private val mScaleList = ArrayList<ScaleEntity>()

    /**
     * Spacing map for RecyclerViewSpacesItemDecoration. initData stores R.dimen.x30 under the
     * bottom_decoration key as a pixel value: Resources.getDimension returns a float, and toInt
     * truncates it, so 45.6 becomes 45.
     */
    private val spacings = HashMap<String, Int>()
    private var startFrom: String? = null//从哪里开始：开始测量跳过来的,or从我的页面跳过来的
    /**
     * These launch values are read in onViewReady and passed on to the cards this fragment opens.
     * scaleUserId also decides whether a selection can open the measurement card.
     */
    private var scaleUserId: String? = null
    private var scaleMac: String? = null
    private var visitorUserJson: String? = null
    /**
     * When arguments exist, Bundle.getFloat returns 0f for a missing key. A weight that
     * newInstance never stored therefore reads back as 0f, not null.
     */
    private var lastWeight: Float? = null

    private val cardConfig = CardConfig(
        false, false,
        false, false, false,
    )
    private var headerAnim: JaneCardHeaderView.JaneCardAnim =
        JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    /**
     * Kept as a single instance, so getCloseAction returns the same lambda on every call. Calling
     * it runs close().
     */
    private val mCloseClickListener: () -> Unit = { close() }

    /**
     * 刷新列表
     * */
    override fun showScales(list: List<ScaleEntity>) {
        // The list is cleared before copying, so a repeated load replaces the rows instead of
        // appending to them. An empty result leaves the list empty.
        mScaleList.clear()
        if (list.isNotEmpty()) {
            mScaleList.addAll(list)
        }

        scaleAdapter?.notifyDataSetChanged()
    }

    override fun onViewReady() {
        super.onViewReady()
        // The keys must match those written in newInstance. With no arguments at all, every field
        // keeps its null default.
        arguments?.let { bundle ->
            scaleUserId = bundle.getString("key_scale_user_id")
            scaleMac = bundle.getString("key_scale_mac")
            startFrom = bundle.getString("key_start_from")
            visitorUserJson = bundle.getString("key_visitor_user_json")
            lastWeight = bundle.getFloat("key_scale_last_weight")
        }
        // 加载秤列表
        presenter?.loadScales()
    }

    override fun initData() {
        super.initData()
        mTvAdd?.setOnClickListener {
            // When ClickUtil.isClick() returns false, the tap is dropped and no connect card
            // opens.
            if (!ClickUtil.isClick()) {
                return@setOnClickListener
            }
            openConnectFragment()
        }

        spacings["bottom_decoration"] = resources.getDimension(R.dimen.x30).toInt()
        // 初始化RecyclerView
        mRvScales?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRvScales?.addItemDecoration(RecyclerViewSpacesItemDecoration(spacings))
        // The three lambdas are the adapter's callbacks in argument order: delete, detail and
        // select. Each receives an adapter position. The detail and select callbacks check it
        // against mScaleList.size before indexing, so a position past the end opens nothing.
        scaleAdapter = ScaleManagerAdapter(context!!, mScaleList,
            { position ->
                showDeleteDialog(position)
            },
            { position ->
                //展示秤控制页面
                if (position < mScaleList.size) {
                    // Opens the detail card for the scale at that position, built from its mac and
                    // name.
                    openChild(
                        BFSScaleDetailFragment.newInstance(
                            mScaleList[position].mac, mScaleList[position].name
                        ),
                        false
                    )
                }
            },
            { position ->
                //选中秤后跳转对应页面
                if (position < mScaleList.size) {
                    // Only the two known startFrom values lead anywhere; null or any other value
                    // makes a selection do nothing. Example: with newInstance defaults, startFrom
                    // is start_from_main, so selecting position 1 opens BFSScaleMainFragment with
                    // scaleUserId and mScaleList[1].mac.
                    when (startFrom) {
                        "start_from_main" -> {
                            openChild(
                                BFSScaleMainFragment.newInstance(
                                    scaleUserId,
                                    mScaleList[position].mac,
                                    null,
                                    true
                                )
                            )
                        }

                        "start_from_measure" -> {
                            // The measurement card needs a user id, so a null or empty scaleUserId
                            // makes the selection do nothing. This check also covers the !! below.
                            if (!scaleUserId.isNullOrEmpty()) {
                                openChild(
                                    BFSMeasurementFragment.newInstance(
                                        scaleUserId!!,
                                        mScaleList[position].mac, mScaleList[position].name, lastWeight, visitorUserJson
                                    )
                                )
                            }
                        }
                    }
                }
            })
        mRvScales?.adapter = scaleAdapter
    }

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        //标题
        mTvBodyFatScaleTitle?.text = getString(R.string.body_fat_scale_scale_manager_title)
    }

    /**
     * 移除已有弹窗
     */
    private fun dismissDialog() {
        // Does nothing when no dialog is held. Clearing the field keeps a dismissed dialog from
        // being dismissed again later.
        dialog?.dismiss()
        dialog = null
    }

    override fun createPresenter(): ScaleListPresenter {
        return ScaleListPresenter(this)
    }


    /**
     * 跳转连接秤页面
     */
    private fun openConnectFragment() {
        // Any startFrom other than start_from_main, including null, is passed to the connect card
        // as start_from_measure. The other arguments go through unchanged in both branches.
        if (startFrom == "start_from_main") {
            openChild(
                BFSConnectFragment.newInstance(
                    scaleUserId,
                    scaleMac,
                    visitorUserJson,
                    lastWeight,
                    "start_from_main",
                    true
                )
            )
        } else {
            openChild(
                BFSConnectFragment.newInstance(
                    scaleUserId,
                    scaleMac,
                    visitorUserJson,
                    lastWeight,
                    "start_from_measure",
                    true
                )
            )
        }
    }

    /**
     * 弹窗 确定删除已添加的秤
     * */
    private fun showDeleteDialog(position: Int) {
        // The previous dialog is closed first, so only the newest confirm dialog is held in the
        // dialog field.
        dismissDialog()
        val scaleName = resources.getString(R.string.body_fat_scale_scale_manager_delete_hint)
        // 创建 SpannableStringBuilder 并设置部分字体颜色
        val builder = SpannableStringBuilder(scaleName)
        // The colour span runs from character index 10 to the end of the localized hint. The hint
        // string therefore needs at least 10 characters for setSpan to accept the range.
        val colorStart = 10
        val colorEnd = scaleName.length
        val color = ContextCompat.getColor(context!!, R.color.color_fe5252) // 部分字体颜色
        builder.setSpan(
            ForegroundColorSpan(color),
            colorStart,
            colorEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        dialog = MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(builder)
            .setMsgGravity(Gravity.LEFT)
            .setCancelTextColor(R.color.br_color_323232)
            .setMsgTextColor(R.color.br_color_323232)
            .setOKTextColor(R.color.br_color_323232)
            .setCancelable(true)
            .setCancelStr(resources.getString(R.string.br_cancel))
            .setOKStr(resources.getString(R.string.br_sure))
            .positiveListener {
                // 检查位置有效性
                if (position < mScaleList.size) {
                    // The presenter is told to remove a scale only while the position still
                    // indexes mScaleList. The mac is read before the adapter removal below.
                    presenter?.removeScale(mScaleList[position].mac)
                }
                //适配器移除
                scaleAdapter?.remove(position)
                // The success toast is shown after the adapter update, whether or not the
                // presenter call above ran.
                ToastUtil.showCustomToast(R.string.body_fat_scale_scale_manager_delete_success)
                //判断适配器是否为空，如果为空则跳转连接秤页面
                if (scaleAdapter?.itemCount ?: 0 <= 0) {
                    // Elvis binds tighter than <=, so a null adapter counts as 0 items. Deleting
                    // the last scale therefore sends the user on to the connect card.
                    openConnectFragment()
                }
            }
            .negativeListener { }
            .build()
        dialog?.show()
    }

    override fun getContainerLayoutId() = R.layout.fragment_bfs_scale_manager

    override fun createCardStyle(maker: StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.levelPresets.one
    }

    override fun getCloseAction(): () -> Unit {
        return mCloseClickListener
    }

    override fun getCardConfig(): CardConfig {
        return cardConfig
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed: it opens BFSScaleMainFragment with the argument user id and mac
        // instead of returning to the previous card.
        openChild(BFSScaleMainFragment.newInstance(scaleUserId, scaleMac, null, true))
        return true
    }

    override fun isDefaultEnabled(): Boolean {
        return false
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return headerAnim
    }


    override fun isEventBusEnabled(): Boolean {
        return true
    }

    companion object Launcher {

        /**
         * 创建Fragment实例
         * @param scaleUserId 用户id
         * @param scaleMac 体脂秤mac
         * @param visitorUserJson 体验用户信息
         * @param lastWeight 上次体重
         * @param startFrom 起始位置
         * */
        fun newInstance(
            scaleUserId: String? = null,
            scaleMac: String? = null,
            visitorUserJson: String? = null,
            lastWeight: Float? = null,
            startFrom: String = "start_from_main"
        ): BFSScaleManagerFragment {
            val fragment = BFSScaleManagerFragment()
            val bundle = Bundle()
            bundle.putString("key_scale_user_id", scaleUserId)
            bundle.putString("key_scale_mac", scaleMac)
            bundle.putString("key_visitor_user_json", visitorUserJson)
            bundle.putString("key_start_from", startFrom)
            // A null weight leaves the key out of the bundle, which is why onViewReady then reads
            // 0f through getFloat.
            lastWeight?.let {
                bundle.putFloat("key_scale_last_weight", it)
            }
            fragment.arguments = bundle
            return fragment
        }

    }
}

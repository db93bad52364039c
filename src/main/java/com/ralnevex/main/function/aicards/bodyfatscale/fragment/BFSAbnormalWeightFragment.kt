/*
 * Shows a card that asks which scale user a fresh reading belongs to, then saves that reading for
 * the chosen or newly added user. newInstance packs the user id, MAC, weight, fat and resistance
 * into arguments, and onViewReady reads them back before asking ScaleUserPresenter to load users.
 * The presenter fills the list through showUserRecords, and row taps go through selectUser.
 * Confirming calls saveMeasurementAndShow, while a sticky AddUserEvent calls saveMeasurement
 * instead. When the presenter reports a record through showDeviceInfo, the card is replaced by the
 * measurement report.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scale.manager.adapter.UserListAdapter
import app.scales.model.AbnormalWeightUser
import app.bodyfat.measure.MeasureView
import app.bodyfat.measure.ScaleUserPresenter
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.activity.AddUserActivity
import com.ralnevex.main.function.aicards.bodyfatscale.event.AddUserEvent
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.RecyclerViewSpacesItemDecoration
import com.ralnevex.utils.ClickUtil
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BFSAbnormalWeightFragment : BaseJaneCardFragment<ScaleUserPresenter>(), MeasureView {

    companion object {

        /**
         * The keys here must match the ones read in onViewReady; dj is stored under the weight
         * key.
         */
        fun newInstance(scaleUserId: String, scaleMac: String, dj: Float, fat: Float, resistance: Float): BFSAbnormalWeightFragment {
            return BFSAbnormalWeightFragment().apply {
                arguments = Bundle().apply {
                    putString("key_scale_user_id", scaleUserId)
                    putString("key_scale_mac", scaleMac)
                    putFloat("key_scale_weight", dj)
                    putFloat("key_scale_fat", fat)
                    putFloat("key_scale_resistance", resistance)
                }
            }
        }
    }

    /**
     * These stay null only if the fragment has no arguments, because Bundle.getFloat returns 0f
     * for a missing key rather than null.
     */
    private var scaleUserId: String? = null

    private var scaleMac: String? = null

    private var scaleWeight: Float? = null

    private var scaleFat: Float? = null

    private var scaleResistance: Float? = null

    private val mLlAddUser: LinearLayout? by bindOptionalView(R.id.ll_add_user)

    private val mTvCancel: TextView? by bindOptionalView(R.id.tv_cancel)

    private val mTvSure: TextView? by bindOptionalView(R.id.tv_sure)

    private val mTvBodyFatScaleTitle: TextView? by bindOptionalView(R.id.tv_title)

    private val mRvUsers: RecyclerView? by bindOptionalView(R.id.rv_user_list)

    private var userAdapter: UserListAdapter? = null

    private val userList = ArrayList<AbnormalWeightUser>()

    /**
     * Only reassigned inside selectUser; the previously selected row is read from the adapter, not
     * from this field.
     */
    private var selectedPosition: Int? = null

    private var selectedUser: ScaleUserEntity? = null

    /**
     * Passed to RecyclerViewSpacesItemDecoration, which gets a single "bottom_decoration" entry
     * built from R.dimen.x20 in initData.
     */
    private val decorations = hashMapOf<String, Int>()

    private val cardConfig = BaseJaneCardFragment.CardConfig(false, false, false, false, false)

    private val mCloseClickListener: () -> Unit = { close() }

    override fun createPresenter(): ScaleUserPresenter = ScaleUserPresenter(this)

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle =
        maker.ringPalette.ringFatScale

    override fun isDefaultEnabled(): Boolean = false

    override fun getContainerLayoutId(): Int = R.layout.fragment_bfs_abnormalweight

    override fun getCloseAction(): (() -> Unit)? = mCloseClickListener

    override fun getCardConfig(): BaseJaneCardFragment.CardConfig = cardConfig

    /**
     * Back does not pop the stack; it swaps in the main scale card for the same user and MAC, with
     * its show animation.
     */
    override fun onBackPressed(): Boolean {
        replaceFragment(BFSScaleMainFragment.newInstance(scaleUserId, scaleMac, isShowAnim = true))
        return true
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun onViewReady() {
        super.onViewReady()
        // This must run before loadUsers below, so the presenter receives the user id from the
        // arguments.
        arguments?.let {
            scaleUserId = it.getString("key_scale_user_id")
            scaleMac = it.getString("key_scale_mac")
            scaleWeight = it.getFloat("key_scale_weight")
            scaleFat = it.getFloat("key_scale_fat")
            scaleResistance = it.getFloat("key_scale_resistance")
        }
        mTvBodyFatScaleTitle?.text = getString(R.string.bodyfatscale_title)
        setContentRes(R.string.body_fat_scale_abnormal_weight_des)
        showToastRes(R.string.body_fat_scale_abnormal_weight_tts)
        // The result comes back asynchronously through showUserRecords rather than as a return
        // value.
        presenter?.loadUsers(scaleUserId)
    }

    override fun initData() {
        super.initData()
        mLlAddUser?.setOnClickListener {
            if (!ClickUtil.isClick()) return@setOnClickListener
            context?.let {
                startActivity(AddUserActivity.newIntent(it))
            }
        }
        mTvCancel?.setOnClickListener {
            if (!ClickUtil.isClick()) return@setOnClickListener
            close()
        }
        // The tap is silently ignored when no user is selected or when a reading value or the MAC
        // is missing.
        mTvSure?.setOnClickListener {
            if (!ClickUtil.isClick()) return@setOnClickListener
            val user = selectedUser
            val fat = scaleFat
            val dj = scaleWeight
            val zkl = scaleResistance
            val mac = scaleMac
            if (user != null && fat != null && dj != null && zkl != null && !mac.isNullOrEmpty()) {
                presenter?.saveMeasurementAndShow(
                    user.appUid, user.serverUserId, user.sex, user.age, user.height, dj, fat, zkl, mac
                )
            }
        }
        decorations["bottom_decoration"] = resources.getDimension(R.dimen.x20).toInt()
        // The adapter is given this same userList instance, so showUserRecords can refresh it in
        // place with clear, addAll and notifyDataSetChanged.
        userAdapter = UserListAdapter(userList) { user, position ->
            selectUser(user, position)
        }
        mRvUsers?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRvUsers?.adapter = userAdapter
        mRvUsers?.addItemDecoration(RecyclerViewSpacesItemDecoration(decorations))
    }

    /**
     * The presenter's selectedUser replaces any earlier choice, so a reload can reset what the
     * confirm button would save.
     */
    override fun showUserRecords(list: List<AbnormalWeightUser>, selectedUser: ScaleUserEntity?) {
        userList.clear()
        if (!list.isNullOrEmpty()) userList.addAll(list)
        // The add-user entry is hidden once ten users exist.
        mLlAddUser?.isVisible = userList.size < 10
        userAdapter?.notifyDataSetChanged()
        this.selectedUser = selectedUser
    }

    /**
     * Clears the old highlight before setting the new one. For example, if the adapter reports row
     * 2 and row 4 is tapped, row 2 is unselected, row 4 is selected, and both rows are redrawn.
     * The stored user comes from the row's scaleUser.
     */
    private fun selectUser(user: AbnormalWeightUser, position: Int) {
        selectedPosition = userAdapter?.selectedPosition
        if (selectedPosition != null) {
            userList[selectedPosition!!].selected = false
            userAdapter?.notifyItemChanged(selectedPosition!!)
        }
        userList[position].selected = true
        userAdapter?.notifyItemChanged(position)
        selectedPosition = position
        selectedUser = user.scaleUser
    }

    override fun isEventBusEnabled(): Boolean = true

    /**
     * Sticky delivery means an AddUserEvent posted while this fragment was unregistered, such as
     * during AddUserActivity, is still delivered on the main thread once it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun addUserEvent(event: AddUserEvent) {
        val userId = event.appUserId
        val fat = scaleFat
        val dj = scaleWeight
        val zkl = scaleResistance
        val mac = scaleMac
        // Unlike the confirm path, this passes only the new user's app id, so the presenter must
        // look up the rest of the profile itself.
        if (!userId.isNullOrEmpty() && fat != null && dj != null && zkl != null && !mac.isNullOrEmpty()) {
            presenter?.saveMeasurement(userId, dj, fat, zkl, mac)
        }
    }

    /**
     * Uses the scaleUserId supplied by the presenter rather than the field, which matters when the
     * reading was saved for a different or newly added user.
     */
    override fun showDeviceInfo(recordId: String, scaleUserId: String) {
        replaceFragment(
            BodyMeasurementReportFragment.newInstance(
                recordId, scaleMac = scaleMac, scaleUserId = scaleUserId, startFrom = "start_from_measure"
            )
        )
    }
}

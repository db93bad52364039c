/*
 * Shows a body fat scale card with the selected user's latest measurement, its change from the
 * previous one, and fat and body advice, or an empty "- -" state when there is no record.
 * onViewReady reads the user id, scale mac and record id from arguments and asks
 * ScaleMainPresenter to load the user and scale and then sync. The presenter answers through the
 * ScaleUserView callbacks, which fill the fields that the click handlers read later. Guest mode is
 * marked by a non-empty guestUserJson, set from a sticky AddUserEvent; while it is set, personal
 * pages show a toast instead of opening, and measurement is given the guest JSON instead of a
 * stored user. needsEmptyTts allows one spoken prompt per view; onDestroyView resets it and writes
 * the current ids back into arguments for the next onViewReady.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ext.formatFloat
import app.media.TtsController
import app.bodyfat.calc.BodyFatCalculator
import app.bodyfat.measure.ScaleMainPresenter
import app.bodyfat.measure.ScaleUserView
import app.stats.upload.StatsUploader
import com.ralnevex.entity.ScaleEntity
import com.ralnevex.entity.ScaleRecordsEntity
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.activity.AddUserActivity
import com.ralnevex.main.function.aicards.bodyfatscale.event.AddUserEvent
import com.ralnevex.main.function.aicards.bodyfatscale.widget.ColorfulWithSmallCircleProgressBar
import com.ralnevex.main.function.aicards.bodyfatscale.widget.showUserManagerPopupWindow
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.risenumber.RiseNumberTextView
import com.ralnevex.widget.toast.ToastUtil
import com.google.gson.Gson
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BFSScaleMainFragment : BaseJaneCardFragment<ScaleMainPresenter>(), ScaleUserView, View.OnClickListener {
    /**
     * Scale address from arguments, overwritten by showScale, and passed to the settings, user
     * info and measurement pages.
     */
    private var mac: String? = null
    private var mScaleEntity: ScaleEntity? = null
    private var mScaleUserEntity: ScaleUserEntity? = null
    /**
     * Current scale user id; showUser replaces it, and the record, statistics and delete actions
     * depend on it being non-null.
     */
    private var appUserId: String? = null
    /**
     * Id of the record on display; when it is null, tapping the fat info text does nothing.
     */
    private var recordId: String? = null
    private var popupWindow: PopupWindow? = null

    /**
     * Gson JSON of the guest user; any non-empty value means guest mode, and showUser clears it.
     */
    private var guestUserJson: String? = null
    /**
     * Weight of the displayed record, passed to the measurement page as userWeight; showEmptyState
     * sets it to null.
     */
    private var weight: Float? = null
    /**
     * Stays true until showRecordData or showEmptyState speaks, so only one of their two prompts
     * plays per view.
     */
    private var needsEmptyTts = true

    override fun showScale(scaleEntity: ScaleEntity) {
        mac = scaleEntity.mac
        mScaleEntity = scaleEntity
        mTvScaleName?.text = scaleEntity.name
    }

    override fun onViewReady() {
        super.onViewReady()
        arguments?.let { bundle ->
            appUserId = bundle.getString("app_scale_user_id")
            mac = bundle.getString("app_scale_mac")
            recordId = bundle.getString("app_scale_record_id")
        }
        // With no saved record id the empty state is drawn before the presenter answers; this also
        // uses up the speech flag, so a record arriving later plays no description.
        if (recordId.isNullOrEmpty()) {
            showEmptyState()
        }
        // The user and scale are loaded first, then syncData runs; the results come back through
        // showUser, showScale, showRecords or showNoUser.
        presenter?.loadUserAndScale(appUserId, mac)
        presenter?.syncData()
    }

    override fun createPresenter(): ScaleMainPresenter = ScaleMainPresenter(this)

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitle(R.string.bodyfatscale_title)
        setContent(R.string.bodyfatscale_main_desc)
    }

    override fun initData() {
        super.initData()
        mLlSetting?.setOnClickListener(this)
        mTvUserName?.setOnClickListener(this)
        mTvUserManager?.setOnClickListener(this)
        mTvFatInfo?.setOnClickListener(this)
        mRlRecord?.setOnClickListener(this)
        mRlStatistics?.setOnClickListener(this)
        mBtMeasurement?.setOnClickListener(this)
        mIvUserName?.setOnClickListener(this)
    }

    override fun showUser(userEntity: ScaleUserEntity) {
        // A stored user ends guest mode; without this the record, statistics and user info buttons
        // would keep showing the visitor toast.
        guestUserJson = null
        appUserId = userEntity.appUid
        mScaleUserEntity = userEntity
        mTvUserName?.text = userEntity.nike
    }

    /**
     * 用户已切换：访客只显示访客信息并清空数据，正式用户交给 presenter 重新加载。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun addUserEvent(event: AddUserEvent) {
        // The subscription is sticky, so an event posted before registration is still delivered.
        // An empty appUserId means guest mode; if guestUser is also null, nothing changes.
        if (event.appUserId.isNullOrEmpty()) {
            val guestUser = event.guestUser
            if (guestUser != null) {
                mTvUserName?.text = guestUser.nike
                // Serialized so it can go to BFSMeasurementFragment as a plain String argument.
                guestUserJson = Gson().toJson(guestUser)
                showEmptyState()
            }
        } else {
            presenter?.loadUser(event.appUserId)
        }
    }

    override fun onClick(v: View?) {
        // A click is handled only when ClickUtil.isClick() returns true.
        if (!ClickUtil.isClick()) return
        when (v) {
            mLlSetting -> {
                val fragment = BFSScaleManagerFragment.newInstance(
                    appUserId, mac, startFrom = "start_from_main"
                )
                openChild(fragment)
                // Any speech in progress is stopped when the settings page opens.
                TtsController.stopSpeak()
            }
            mTvUserName, mIvUserName -> {
                // The user info page is only for stored users; in guest mode a visitor hint toast
                // is shown instead.
                if (guestUserJson.isNullOrEmpty()) {
                    openChild(BFSUserInfoFragment.newInstance(appUserId, mac, true), false)
                    StatsUploader.report(100196)
                } else {
                    ToastUtil.showCustomToast(R.string.bodyfatscale_visitor_hint)
                }
            }
            mTvUserManager -> {
                userManagerAction()
            }
            mTvFatInfo -> {
                // When no record is on display, the click is ignored and nothing is reported.
                val id = recordId ?: return
                openChild(BodyMeasurementReportFragment.newInstance(id), false)
                StatsUploader.report(100195)
            }
            mRlRecord -> {
                if (guestUserJson.isNullOrEmpty()) {
                    // A null user id ends the click here, so neither navigation nor the stats
                    // report happens.
                    val id = appUserId ?: return
                    openChild(AllRecordsFragment.newInstance(id), false)
                    StatsUploader.report(100198)
                } else {
                    ToastUtil.showCustomToast(R.string.bodyfatscale_visitor_hint)
                }
            }
            mRlStatistics -> {
                if (guestUserJson.isNullOrEmpty()) {
                    val id = appUserId ?: return
                    openChild(WeightFatTrendFragment.newInstance(id), false)
                    StatsUploader.report(100197)
                } else {
                    ToastUtil.showCustomToast(R.string.bodyfatscale_visitor_hint)
                }
            }
            mBtMeasurement -> {
                // Bluetooth is checked first; if it is off, only the dialog is shown.
                if (isBluetoothEnabled()) {
                    if (guestUserJson.isNullOrEmpty()) {
                        // A stored user's measurement needs both the scale and the user entity to
                        // be loaded; if either is missing, the click opens nothing.
                        mScaleEntity?.let { scale ->
                            val user = mScaleUserEntity ?: return@let
                            openChild(
                                BFSMeasurementFragment.newInstance(
                                    appUserId = user.appUid,
                                    scaleMac = scale.mac,
                                    scaleName = scale.name,
                                    userWeight = weight
                                )
                            )
                        }
                    } else {
                        // The guest path builds its arguments from the raw fields, using "" for a
                        // null id or mac, and needs no user entity.
                        openChild(
                            BFSMeasurementFragment.newInstance(
                                appUserId = appUserId ?: "",
                                scaleMac = mac ?: "",
                                scaleName = mScaleEntity?.name,
                                guestUserJson = guestUserJson
                            )
                        )
                    }
                } else {
                    showBluetoothDialog()
                }
                // This is reported on every measurement click, even when Bluetooth is off or
                // nothing opened; "1" means guest mode and "0" means a stored user.
                StatsUploader.reportWithExtra(
                    100194,
                    mapOf("user" to if (guestUserJson.isNullOrEmpty()) "0" else "1")
                )
            }
        }
    }

    /**
     * Reads the enabled state of the adapter that BluetoothAdapter.getDefaultAdapter() returns.
     */
    fun isBluetoothEnabled(): Boolean {
        val blueAdapter = BluetoothAdapter.getDefaultAdapter()
        return blueAdapter.isEnabled
    }

    /**
     * The cancel button, labelled with the setup string, opens the system Bluetooth settings; the
     * OK button only closes the dialog.
     */
    fun showBluetoothDialog() {
        val builder: MDialog.Builder = MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(resources.getString(R.string.bodyfatscale_connect_bluetooth_hint1))
            .setCancelTextColor(R.color.br_color_00b6ff)
            .setMsgTextColor(R.color.br_color_323232)
            .setOKTextColor(R.color.br_color_00b6ff)
            .setCancelable(true)
            .setCancelStr(resources.getString(R.string.setup))
            .setOKStr(resources.getString(R.string.good))
            .positiveListener(View.OnClickListener { })
            .negativeListener(View.OnClickListener { startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) })
        builder.build().show()
    }

    @SuppressLint("SetTextI18n")
    fun showRecordData(recordEntity: ScaleRecordsEntity, changeWeight: Float, changeFat: Float) {
        // The first record display of a view speaks the card description once.
        if (needsEmptyTts) {
            needsEmptyTts = false
            speak(R.string.bodyfatscale_main_desc)
        }
        recordId = recordEntity.appRecordId
        when {
            // A change inside (-0.1, 0.1) hides the indicator. For example, 0.05 hides it, while
            // 0.1 shows an up arrow with "+" added before the formatted value.
            changeWeight >= 0.1f -> {
                mLlWeightChange?.visibility = View.VISIBLE
                mIvWeightChange?.setBackgroundResource(R.mipmap.ic_bfs_main_up)
                mTvWeightChange?.text = "+${changeWeight.formatFloat()}"
            }
            changeWeight <= -0.1f -> {
                mLlWeightChange?.visibility = View.VISIBLE
                mIvWeightChange?.setBackgroundResource(R.mipmap.ic_bfs_main_down)
                // No sign is added here, because the formatted negative value already carries its
                // minus sign.
                mTvWeightChange?.text = "${changeWeight.formatFloat()}"
            }
            else -> mLlWeightChange?.visibility = View.GONE
        }
        when {
            // Uses the same ±0.1 threshold and sign rules as the weight change above.
            changeFat >= 0.1f -> {
                mLlFatChange?.visibility = View.VISIBLE
                mIvFatChange?.setBackgroundResource(R.mipmap.ic_bfs_main_up)
                mTvFatChange?.text = "+${changeFat.formatFloat()}"
            }
            changeFat <= -0.1f -> {
                mLlFatChange?.visibility = View.VISIBLE
                mIvFatChange?.setBackgroundResource(R.mipmap.ic_bfs_main_down)
                mTvFatChange?.text = "${changeFat.formatFloat()}"
            }
            else -> mLlFatChange?.visibility = View.GONE
        }

        mLlFatAdvice?.visibility = View.VISIBLE
        mLlBodyAdvice?.visibility = View.VISIBLE

        weight = recordEntity.weight
        // Weights of 100 and above use the small text size, and lower weights use the big one; for
        // example, 99.9 gets the big size and 100.0 the small one.
        if (recordEntity.weight >= 100F) {
            val textSize = resources.getDimensionPixelSize(R.dimen.body_fat_scale_main_weight_text_size_small).toFloat()
            mTvWeight?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        } else {
            val textSize = resources.getDimensionPixelSize(R.dimen.body_fat_scale_main_weight_text_size_big).toFloat()
            mTvWeight?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        mTvFat?.text = recordEntity.fat.formatFloat()
        // The score goes through BodyFatCalculator.addFiveCapped, and the Float result is
        // truncated to an Int for display.
        mTvScore?.text = BodyFatCalculator.addFiveCapped(recordEntity.bodyScore.toFloat()).toInt().toString()
        mTvFatInfo?.visibility = View.VISIBLE
        mIvWeightLevel?.visibility = View.VISIBLE
        // The top area takes its tall height while a record is shown; showEmptyState sets it back
        // to the short height.
        mRlTop?.layoutParams?.height = resources.getDimensionPixelOffset(R.dimen.bfs_scale_main_top_height_big)

        // Falls back to a height of 110 when no user entity is loaded.
        val height = mScaleUserEntity?.height ?: 110
        mIvWeightLevel?.setBackgroundResource(BodyFatCalculator.getWeightIconRes(height, recordEntity.weight))

        // The record's age is preferred over the user's age, with 18 and sex "M" as fallbacks; the
        // later advice calls use the same fallbacks.
        mTvFatResult?.text = BodyFatCalculator.getFatDescription(
            mScaleUserEntity?.sex ?: "M",
            recordEntity.age ?: mScaleUserEntity?.age ?: 18,
            recordEntity.fat
        )

        // The fat advice is chosen by the fat level under the age standard, with age and sex
        // passed again.
        mTvFatContent?.text = BodyFatCalculator.getFatAdvice(BodyFatCalculator.getFatLevelByAgeStandard(
            mScaleUserEntity?.sex ?: "M",
            recordEntity.age ?: mScaleUserEntity?.age ?: 18,
            recordEntity.fat
        ), recordEntity.age?: mScaleUserEntity?.age ?: 18, mScaleUserEntity?.sex ?: "M")
        // The body advice combines three levels: weight for the record's height, fat by age
        // standard, and a sex-based level from height and muscle volume.
        mTvBodyAdviceContent?.text = BodyFatCalculator.getBodyAdvice(BodyFatCalculator.getWeightLevelForHeight(recordEntity.height, recordEntity.weight),
            BodyFatCalculator.getFatLevelByAgeStandard(mScaleUserEntity?.sex ?: "M", recordEntity.age?: mScaleUserEntity?.age ?: 18, recordEntity.fat), BodyFatCalculator.getFatLevelForSex(mScaleUserEntity?.sex ?: "M", recordEntity.height, recordEntity.muscleVolume))
        // context!! throws if the fragment is not attached when a record arrives.
        mCpbWeight?.setmBgColor(ContextCompat.getColor(context!!, R.color.br_white_a80))
        // The weight number animates up to the record value, while the ring is always set to 68
        // percent here.
        mTvWeight?.withNumber(recordEntity.weight)?.start()
        mCpbWeight?.setPercentWithAnim(68f)
    }

    fun showDeleteUserDialog(user: ScaleUserEntity) {
        val builder: MDialog.Builder = MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(resources.getString(R.string.body_fat_scale_delete_user_hint))
            .setCancelTextColor(R.color.br_color_323232).setOKTextColor(R.color.br_color_323232)
            .setCancelable(true)
            .setCancelStr(resources.getString(R.string.br_cancel))
            .setOKStr(resources.getString(R.string.br_sure))
            .positiveListener(
                View.OnClickListener {
                    // Tells the presenter whether the deleted user is the one on display.
                    val isCurrent = appUserId == user.appUid
                    presenter?.deleteUser(user.appUid, isCurrent)
                }
            )
            .negativeListener(View.OnClickListener { })

        builder.build().show()
    }


    override fun showNoUser() {
        // With no user, this opens the user info page with only the scale mac and the card
        // animation on.
        openChild(BFSUserInfoFragment.newInstance(scaleMac = mac, isShowCardAnim = true))
    }


    /**
     * Stores the ids in the existing arguments so the next onViewReady reloads the same user,
     * scale and record; if arguments is null, nothing is stored, and any exception is printed and
     * ignored.
     */
    override fun showUserInfo(appUserId: String?, mac: String?, appRecordId: String?) {
        try {
            arguments?.putString("app_scale_user_id", appUserId)
            arguments?.putString("app_scale_mac", mac)
            arguments?.putString("app_scale_record_id", appRecordId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * With both records null, the empty state is shown; with only the first, it is shown with zero
     * change; with both, the change is first minus second. A null first record with a non-null
     * second matches no branch and changes nothing.
     */
    override fun showRecords(firstRecordEntity: ScaleRecordsEntity?, secondRecordEntity: ScaleRecordsEntity?) {
        when {
            firstRecordEntity == null && secondRecordEntity == null -> {
                recordId = null
                showEmptyState()
            }
            firstRecordEntity != null && secondRecordEntity == null -> {
                showRecordData(firstRecordEntity, 0f, 0f)
            }
            firstRecordEntity != null && secondRecordEntity != null -> {
                showRecordData(
                    firstRecordEntity,
                    firstRecordEntity.weight.formatFloat().toFloat() - secondRecordEntity.weight.formatFloat().toFloat(),
                    firstRecordEntity.fat.formatFloat().toFloat() - secondRecordEntity.fat.formatFloat().toFloat()
                )
            }
        }

    }

    /**
     * Resets every value view to "- -", hides the change, advice and level views, and empties the
     * ring.
     */
    fun showEmptyState() {
        if (needsEmptyTts) {
            needsEmptyTts = false
            speak(R.string.bodyfatscale_main_empty_tts)
        }
        mLlWeightChange?.visibility = View.GONE
        mTvWeight?.text = " - - "
        mLlFatChange?.visibility = View.GONE
        mTvFat?.text = " - - "
        mIvWeightLevel?.visibility = View.GONE
        mTvFatInfo?.visibility = View.GONE
        mTvScore?.text = " - - "
        mLlFatAdvice?.visibility = View.GONE
        mLlBodyAdvice?.visibility = View.GONE
        mCpbWeight?.setPercent(0F)
        // Cleared so that a measurement started from the empty state gets no earlier weight.
        weight = null
        // The empty placeholder always uses the small weight text size.
        mTvWeight?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.body_fat_scale_main_weight_text_size_small).toFloat()
        )
        mCpbWeight?.setmBgColor(ContextCompat.getColor(context!!, R.color.br_white_a30))
        mRlTop?.layoutParams?.height = resources.getDimensionPixelOffset(R.dimen.bfs_scale_main_top_height_small)
    }

    fun userManagerAction() {
        popupWindow?.dismiss()  // 先关闭旧的，再创建新的
        val save = presenter?.listUsers()
        // The popup opens only when a current user id, a non-empty user list and a context are all
        // present.
        val currentUser = appUserId ?: return
        if (save.isNullOrEmpty()) return
        val context = context ?: return

        // The field keeps whatever the helper returns, so later callbacks can dismiss this same
        // window.
        popupWindow = mTvUserManager?.let { anchor ->
            showUserManagerPopupWindow(context,
                dropDownView = anchor,
                selectAppUId = currentUser,
                list = save,
                dismissListener = {
                    popupWindow = null
                },
                selectedUser = {
                    presenter?.selectUser(it)
                    popupWindow?.dismiss()
                    StatsUploader.report(100201)
                },
                deleteUser = {
                    showDeleteUserDialog(it)
                    popupWindow?.dismiss()
                },
                addUser = {
                    startActivity(AddUserActivity.newIntent(context))
                    popupWindow?.dismiss()
                    StatsUploader.report(100199)
                },
                guestMode = {
                    startActivity(AddUserActivity.newIntent(context, true))
                    popupWindow?.dismiss()
                    StatsUploader.report(100200)
                },
                close = {
                    popupWindow?.dismiss()
                    popupWindow = null
                }
            )
        }
    }

    override fun onDestroyView() {
        // Runs before the superclass teardown, so the next view speaks again and its onViewReady
        // finds the current ids in arguments.
        needsEmptyTts = true
        showUserInfo(appUserId, mac, recordId)
        super.onDestroyView()
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_bfsmain
    }

    private val mLlSetting: LinearLayout? by bindView(R.id.ll_setting)
    private val mRlTop: RelativeLayout? by bindView(R.id.rl_main_top)
    private val mTvScaleName: TextView? by bindView(R.id.tv_scale_name)
    private val mTvUserName: TextView? by bindView(R.id.tv_user_name)
    private val mIvUserName: ImageView? by bindView(R.id.iv_user_name)
    private val mTvUserManager: TextView? by bindView(R.id.tv_user_manager)

    private val mLlWeightChange: LinearLayout? by bindView(R.id.ll_weight_change)
    private val mIvWeightChange: ImageView? by bindView(R.id.iv_weight_change)
    private val mTvWeightChange: TextView? by bindView(R.id.tv_weight_change)

    private val mCpbWeight: ColorfulWithSmallCircleProgressBar? by bindView(R.id.cpb_weight)
    private val mTvWeight: RiseNumberTextView? by bindView(R.id.tv_weight)

    private val mLlFatChange: LinearLayout? by bindView(R.id.ll_bodyfat_change)
    private val mIvFatChange: ImageView? by bindView(R.id.iv_bodyfat_change)
    private val mTvFatChange: TextView? by bindView(R.id.tv_bodyfat_change)
    private val mTvFat: TextView? by bindView(R.id.tv_bodyfat)

    private val mTvScore: TextView? by bindView(R.id.tv_bodyscore)
    private val mIvWeightLevel: ImageView? by bindView(R.id.iv_weight_level)
    private val mTvFatInfo: TextView? by bindView(R.id.tv_fat_info)

    private val mLlFatAdvice: LinearLayout? by bindView(R.id.ll_fat_advice)
    private val mTvFatResult: TextView? by bindView(R.id.tv_fat_result)
    private val mTvFatContent: TextView? by bindView(R.id.tv_fat_content)

    private val mLlBodyAdvice: LinearLayout? by bindView(R.id.ll_body_advice)
    private val mTvBodyAdviceContent: TextView? by bindView(R.id.tv_body_advice_content)

    private val mRlStatistics: RelativeLayout? by bindView(R.id.rl_body_statistics)
    private val mRlRecord: RelativeLayout? by bindView(R.id.rl_body_record)
    private val mBtMeasurement: Button? by bindView(R.id.bt_scale_measurement)

    /** 伴生对象：统一工厂方法 */
    companion object Factory {
        /**
         * 创建实例，空字符串或 null 的参数不写入 arguments
         */
        fun newInstance(
            userId: String? = "",
            mac: String? = "",
            scaleName: String? = "",
            isShowAnim: Boolean,
        ): BFSScaleMainFragment {
            // Only non-empty strings are put into the bundle, so onViewReady gets null for any
            // that are left out.
            val fragment = BFSScaleMainFragment()
            val bundle = Bundle()
            if (!userId.isNullOrEmpty()) {
                bundle.putString("app_scale_user_id", userId)
            }
            if (!mac.isNullOrEmpty()){
                bundle.putString("app_scale_mac", mac)
            }
            if (!scaleName.isNullOrEmpty()) {
                bundle.putString("app_scale_record_id", scaleName)
            }
            // Always stored; isDefaultEnabled reads it back.
            bundle.putBoolean("is_show_card_anim", isShowAnim)
            fragment.arguments = bundle
            return fragment
        }

    }

    // ==================== JaneCard hooks ====================

    private var cardAnimEnabled = false
    private var headerAnim4 = JaneCardHeaderView.JaneCardAnim.BODY_SCALE
    private val cardConfig4 = BaseJaneCardFragment.CardConfig(false, false, false, false, false)
    /**
     * The card's close action dismisses this fragment.
     */
    private val mCloseClickListener: () -> Unit = { dismiss() }

    /**
     * Uses the stored animation flag, or false when arguments or the key are missing.
     */
    override fun isDefaultEnabled(): Boolean = arguments?.getBoolean("is_show_card_anim", cardAnimEnabled) ?: cardAnimEnabled
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = headerAnim4
    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker) = maker.ringPalette.ringFatScale
    override fun getCloseAction(): (() -> Unit)? = mCloseClickListener
    override fun getCardConfig(): BaseJaneCardFragment.CardConfig = cardConfig4
    /**
     * Event bus registration must be on for addUserEvent to receive AddUserEvent.
     */
    override fun isEventBusEnabled(): Boolean = true
}

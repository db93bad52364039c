/*
 * Collects a body fat scale user's profile (nickname, gender, birthday, height and an optional
 * primary-account flag) on a card, then either creates a new user or updates an existing one
 * through UserEditPresenter. newInstance stores the user id, scale MAC and animation flag as
 * arguments. onViewReady reads them: with no user id it runs in add mode and may prefill from the
 * signed-in account, and with an id it asks the presenter to load the user, which comes back
 * through showUserForEdit. The gender popup, the birthday picker result, validateInput and the
 * save click all share the gender, birthday, age, userEntity and isEditMode fields. The presenter
 * reports back through onUserCreated, which moves to the connect or scale card, and onUserUpdated,
 * which closes this card.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ralnevex.common.account.UserManager
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.activity.BFSAddTestDataActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.settings.activity.BirthdayActivity
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.switchbutton.SwitchButton
import com.ralnevex.widget.toast.ToastUtil
import app.dao.DaoUtils
import app.bodyfat.measure.UserEditPresenter
import app.bodyfat.measure.UserEditView
import app.stats.upload.StatsUploader
import kotterknife.bindView
import java.util.Calendar
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * 设置使用者信息
 */
class BFSUserInfoFragment : BaseJaneCardFragment<UserEditPresenter>(), UserEditView,
    View.OnClickListener {

    companion object {
        /**
         * @param userId 存在 则为编辑 不存在为添加
         */
        fun newInstance(
            userId: String? = "", scaleMac: String? = "", isShowCardAnim: Boolean,
        ): BFSUserInfoFragment {
            val fragment: BFSUserInfoFragment = BFSUserInfoFragment()
            val bundle: Bundle = Bundle()
            // The keys "scale_user_id", "scale_mac" and "is_show_card_anim" must match the ones
            // read back in onViewReady, or the card silently falls back to add mode, no MAC and no
            // animation.
            bundle.putString("scale_user_id", userId)
            bundle.putString("scale_mac", scaleMac)
            bundle.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * One instance built once and handed out by getCardConfig on every call.
     */
    private val cardConfig = BaseJaneCardFragment.CardConfig(false, false, false, false, false)

    override fun getCardConfig(): BaseJaneCardFragment.CardConfig {
        return cardConfig
    }

    /**
     * Each view is looked up by id in R.layout.fragment_bfsuserinfo. They are declared nullable,
     * so every use below goes through a safe call.
     */
    private val mTvBodyFatScaleTitle: TextView? by bindView(R.id.tv_title)

    private val mTvDesc: TextView? by bindView(R.id.tv_desc)

    private val mEtName: EditText? by bindView(R.id.et_nike)

    private val mRlGender: RelativeLayout? by bindView(R.id.rl_gender)

    private val mTvGenderHint: TextView? by bindView(R.id.tv_gender_hint)

    private val mTvGender: TextView? by bindView(R.id.tv_gender)

    private val mRlBirthday: RelativeLayout? by bindView(R.id.rl_birthday)

    private val mTvBirthday: TextView? by bindView(R.id.tv_birthday)

    private val mTvHeightUnit: TextView? by bindView(R.id.tv_height_unit)

    private val mEtHeight: EditText? by bindView(R.id.et_height)

    private val mLlPrimaryAccount: LinearLayout? by bindView(R.id.ll_primary_account)

    private val mSbPrimaryAccount: SwitchButton? by bindView(R.id.sb_switch_account)

    private val mTvSave: TextView? by bindView(R.id.tv_save)

    private val mTvPrimaryAccountHint: TextView? by bindView(R.id.tv_primary_account_hint)

    private val mTvPrimaryAccount: TextView? by bindView(R.id.tv_primary_account)

    /**
     * Kept so the popup can be dismissed when it is reopened, when its save is tapped, or in
     * onDestroyView.
     */
    var genderPwindow: PopupWindow? = null
    /**
     * Holds "M" or "F" once set by the account prefill, showUserForEdit or the popup's save
     * button. It stays null otherwise, and validateInput then rejects the save.
     */
    var gender: String? = null
    /**
     * Expected as year, month and day joined by "-": pickBirthday splits it into three integers
     * and validateInput parses it with TimeUtils.EN_YYYY_MM_DD_SDF.
     */
    var birthday: String? = null
    /**
     * Written by validateInput, including on the under-18 path, so the warning dialog's confirm
     * can save it. Also copied from the loaded user in edit mode.
     */
    var age: Int = 0
    /**
     * Set only by showUserForEdit with a non-null user. In edit mode the save path mutates this
     * same object and passes it to the presenter.
     */
    var userEntity: ScaleUserEntity? = null
    /**
     * Becomes true only when showUserForEdit receives a user. The save path, the age dialog and
     * the stats report all branch on it.
     */
    var isEditMode: Boolean = false

    /**
     * Counts taps on the title toward opening the hidden test-data screen in onClick.
     */
    var clickCount: Int = 0

    /**
     * Returned by getHeaderAnim and never reassigned in this class.
     */
    private var mHeaderAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    /**
     * Returned by getCloseAction, so the header's close action ends up calling close().
     */
    private val mCloseClickListener: () -> Unit = {
        close()
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_bfsuserinfo
    }

    override fun createCardStyle(styleMaker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle? {
        return styleMaker.levelPresets.one
    }

    override fun createPresenter(): UserEditPresenter? {
        return UserEditPresenter(this)
    }

    override fun onViewReady() {
        super.onViewReady()
        //初始化标题
        mTvBodyFatScaleTitle?.text = getString(R.string.bodyfatscale_fill_userinfo_title)
        // The arguments are read here, not in newInstance's caller. scaleUserId, scaleMac and
        // showCardAnim at the bottom of the class stay at their defaults until onViewReady runs.
        scaleUserId = arguments?.getString("scale_user_id")
        scaleMac = arguments?.getString("scale_mac")
        showCardAnim = arguments?.getBoolean("is_show_card_anim", false) ?: false
        // Add mode: the gender row is clickable, and the gender text shows a dimmed placeholder
        // until a value is chosen.
        if (scaleUserId.isNullOrEmpty()) {
            mRlGender?.isEnabled = true
            this.setContentRes(R.string.bodyfatscale_fill_userinfo_des)
            showToastRes(R.string.bodyfatscale_fill_userinfo_tts)
            mTvDesc?.text = context?.resources
                ?.getString(R.string.bodyfatscale_fill_userinfo_des1)
            mTvGenderHint?.text = context?.resources
                ?.getString(R.string.bodyfatscale_fill_userinfo_gender_inputhint1)
            mTvGender?.text = context?.resources
                ?.getString(R.string.bodyfatscale_fill_userinfo_gender_inputhint3)
            mTvGender?.setTextColor(ContextCompat.getColor(
                context!!,
                R.color.br_white_a30
            ))
            // When no scale user exists yet, the first one is prefilled from the signed-in
            // account. When users exist, the primary-account row is shown only if none of them is
            // primary. In the first-user branch the row keeps whatever visibility the layout gives
            // it.
            val emptyUserList = DaoUtils.getBodyFatManager().allUsers
            if (emptyUserList == null || emptyUserList.isEmpty()) {
                // 第一个用户 默认回填账号信息
                val userInfo = UserManager.getUser()
                if (!userInfo.name.isNullOrEmpty()) {
                    mEtName?.setText(userInfo.name)
                }
                if (!userInfo.sex.isNullOrEmpty()) {
                    // The sex is compared in upper case, so "m" and "M" both map to "M". Any other
                    // value leaves gender null, and the user must then pick one in the popup.
                    when (userInfo.sex?.uppercase()) {
                        "M" -> {
                            gender = "M"
                            mTvGender?.text = context?.resources
                                ?.getString(R.string.myphone_sex_men)
                            mTvGender?.setTextColor(ContextCompat.getColor(
                                context!!,
                                R.color.br_white_a80
                            ))
                        }

                        "F" -> {
                            gender = "F"
                            mTvGender?.text = context?.resources
                                ?.getString(R.string.myphone_sex_woman)
                            mTvGender?.setTextColor(ContextCompat.getColor(
                                context!!,
                                R.color.br_white_a80
                            ))
                        }
                    }
                }

                if (!userInfo.birthday.isNullOrEmpty()) {
                    mTvBirthday?.text = userInfo.birthday
                    mTvBirthday?.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.br_white_a80
                    ))
                    // Storing the birthday as well as showing it lets validateInput pass without
                    // reopening the picker.
                    birthday = userInfo.birthday
                }
            } else {  //新增为其他用户时，若已存在主账号则不在显示主账号入口
                if (DaoUtils.getBodyFatManager().hasPrimaryAccount()) {
                    mLlPrimaryAccount?.isVisible = false
                } else {
                    mLlPrimaryAccount?.isVisible = true
                }
            }
        } else {
            // Edit mode: the gender row is disabled, so sex cannot be changed here. The fields are
            // filled only after the presenter answers loadUserForEdit by calling showUserForEdit.
            mRlGender?.isEnabled = false
            mTvDesc?.text = context?.resources
                ?.getString(R.string.bodyfatscale_fill_userinfo_des2)
            mTvGenderHint?.text = context?.resources
                ?.getString(R.string.bodyfatscale_fill_userinfo_gender_inputhint2)
            mTvBirthday?.setTextColor(ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            ))
            mTvGender?.setTextColor(ContextCompat.getColor(context!!,
                R.color.br_white_a60))
            // scaleUserId is non-null here, because the branch is entered only when isNullOrEmpty
            // is false.
            presenter?.loadUserForEdit(scaleUserId!!)
        }
    }

    override fun initData() {
        super.initData()
        if (mTvPrimaryAccountHint != null) {
            // The hint text names the activated organisation's app name, falling back to
            // R.string.ai_name when there is no activation info or no name.
            val busVal = UserManager.getUser().activateInfo
            val aiBunusName = busVal?.orgAppName ?: getString(R.string.ai_name)
            mTvPrimaryAccountHint?.text = getString(R.string.bodyfatscale_fill_userinfo_primaryaccount_hint,
                aiBunusName)
        }
        if (mTvPrimaryAccount != null) {
            val busVal = UserManager.getUser().activateInfo
            val aiBunusName = busVal?.orgAppName ?: getString(R.string.ai_name)
            mTvPrimaryAccount?.text = getString(R.string.bodyfatscale_fill_userinfo_primaryaccount,
                aiBunusName)
        }
        // All four clickable views share this fragment as their listener and are told apart in
        // onClick.
        mRlGender?.setOnClickListener(this)
        mRlBirthday?.setOnClickListener(this)
        mTvSave?.setOnClickListener(this)
        mTvBodyFatScaleTitle?.setOnClickListener(this)
        mEtHeight?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int) {
                // The height unit label is shown only while the height field contains text, and it
                // is hidden again when the field is cleared.
                if (charSequence.isNullOrEmpty()) {
                    mTvHeightUnit?.isVisible = false
                } else {
                    mTvHeightUnit?.isVisible = true
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }

    /**
     * 显示要编辑的用户
     */
    override fun showUserForEdit(user: ScaleUserEntity?, hasPrimaryAccount: Boolean) {
        // A null user is ignored, so isEditMode stays false and a later save would take the create
        // path.
        if (null != user) {
            userEntity = user
            isEditMode = true
            mEtName?.setText(user.nike)
            // user.sex is upper-cased directly. Only "M" or "F" set gender; any other value leaves
            // gender as it was.
            when (user.sex.uppercase()) {
                "M" -> {
                    gender = "M"
                    mTvGender?.text = context?.resources
                        ?.getString(R.string.myphone_sex_men)
                    mTvGender?.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.br_white_a50
                    ))
                }

                "F" -> {
                    gender = "F"
                    mTvGender?.text = context?.resources
                        ?.getString(R.string.myphone_sex_woman)
                    mTvGender?.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.br_white_a50
                    ))
                }
            }
            mTvBirthday?.text = user.birthDay
            mTvBirthday?.setTextColor(ContextCompat.getColor(
                context!!,
                R.color.br_white_a80
            ))
            birthday = user.birthDay
            // The stored age is kept so that the unchanged check in onClick compares the
            // recomputed age against it.
            age = user.age
            mEtHeight?.setText(user.height.toString())
            //已存在主账号则不显示主账号入口
            if (null != mLlPrimaryAccount) {
                // 普通用户且已存在主账号时隐藏主账号入口
                val isShowPrimary = user.type == ScaleUserEntity.USER_TYPE_DEFAULT && hasPrimaryAccount
                // The row is hidden only for an ordinary user when some primary account already
                // exists. A primary user, or an ordinary user with no primary account anywhere,
                // still sees the row and can change the type.
                mLlPrimaryAccount?.isVisible = !isShowPrimary
            }
        }
    }

    /**
     * The checks run in order: nickname, gender, birthday, height, then age. The first failure
     * shows its toast and returns false, and success also leaves this.age set for the save.
     */
    private fun validateInput(): Boolean {
        val nike = mEtName?.text.toString()
        if (nike.isEmpty()) {
            ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_nike_hint1)
            return false
        }
        // The nickname allows at most 15 characters, and isValidNike must accept it. For example,
        // a 16-character name, or one containing a space or punctuation, is rejected with the same
        // toast.
        if (nike.length > 15 || !isValidNike(nike)) {
            ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_nike_hint2)
            return false
        }
        if (gender.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_gender_inputhint3)
            return false
        }
        if (birthday.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_birthday_inputhint)
            return false
        }
        val height = mEtHeight?.text.toString()
        if (height.isEmpty()) {
            ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_height_hint1)
            return false
        }
        // Height must be an integer from 100 to 220 inclusive: 99 and 221 are rejected, 100 and
        // 220 pass.
        if (height.toInt() < 100 || height.toInt() > 220) {
            ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_height_hint2)
            return false
        }
        // Age starts as the difference between the current year and the birth year, calendar
        // fields read in a fixed GMT+8 zone. The month and day differences decide only the
        // boundary checks at 18 and 80; the stored age is always the plain year difference.
        if (!birthday.isNullOrEmpty()) {
            val birthDate = TimeUtils.string2Date(birthday, TimeUtils.EN_YYYY_MM_DD_SDF.get())
            val birthdayCalendar = Calendar.getInstance()
            birthdayCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"))
            birthdayCalendar.setTime(birthDate)
            val nowYear: String = TimeUtils.getCurYear()
            val age = nowYear.toInt() - birthdayCalendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so one more is subtracted before comparing with
            // TimeUtils.getCurMonth(). A negative month or date means this year's birthday has not
            // come yet.
            val month: Int = TimeUtils.getCurMonth() -
                    birthdayCalendar.get(Calendar.MONTH) - 1
            val date: Int = TimeUtils.getCurDayOFMonthInt() -
                    birthdayCalendar.get(Calendar.DAY_OF_MONTH)
            // Under 18 shows the warning dialog and returns false, leaving the dialog's confirm
            // button to save. Example: a year difference of 18 with the birth month still ahead
            // gives month < 0, which counts as under 18.
            if (age < 18 || (age == 18 && (month < 0 || (month == 0 && date < 0)))) {
                showAgeWarning()
                this.age = age
                return false
            } else if (age > 80 || (age == 80 && (month > 0 || (month == 0 && date >= 0)))) {
                ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_age_hint2)
                return false
            }
            this.age = age
        }
        return true
    }

    private fun isValidNike(nike: String): Boolean {
        val regex = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$" // 数字、字母、汉字
        // The pattern allows only ASCII letters, digits and CJK unified ideographs. The + also
        // rejects an empty string, though validateInput checks for emptiness first.
        return Pattern.compile(regex).matcher(nike).matches()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 303 is the one pickBirthday uses for every launch of BirthdayActivity. A
        // result with a missing or empty birthday leaves the current value unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 303) {
            val birthday = data?.getStringExtra("birthday")
            if (!birthday.isNullOrEmpty()) {
                this.birthday = birthday
                mTvBirthday?.text = birthday
                mTvBirthday?.setTextColor(ContextCompat.getColor(
                    context!!,
                    R.color.br_white_a80
                ))
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks that ClickUtil.isClick() reports as false are dropped entirely, including title
        // taps, so they do not advance clickCount.
        if (!ClickUtil.isClick()) {
            return
        }
        if (v == mTvBodyFatScaleTitle) {
            // The post-increment compares the old value, so taps one to five see 0 to 4, and the
            // sixth sees 5, resets the counter and opens the test page. It opens only when an
            // edited user is loaded.
            if (clickCount++ >= 5) {  // 连续点击6次。 跳转内部测试页面。
                clickCount = 0
                val user = userEntity
                if (null != user) BFSAddTestDataActivity.start(context!!,
                    user.appUid,
                    user.sex,
                    user.age,
                    user.height,
                    scaleMac)
            }
        } else if (v == mRlGender) {
            showGenderPopup()
        } else if (v == mRlBirthday) {
            pickBirthday()
        } else if (v == mTvSave) {
            // Nothing is saved when validation fails. Under 18, the save continues from the
            // warning dialog instead.
            if (validateInput()) {
                if (isEditMode) {
                    val user = userEntity
                    if (null != user) {
                        // In edit mode each field is compared with the loaded user, and only
                        // differing fields are written. If nothing changed, onUserUpdated is
                        // called directly and the card closes without a presenter call.
                        var isChanged = false
                        if (user.nike != mEtName?.text.toString()) {
                            user.nike = mEtName?.text.toString()
                            isChanged = true
                        }
                        if (user.sex != gender) {
                            user.sex = gender
                            isChanged = true
                        }
                        if (user.birthDay != birthday) {
                            user.birthDay = birthday
                            isChanged = true
                        }
                        if (user.age == null || user.age != age) {
                            user.age = age
                            isChanged = true
                        }
                        // validateInput has already confirmed that this text is an integer from
                        // 100 to 220.
                        val height = mEtHeight?.text.toString().toInt()
                        if (user.height == null || user.height != height) {
                            user.height = mEtHeight?.text.toString().toInt()
                            isChanged = true
                        }
                        //判断是否修改了类型
                        if (mLlPrimaryAccount?.visibility == View.VISIBLE) {
                            var userType = ScaleUserEntity.USER_TYPE_DEFAULT
                            if (mSbPrimaryAccount?.isChecked == true) {
                                userType = ScaleUserEntity.USER_TYPE_PRIMARY_ACCOUNT
                            }
                            if ((user.type == null) || (user.type != userType)) {
                                user.type = userType
                                isChanged = true
                            }
                        }
                        if (isChanged) {
                            presenter?.updateUser(user)
                        } else {
                            onUserUpdated()
                        }
                    }
                } else {
                    // gender!! and birthday!! hold because validateInput returned true only after
                    // checking both were non-empty.
                    var newUserType = ScaleUserEntity.USER_TYPE_DEFAULT
                    if (mSbPrimaryAccount?.isChecked == true) {
                        newUserType = ScaleUserEntity.USER_TYPE_PRIMARY_ACCOUNT
                    }
                    presenter?.createUser(mEtName?.text.toString(),
                        gender!!,
                        birthday!!,
                        age,
                        mEtHeight?.text.toString().toInt(),
                        newUserType)
                }
            }
            // This is reported on every save tap that passes the click gate, whether or not
            // validation succeeded. "1" marks edit mode and "0" marks add mode.
            if (isEditMode) {   //编辑
                StatsUploader.reportWithExtra(100202, mapOf("type" to "1"))
            } else {    //添加
                StatsUploader.reportWithExtra(100202, mapOf("type" to "0"))
            }
        }
    }

    override fun getCloseAction(): () -> Unit {
        return mCloseClickListener
    }

    override fun isDefaultEnabled(): Boolean {
        // This comes from the "is_show_card_anim" argument read in onViewReady, which defaults to
        // false.
        return showCardAnim
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim? {
        return mHeaderAnim
    }

    private fun pickBirthday() {
        try {
            // The picker opens on the current birthday when it splits into exactly three parts.
            // Otherwise it opens on the fixed default year, month and day.
            if (!birthday.isNullOrEmpty()) {
                val bDays =
                    birthday!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (bDays.size == 3) {
                    startActivityForResult(BirthdayActivity.newIntent(context,
                        bDays[0].toInt(),
                        bDays[1].toInt(),
                        bDays[2].toInt(),
                        BirthdayActivity.defaultFlag),
                        303)
                } else {
                    startActivityForResult(BirthdayActivity.newIntent(context,
                        1960,
                        1,
                        1,
                        BirthdayActivity.defaultFlag),
                        303)
                }
            } else {
                startActivityForResult(BirthdayActivity.newIntent(context,
                    1960,
                    1,
                    1,
                    BirthdayActivity.defaultFlag),
                    303)
            }
        } catch (e: Exception) {
            // A part that fails toInt, or any other exception, falls back to opening the picker on
            // the default values.
            e.printStackTrace()
            startActivityForResult(BirthdayActivity.newIntent(context,
                1960,
                1,
                1,
                BirthdayActivity.defaultFlag),
                303)
        }
    }

    private fun showAgeWarning() {
        // Confirming saves anyway using the age validateInput stored; cancelling does nothing, so
        // the user can correct the birthday. Unlike the save click, the edit path here overwrites
        // every field and always calls updateUser, with no change detection.
        MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(resources.getString(R.string.bodyfatscale_fill_userinfo_age_hint1))
            .setCancelTextColor(R.color.br_color_323232)
            .setOKTextColor(R.color.br_color_323232)
            .setCancelable(true)
            .setCancelStr(resources.getString(R.string.phone_back_modify))
            .setOKStr(resources.getString(R.string.bodyfatscale_fill_userinfo_age_continue))
            .positiveListener(View.OnClickListener {
                if (isEditMode) {
                    val user = userEntity
                    if (user != null) {
                        user.nike = mEtName?.text.toString()
                        user.sex = gender
                        user.birthDay = birthday
                        user.age = age
                        user.height = mEtHeight?.text.toString().toInt()
                        //判断是否修改了类型
                        if (mLlPrimaryAccount?.visibility == View.VISIBLE) {
                            var userType = ScaleUserEntity.USER_TYPE_DEFAULT
                            if (mSbPrimaryAccount?.isChecked == true) {
                                userType = ScaleUserEntity.USER_TYPE_PRIMARY_ACCOUNT
                            }
                            user.type = userType
                        }
                        presenter?.updateUser(user)
                    }
                } else {
                    var newUserType = ScaleUserEntity.USER_TYPE_DEFAULT
                    if (mSbPrimaryAccount?.isChecked == true) {
                        newUserType = ScaleUserEntity.USER_TYPE_PRIMARY_ACCOUNT
                    }
                    presenter?.createUser(mEtName?.text.toString(),
                        gender!!,
                        birthday!!,
                        age,
                        mEtHeight?.text.toString().toInt(),
                        newUserType)
                }
            })
            .negativeListener(View.OnClickListener { })
            .build()
            .show()
    }

    /**
     * A new user with no scales stored goes to the connect flow. Otherwise it goes to the scale
     * main card, with an empty MAC when none was passed in.
     */
    override fun onUserCreated(scaleUserId: String) {
        // 没有秤时进入扫描添加秤
        val scales = DaoUtils.getBodyFatManager().allScales
        if (scales == null || scales.isEmpty()) {
            showCard(BFSConnectFragment.newInstance(scaleUserId,
                startFrom = "start_from_add_user", isShowCardAnim = true))
        } else {
            showCard(BFSScaleMainFragment.newInstance(scaleUserId, scaleMac ?: "", isShowAnim = true))
        }
    }

    override fun onUserUpdated() {
        // Reached both from the presenter and from onClick when nothing changed, so saving an
        // unchanged user still closes the card.
        close()
    }

    override fun onDestroyView() {
        // The popup is dismissed before the view goes away, so it does not outlive the fragment's
        // window.
        genderPwindow?.dismiss()
        genderPwindow = null
        super.onDestroyView()
    }

    private fun showGenderPopup() {
        // Any existing popup is dismissed and dropped, so the null check below always passes and a
        // fresh popup is built on each open.
        if (genderPwindow != null) {
            genderPwindow?.dismiss()
            genderPwindow = null
        }
        if (genderPwindow == null) {
            val container = LayoutInflater.from(context!!).inflate(
                R.layout.pop_bfsuserinfo_gender,
                null,
                false
            )
            val maleText = container.findViewById<View>(R.id.tv_pop_gender_m) as TextView
            val femaleText = container.findViewById<View>(R.id.tv_pop_gender_f) as TextView
            val saveText = container.findViewById<View>(R.id.tv_pop_gender_save)

            // This is a local draft. Tapping male or female changes only this value and the
            // highlight colours, and gender is committed only by the popup's save button.
            var selectedGender: String? = gender

            // init gender status
            when (selectedGender?.uppercase()) {
                "M" -> {
                    maleText.setTextColor(ContextCompat.getColor(context!!,
                        R.color.br_color_00b6ff))
                    femaleText.setTextColor(ContextCompat.getColor(context!!,
                        R.color.br_colorTitle))
                }

                "F" -> {
                    femaleText.setTextColor(ContextCompat.getColor(context!!,
                        R.color.br_color_00b6ff))
                    maleText.setTextColor(ContextCompat.getColor(context!!,
                        R.color.br_colorTitle))
                }
            }

            // Save copies the draft into gender and updates the row's text. If no option was ever
            // picked, gender stays null and the text is unchanged.
            saveText.setOnClickListener(View.OnClickListener {
                gender = selectedGender
                when (gender?.uppercase()) {
                    "M" -> {
                        mTvGender?.text = context?.resources
                            ?.getString(R.string.myphone_sex_men)
                        mTvGender?.setTextColor(ContextCompat.getColor(
                            context!!,
                            R.color.br_white_a80
                        ))
                    }

                    "F" -> {
                        mTvGender?.text = context?.resources
                            ?.getString(R.string.myphone_sex_woman)
                        mTvGender?.setTextColor(ContextCompat.getColor(
                            context!!,
                            R.color.br_white_a80
                        ))
                    }
                }
                genderPwindow?.dismiss()
                genderPwindow = null
            })

            maleText.setOnClickListener(View.OnClickListener {
                selectedGender = "M"
                maleText.setTextColor(ContextCompat.getColor(context!!,
                    R.color.br_color_00b6ff))
                femaleText.setTextColor(ContextCompat.getColor(context!!,
                    R.color.br_colorTitle))
                // The row's text colour brightens as soon as an option is tapped, even though its
                // text changes only on save.
                mTvGender?.setTextColor(ContextCompat.getColor(context!!,
                    R.color.br_white_a80))
            })

            femaleText.setOnClickListener(View.OnClickListener {
                selectedGender = "F"
                femaleText.setTextColor(ContextCompat.getColor(context!!,
                    R.color.br_color_00b6ff))
                maleText.setTextColor(ContextCompat.getColor(context!!,
                    R.color.br_colorTitle))
                mTvGender?.setTextColor(ContextCompat.getColor(context!!,
                    R.color.br_white_a80))
            })

            // The popup spans the full width (-1 is LayoutParams.MATCH_PARENT) and the real screen
            // height minus the navigation bar, if one is present. It is created focusable.
            val navigationBarHeight: Int
            if (ScreenUtil.hasNavigationBar(getActivity()!!)) {
                navigationBarHeight = ScreenUtil.getNavigationBarHeight(getContext())
            } else {
                navigationBarHeight = 0
            }
            this.genderPwindow = PopupWindow(container,
                -1,
                ScreenUtil.getRealScreenHeight(getContext()) - navigationBarHeight,
                true)
            genderPwindow!!.setTouchable(true)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // Disabling clipping lets the popup window extend beyond the usual screen bounds,
                // so it can cover the status bar area when shown at the top.
                genderPwindow?.setClippingEnabled(false)
            }
            genderPwindow?.setSoftInputMode(16)
            // A background drawable is set because PopupWindow on older platforms needs one before
            // outside touches and the back key can dismiss it.
            genderPwindow?.setBackgroundDrawable(BitmapDrawable())
            genderPwindow?.showAtLocation(activity!!.window.decorView,
                Gravity.TOP,
                0,
                0)
        }
    }

    /**
     * These are filled from the arguments in onViewReady. scaleMac is passed on to the test-data
     * screen and to the scale main card after a user is created.
     */
    var scaleUserId: String? = null
    var scaleMac: String? = null

    /**
     * Read from the arguments in onViewReady and returned by isDefaultEnabled.
     */
    var showCardAnim: Boolean = false
}

/*
 * Collects a new body fat scale user's nickname, gender, birthday and height in a sliding bottom
 * sheet and passes them to AddUserPresenter to create the user. Guest mode, read from the launch
 * intent, changes the title and hint and hides the primary-account option. The birthday arrives
 * from BirthdayActivity through onActivityResult and is kept in a field. Confirming runs
 * checkInput, which validates in a fixed order and then calls submitUser. The presenter answers
 * through showNewUser or showUserAdded, which post an AddUserEvent and finish; hiding the sheet
 * also finishes the activity.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.event.AddUserEvent
import com.ralnevex.main.function.main.widget.MainFrameLayout
import com.ralnevex.main.function.settings.activity.BirthdayActivity
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.switchbutton.SwitchButton
import com.ralnevex.widget.toast.ToastUtil
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern
import kotterknife.bindOptionalView
import app.bodyfat.measure.AddUserPresenter
import app.bodyfat.measure.AddUserView

class AddUserActivity : BaseActivity<AddUserPresenter>(), AddUserView, View.OnClickListener {
  private val mRootView by bindOptionalView<MainFrameLayout>(R.id.mfl_view)
  private val mSlContent by bindOptionalView<ScrollView>(R.id.sl_content)
  private val mIvHideBottomView by bindOptionalView<View>(R.id.iv_hide_bottom_view)
  private val mTvTitle by bindOptionalView<TextView>(R.id.tv_title)
  private val mTvAddGuestModeHint by bindOptionalView<TextView>(R.id.tv_add_guest_mode_hint)
  private val mEtName by bindOptionalView<EditText>(R.id.et_nike)
  private val mRlBirthday by bindOptionalView<RelativeLayout>(R.id.rl_birthday)
  private val mTvBirthday by bindOptionalView<TextView>(R.id.tv_birthday)
  private val mTvHeightUnit by bindOptionalView<TextView>(R.id.tv_height_unit)
  private val mEtHeight by bindOptionalView<EditText>(R.id.et_height)
  private val mLlPrimaryAccount by bindOptionalView<LinearLayout>(R.id.ll_primary_account)
  private val mSbPrimaryAccount by bindOptionalView<SwitchButton>(R.id.sb_switch_account)
  private val mLlMale by bindOptionalView<View>(R.id.ll_male)
  private val mIvMale by bindOptionalView<ImageView>(R.id.iv_male)
  private val mTvMale by bindOptionalView<TextView>(R.id.tv_male)
  private val mLlFemale by bindOptionalView<View>(R.id.ll_female)
  private val mIvFemale by bindOptionalView<ImageView>(R.id.iv_female)
  private val mTvFemale by bindOptionalView<TextView>(R.id.tv_female)
  private val mTvCancel by bindOptionalView<TextView>(R.id.tv_cancel)
  private val mTvSure by bindOptionalView<TextView>(R.id.tv_sure)
  private val mTvPrimaryAccountHint by bindOptionalView<TextView>(R.id.tv_primary_account_hint)
  private val mTvPrimaryAccount by bindOptionalView<TextView>(R.id.tv_primary_account)

  /**
   * Switched between "M" and "F" only by the gender rows in onClick, and passed unchanged to
   * createUser.
   */
  private var gender = "M"
  /**
   * Null until BirthdayActivity returns a non-empty value. checkInput rejects an empty birthday
   * before submitUser runs, which is what makes the later `!!` hold.
   */
  private var birthday: String? = null
  /**
   * Whole-year difference set by checkInput. It is also set before the under-18 dialog, so a
   * submit from that dialog sends it.
   */
  private var age = 0

  /**
   * Read from the intent on every access and defaults to false; newIntent writes this extra.
   */
  private val isGuestMode: Boolean
    get() = intent.getBooleanExtra("key_is_guest_mode", false)

  override fun getStatusBarColor(): Int {
    return android.R.color.transparent
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_add_user
  }

  override fun createPresenter(): AddUserPresenter {
    return AddUserPresenter(isGuestMode, this)
  }

  public override fun initView() {
    if (isGuestMode) {
      mTvTitle?.setText(R.string.body_fat_scale_add_guest_mode)
      mTvAddGuestModeHint?.isVisible = true
      mLlPrimaryAccount?.isVisible = false
    } else {
      mTvTitle?.setText(R.string.body_fat_scale_add_user)
      mTvAddGuestModeHint?.isVisible = false
      // Shown only when the presenter reports no stored users. A null presenter gives `null ==
      // false`, which is false, so the row stays hidden.
      mLlPrimaryAccount?.isVisible = mPresenter?.hasStoredUsers() == false
    }
    // Falls back to the ai_name string when the user has no activation info or organisation app
    // name.
    mTvPrimaryAccountHint?.text = getString(R.string.bodyfatscale_fill_userinfo_primaryaccount_hint, UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name))
    mTvPrimaryAccount?.text = getString(R.string.bodyfatscale_fill_userinfo_primaryaccount, UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name))
    mIvHideBottomView?.setOnClickListener(this)
    mRlBirthday?.setOnClickListener(this)
    mLlMale?.setOnClickListener(this)
    mLlFemale?.setOnClickListener(this)
    mTvCancel?.setOnClickListener(this)
    mTvSure?.setOnClickListener(this)
    // The height unit label is shown only while a height is entered
    mEtHeight?.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null || s.isEmpty()) {
          mTvHeightUnit?.isVisible = false
        } else {
          mTvHeightUnit?.isVisible = true
        }
      }

      override fun afterTextChanged(s: Editable?) {}
    })

    // Touches whose raw screen point lies inside the scroll view's on-screen bounds count as
    // interceptable. getLocationOnScreen supplies the origin, so the rectangle is in the same
    // screen coordinates as rawX and rawY.
    mRootView?.setMainBottomTargetListener(object : MainFrameLayout.IMainBottomTargetListener {
      override fun canInterceptTouchEvent(ev: MotionEvent): Boolean {
        val location = IntArray(2)
        mSlContent?.getLocationOnScreen(location)
        return RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + mSlContent?.width!!).toFloat(), (location[1] + mSlContent?.height!!).toFloat()).contains(ev.rawX, ev.rawY)
      }

      // Reports whether the form can still scroll in that direction, falling back to false when
      // the view is absent.
      override fun canScrollVertically(direction: Int): Boolean {
        return mSlContent?.canScrollVertically(direction) ?: false
      }
    })
    mRootView?.setCallback(object : MainFrameLayout.ICallback {
      override fun showBottomDoneCallback() {

      }

      // Any path that hides the bottom sheet ends the activity, including the cancel button and
      // outside taps.
      override fun hideBottomDoneCallback() {
        finish()
      }

      override fun slideHideBottomActionCallback() {

      }

      override fun slideShowBottomActionCallback() {

      }

      override fun upSlidingCallback() {

      }
    })
    // Posted so the sheet is shown only after the root view has been laid out.
    mRootView?.post { mRootView?.showBottomView() }
  }

  override fun initData(savedInstanceState: Bundle?) {
  }

  /**
   * A newly created user is sent as the event's entity with a null id. showUserAdded does the
   * reverse, sending only the id.
   */
  override fun showNewUser(user: ScaleUserEntity) {
    EventBusUtils.postAsync(AddUserEvent(null, user))
    finish()
  }

  override fun showUserAdded(scaleUserId: String) {
    EventBusUtils.postAsync(AddUserEvent(scaleUserId, null))
    finish()
  }

  /**
   * Checks run in order and stop at the first failure with a toast. The order is: nickname
   * present, nickname pattern, birthday chosen, height present, height within 100 to 220
   * inclusive, then age bounds.
   */
  fun checkInput() {
    val nikeName: String = mEtName?.text.toString()
    if (nikeName.isEmpty()) {
      ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_nike_hint1)
      return
    }
    if (!isValidNickname(nikeName)) {
      ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_nike_hint2)
      return
    }
    if (birthday.isNullOrEmpty()) {
      ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_birthday_inputhint)
      return
    }
    val heightStr = mEtHeight?.text.toString()
    if (heightStr.isEmpty()) {
      ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_height_hint1)
      return
    }
    if (heightStr.toInt() < 100 || heightStr.toInt() > 220) {
      ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_height_hint2)
      return
    }
    if (!birthday.isNullOrEmpty()) {
      // The age comes from the difference between today's year, month and day and the birthday's
      // fields, read in a GMT+8 calendar.
      val d: Date = TimeUtils.string2Date(birthday, TimeUtils.EN_YYYY_MM_DD_SDF.get())
      val cal = Calendar.getInstance()
      cal.timeZone = TimeZone.getTimeZone("GMT+8:00")
      cal.time = d
      val year = cal[Calendar.YEAR]
      val month = cal[Calendar.MONTH] + 1
      val day = cal[Calendar.DATE]
      val year1 = TimeUtils.getCurYear().toInt() - year
      val month1 = TimeUtils.getCurMonth() - month
      val day1 = TimeUtils.getCurDayOFMonthInt() - day
      // A user under 18 opens a confirmation dialog instead of being rejected. For example, a year
      // difference of 18 with month difference 0 and day difference -1 opens the dialog with age
      // set to 18.
      if (year1 < 18 || year1 == 18 && (month1 < 0 || month1 == 0 && day1 < 0)) {
        showAgeDialog()
        age = year1
        return
      } else if (year1 > 80 || year1 == 80 && (month1 > 0 || month1 == 0 && day1 >= 0)) {
        ToastUtil.showCustomToast(R.string.bodyfatscale_fill_userinfo_age_hint2)
        return
      }
      // Only the year difference is stored. With a year difference of 30 and a month difference of
      // -2, age is still 30.
      age = year1
    }
    submitUser()
  }

  /**
   * Called from checkInput after validation and from the under-18 dialog's confirm button.
   */
  fun submitUser() {
    var userType = ScaleUserEntity.USER_TYPE_DEFAULT
    // Uses the same condition that made the primary-account row visible, plus the switch being on.
    if (!isGuestMode && mPresenter?.hasStoredUsers() == false && mSbPrimaryAccount?.isChecked == true) {
      userType = ScaleUserEntity.USER_TYPE_PRIMARY_ACCOUNT
    }
    mPresenter?.createUser(mEtName?.text.toString(), gender, birthday!!, age, mEtHeight?.text.toString().toInt(), userType)
  }

  fun isValidNickname(nike: String?): Boolean {
    val p = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+\$")
    val m = p.matcher(nike)
    return m.matches()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 303 is the request code that showBirthdayPicker uses for every launch.
    if (resultCode == Activity.RESULT_OK && requestCode == 303) {
      val date = data?.getStringExtra("birthday")
      if (!date.isNullOrEmpty()) {
        val bir = date
        birthday = bir
        mTvBirthday?.text = date
        // After a pick, the text takes the value colour in place of the placeholder styling.
        mTvBirthday?.setTextColor(ContextCompat.getColor(this@AddUserActivity, R.color.br_color_646464))
      }
    }
  }

  override fun onClick(v: View?) {
    // A click with a null view returns without doing anything.
    when (v?.id ?: return) {
      R.id.iv_hide_bottom_view, R.id.tv_cancel -> {
        finish()
      }

      R.id.tv_sure -> checkInput()
      R.id.rl_birthday -> showBirthdayPicker()
      // The selected gender gets its full colour and selected icon, while the other option
      // switches to its dimmed colour and plain icon.
      R.id.ll_male -> {
        gender = "M"
        mTvMale?.setTextColor(ContextCompat.getColor(this@AddUserActivity, R.color.br_color_00b6ff))
        mIvMale?.setImageResource(R.mipmap.ic_bsg_add_user_male_selected)
        mTvFemale?.setTextColor(ContextCompat.getColor(this@AddUserActivity, R.color.color_fc6e71_a30))
        mIvFemale?.setImageResource(R.mipmap.ic_bsg_add_user_female)
      }

      R.id.ll_female -> {
        gender = "F"
        mTvMale?.setTextColor(ContextCompat.getColor(this@AddUserActivity, R.color.color_00b6ff_a30))
        mIvMale?.setImageResource(R.mipmap.ic_bsg_add_user_male)
        mTvFemale?.setTextColor(ContextCompat.getColor(this@AddUserActivity, R.color.color_fc6e71))
        mIvFemale?.setImageResource(R.mipmap.ic_bsg_add_user_female_selected)
      }
    }
  }

  /**
   * Presets the picker to the stored birthday split on "-". It falls back to 1960, 1, 1 when there
   * is no birthday, when the split gives other than three parts, or when a part fails to parse.
   */
  fun showBirthdayPicker() {
    try {
      if (birthday.isNullOrEmpty()) {
        val intent = BirthdayActivity.newIntent(this@AddUserActivity, 1960, 1, 1, BirthdayActivity.defaultFlag)
        startActivityForResult(intent, 303)
      } else {
        val timeArray = birthday!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (timeArray.size == 3) {
          val year = timeArray[0].toInt()
          val month = timeArray[1].toInt()
          val day = timeArray[2].toInt()
          val intent = BirthdayActivity.newIntent(this@AddUserActivity, year, month, day, BirthdayActivity.defaultFlag)
          startActivityForResult(intent, 303)
        } else {
          val intent = BirthdayActivity.newIntent(this@AddUserActivity, 1960, 1, 1, BirthdayActivity.defaultFlag)
          startActivityForResult(intent, 303)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      val intent = BirthdayActivity.newIntent(this@AddUserActivity, 1960, 1, 1, BirthdayActivity.defaultFlag)
      startActivityForResult(intent, 303)
    }
  }

  /**
   * Confirming submits with the age checkInput already stored. Cancelling does nothing, which
   * leaves the user on the form to change the birthday.
   */
  fun showAgeDialog() {
    MDialog.Builder(this@AddUserActivity)
        .setType(MDialog.DIALOGTYPE_CONFIRM)
        .setTitleVisible(View.GONE)
        .setMessage(resources.getString(R.string.bodyfatscale_fill_userinfo_age_hint1))
        .setCancelTextColor(R.color.br_color_323232)
        .setOKTextColor(R.color.br_color_323232)
        .setCancelable(true)
        .setCancelStr(resources.getString(R.string.phone_back_modify))
        .setOKStr(resources.getString(R.string.bodyfatscale_fill_userinfo_age_continue))
        .positiveListener(object : View.OnClickListener {
          override fun onClick(v: View?) {
            submitUser()
          }
        })
        .negativeListener(NoOpClickListener)
        .build()
        .show()
  }

  /**
   * Used as the dialog's negative action so that closing the dialog has no other effect.
   */
  private object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
  }

  companion object {
    /**
     * Guest mode is off unless the caller passes true.
     */
    fun newIntent(context: Context, guestMode: Boolean = false): Intent {
      val intent = Intent(context, AddUserActivity::class.java)
      intent.putExtra("key_is_guest_mode", guestMode)
      return intent
    }
  }
}

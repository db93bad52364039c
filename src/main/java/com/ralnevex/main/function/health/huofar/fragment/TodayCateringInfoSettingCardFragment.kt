/*
 * A form card that edits the base data used for catering advice. initData wires the two sex
 * buttons and the confirm button. Once the view is ready the presenter is started, and
 * showTodayCateringInfo fills the fields from a loaded entity. The sex field is shared by loading
 * and tapping, because both go through selectSex. On confirm, submit checks the form and passes a
 * new entity to updateCateringSetting, and onRefreshDone then leaves the card.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.health.huofar.presenter.TodayCateringInfoPresenter
import app.health.huofar.view.TodayCateringInfoView
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

/**
 * Today's catering, base information: sex, birthday, height and weight, as the nutrition
 * advice needs them; confirming saves them and goes back to the catering card.
 */
class TodayCateringInfoSettingCardFragment : BaseJaneCardFragment<TodayCateringInfoPresenter>(), TodayCateringInfoView {

    private val mContainer: View? by bindOptionalView(R.id.container)
    private val mSexMale: TextView? by bindOptionalView(R.id.sex_male)
    private val mSexFemale: TextView? by bindOptionalView(R.id.sex_female)
    private val mBirthday: EditText? by bindOptionalView(R.id.et_birthday)
    private val mHeight: EditText? by bindOptionalView(R.id.et_height)
    private val mWeight: EditText? by bindOptionalView(R.id.et_weight)
    private val mConfirm: TextView? by bindOptionalView(R.id.confirm)

    /**
     * Null until a button is tapped or loaded data sets it, and submit refuses to save while it is
     * null.
     */
    private var sex: String? = null

    override fun getContainerLayoutId(): Int = R.layout.fragment_today_catering_info_setting

    override fun createPresenter() = TodayCateringInfoPresenter(this)

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.levelPresets.one

    override fun getVaryView(): View? = mContainer

    override fun initData() {
        super.initData()
        setTitleRes(R.string.today_catering_info_title)
        mSexMale?.setOnClickListener { selectSex("M") }
        mSexFemale?.setOnClickListener { selectSex("F") }
        mConfirm?.setOnClickListener {
            // Submits only when ClickUtil.isClick lets this tap through.
            if (ClickUtil.isClick()) submit()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // The presenter is started here rather than in initData, so the views it fills are already
        // bound.
        presenter?.start()
    }

    /**
     * Stores the value and highlights the matching button. A null or unknown value leaves both
     * buttons unhighlighted, and a null value makes submit reject the form.
     */
    private fun selectSex(value: String?) {
        sex = value
        mSexMale?.isSelected = value == "M"
        mSexFemale?.isSelected = value == "F"
    }

    override fun showTodayCateringInfo(todayCateringInfoEntity: TodayCateringInfoEntity) {
        selectSex(todayCateringInfoEntity.sex)
        mBirthday?.setText(todayCateringInfoEntity.birthday.orEmpty())
        // A missing height or weight leaves its field empty. Otherwise format trims a zero
        // fraction, so 170.0 shows as "170".
        mHeight?.setText(todayCateringInfoEntity.height?.let { format(it) }.orEmpty())
        mWeight?.setText(todayCateringInfoEntity.weight?.let { format(it) }.orEmpty())
    }

    /** 170.0 shows as 170, 62.5 as 62.5. */
    private fun format(value: Double): String =
        if (value == Math.floor(value)) value.toLong().toString() else value.toString()

    private fun submit() {
        val birthday = mBirthday?.text?.toString()?.trim().orEmpty()
        val height = mHeight?.text?.toString()?.trim()?.toDoubleOrNull()
        val weight = mWeight?.text?.toString()?.trim()?.toDoubleOrNull()
        if (sex == null || !BIRTHDAY.matches(birthday) || height == null || height <= 0 || weight == null || weight <= 0) {
            ToastUtil.showCustomToast(R.string.today_catering_info_incomplete)
            return
        }
        presenter?.updateCateringSetting(TodayCateringInfoEntity(birthday, sex, height, weight))
    }

    override fun onRefreshDone() {
        // Runs after the presenter finishes the update, and backs out of this card through the
        // activity.
        activity?.onBackPressed()
    }

    companion object {
        /**
         * Checks only the shape (four, two and two digits joined by hyphens) against the whole
         * trimmed text, so "1990-1-5" fails.
         */
        private val BIRTHDAY = Regex("\\d{4}-\\d{2}-\\d{2}")

        fun newInstance(): TodayCateringInfoSettingCardFragment = TodayCateringInfoSettingCardFragment()
    }
}

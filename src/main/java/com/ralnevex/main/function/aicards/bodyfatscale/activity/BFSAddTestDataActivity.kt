/*
 * Screen for entering the parameters of generated body-fat-scale test data. Launcher.start packs
 * the user's id, sex, age, height and MAC into intent extras, initData reads them back, and
 * initView wires the back row and the save button. On save, validateInput checks the five fields
 * in order; if all pass, the parsed values and user fields go to
 * MeasurePresenter.generateTestData, and the onMeasureDone callback then closes the screen.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.widget.toast.ToastUtil

import androidx.core.view.isVisible

import kotterknife.bindOptionalView

import app.bodyfat.measure.MeasurePresenter
import app.bodyfat.measure.MeasureResultView

class BFSAddTestDataActivity : BaseActivity<MeasurePresenter>(), MeasureResultView {

    companion object Launcher {
        /**
         * Age and height are nullable Ints, so Kotlin picks the Serializable overload of putExtra
         * and stores them boxed.
         */
        fun start(
            context: Context,
            userId: String?,
            userSex: String?,
            userAge: Int?,
            userHeight: Int?,
            userMac: String?
        ) {
            val intent = Intent(context, BFSAddTestDataActivity::class.java)
            intent.putExtra("key_user_id", userId)
            intent.putExtra("key_user_sex", userSex)
            intent.putExtra("key_user_age", userAge)
            intent.putExtra("key_user_height", userHeight)
            intent.putExtra("key_user_mac", userMac)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bfs_addtestdata

    override fun createPresenter(): MeasurePresenter = MeasurePresenter(this)

    /**
     * bindOptionalView yields null when the id is absent from the layout, so every view access
     * below uses safe calls.
     */
    private val mLlBack: LinearLayout? by bindOptionalView(R.id.ll_back_left)

    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)

    private val mEtSize: EditText? by bindOptionalView(R.id.et_size)

    private val mEtWeightBig: EditText? by bindOptionalView(R.id.et_weight_big)

    private val mEtWeightSmall: EditText? by bindOptionalView(R.id.et_weight_small)

    private val mEtFatBig: EditText? by bindOptionalView(R.id.et_fat_big)

    private val mEtFatSmall: EditText? by bindOptionalView(R.id.et_fat_small)

    private val mBtSave: Button? by bindOptionalView(R.id.bt_save)

    private var userId: String? = null

    private var userSex: String? = null

    private var userAge: Int? = null

    private var userHeight: Int? = null

    private var userMac: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        userId = intent.getStringExtra("key_user_id")
        userSex = intent.getStringExtra("key_user_sex")
        userMac = intent.getStringExtra("key_user_mac")
        // A missing or null age or height becomes 0 here, so these two are never null when passed
        // to the presenter.
        userAge = intent.getIntExtra("key_user_age", 0)
        userHeight = intent.getIntExtra("key_user_height", 0)
    }

    override fun initView() {
        mLlBack?.run {
            this.isVisible = true
        }
        mTvTitle?.run {
            text = resources.getString(R.string.bfs_test_add_title)
        }
        mLlBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mBtSave?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (validateInput()) {
                    // Runs only after validateInput passes, so every field is non-empty and within
                    // range before this second parse; with no presenter the call is skipped.
                    getPresenter()?.generateTestData(
                        mEtSize?.text.toString().toInt(),
                        mEtWeightBig?.text.toString().toInt(),
                        mEtWeightSmall?.text.toString().toInt(),
                        mEtFatBig?.text.toString().toInt(),
                        mEtFatSmall?.text.toString().toInt(),
                        userId,
                        userSex,
                        userAge,
                        userHeight,
                        userMac
                    )
                }
            }
        })
    }

    /**
     * Closes the screen once the MeasureResultView callback reports the measurement done.
     */
    override fun onMeasureDone() {
        finish()
    }

    /**
     * Stops at the first failing check, shows its toast and returns false. Rules: size is
     * non-empty; the heavier weight is non-empty and at most 150; the lighter weight is non-empty
     * and at least 20; the heavier is not below the lighter; fat follows the same pattern with 50
     * and 5. Example: weights 80 and 60 pass, 160 fails the cap, and 40 over 50 fails the ordering
     * check; equal values such as 50 and 50 pass, because only a strict less-than rejects.
     */
    private fun validateInput(): Boolean {
        val dataSize = mEtSize?.text.toString()
        // The size field gets only this emptiness check; no range is enforced on it.
        if (dataSize.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_datasize_hint2)
            return false
        }
        val weightBig = mEtWeightBig?.text.toString()
        if (weightBig.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_weight_big_hint2)
            return false
        }
        // Parsed only after the emptiness check, so an empty field never reaches toInt.
        val weightBigCompare = mEtWeightBig?.text.toString().toInt()
        if (weightBigCompare > 150) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_weight_big_hint3)
            return false
        }
        val weightSmall = mEtWeightSmall?.text.toString()
        if (weightSmall.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_weight_small_hint2)
            return false
        }
        val weightSmallCompare = mEtWeightSmall?.text.toString().toInt()
        if (weightSmallCompare < 20) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_weight_small_hint3)
            return false
        }
        if (mEtWeightBig?.text.toString()
                .toInt() < mEtWeightSmall?.text.toString().toInt()
        ) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_weight_hint)
            return false
        }
        val fatBig = mEtFatBig?.text.toString()
        if (fatBig.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_fat_big_hint2)
            return false
        }
        val fatBigCompare = mEtFatBig?.text.toString().toInt()
        if (fatBigCompare > 50) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_fat_big_hint3)
            return false
        }
        val fatSmall = mEtFatSmall?.text.toString()
        if (fatSmall.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_fat_small_hint2)
            return false
        }
        val fatSmallCompare = mEtFatSmall?.text.toString().toInt()
        if (fatSmallCompare < 5) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_fat_small_hint3)
            return false
        }
        // Example: fat values 20 and 10 pass, while 10 and 20 are rejected here.
        if (mEtFatBig?.text.toString().toInt() < mEtFatSmall?.text.toString().toInt()) {
            ToastUtil.showCustomToast(R.string.bfs_test_add_fat_hint)
            return false
        }
        return true
    }
}

/*
 * Shows a single reward item, passed in as a HealthGoodsData through launch(): a description with
 * the goods name, the goods image, a close button and a claim button. Claiming with a non-empty
 * rewardUrl opens OperateActivity's progress intent for that URL and closes this screen. A null or
 * empty URL shows an error toast and leaves the screen open. Each view binding is nullable, and
 * the setup for a view is skipped when its id is not in the layout.
 */
package com.ralnevex.main.function.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.main.function.main.entity.HealthGoodsData
import com.ralnevex.widget.toast.ToastUtil
import app.health.check.presenter.NoopPresenter
import app.image.ImageLoader
import kotterknife.bindView

/**
 * <pre>
 *     desc   领取奖励界面
 * </pre>
 *
 */
class HealthGoodsActivity : BaseActivity<NoopPresenter>() {

    /**
     * Nullable bindings let a layout without one of these ids leave that part out instead of
     * failing at setup.
     */
    val mDesc: TextView? by bindView(R.id.desc)
    val mGetGoodsNow: ImageView? by bindView(R.id.getGoodsNow)
    val mClose: ImageView? by bindView(R.id.close)
    val mGoodsDetails: ImageView? by bindView(R.id.goods_details)

    override fun initView() {
        // The data extra is required. A launch without it, other than through launch(), throws
        // here.
        val goodsExtra = intent.getParcelableExtra<HealthGoodsData>(WEEKLY_GOODS_EXTRA)!!
        val rewardId = goodsExtra.rewardId
        val goodsName = goodsExtra.goodsName
        val goodsImg = goodsExtra.goodsImg
        val rewardUrl = goodsExtra.rewardUrl

        val descView = mDesc
        if (descView != null) {
            descView.text = getString(R.string.health_goods_desc, goodsName)
        }
        val goodsDetailsView = mGoodsDetails
        if (goodsDetailsView != null) {
            // goodsImg may be null; it goes to ImageLoader as is.
            ImageLoader.loadImage(this, goodsImg, goodsDetailsView)
        }
        val closeView = mClose
        if (closeView != null) {
            closeView.setOnClickListener {
                // Going through onBackPressed makes the close button follow the same path as the
                // system back key.
                onBackPressed()
            }
        }
        val goodsNowView = mGetGoodsNow
        if (goodsNowView != null) {
            goodsNowView.setOnClickListener {
                // TextUtils.isEmpty is true for both null and "", so in the else branch rewardUrl
                // is non-null and the elvis below only satisfies the type checker.
                if (TextUtils.isEmpty(rewardUrl)) {
                    ToastUtil.showCustomToast(R.string.error_goods)
                } else {
                    startActivity(OperateActivity.createProgressIntent(this@HealthGoodsActivity, rewardUrl ?: ""))
                    // Finishing after the start keeps this screen from reappearing when the user
                    // backs out of the progress screen.
                    finish()
                }
            }
        }
    }

    override fun createPresenter() = NoopPresenter(this)

    override fun getLayoutId() = R.layout.activity_health_goods

    override fun getStatusBarColor() = android.R.color.transparent

    override fun initData(savedInstanceState: Bundle?) = Unit

    companion object HealthGoodsLauncher {

        /**
         * Written only by launch() and read only in initView, so both must use this same key.
         */
        private const val WEEKLY_GOODS_EXTRA = "d"

        fun launch(context: Activity, data: HealthGoodsData) {
            // HealthGoodsData is Parcelable, so the whole object travels as a single extra.
            context.startActivity(Intent(context, HealthGoodsActivity::class.java).putExtra(WEEKLY_GOODS_EXTRA, data))
        }
    }

}

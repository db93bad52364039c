/*
 * A preview screen for a single skin that moves it from not purchased through download to applied,
 * driven by a SkinState field that sets both the button label and what a click does. initView
 * reads the SkinEntity from the launching Intent and picks the first state. Button clicks start an
 * exchange request, start DownloadService or apply the skin. SkinDownloadEvent updates from the
 * EventBus and applyListener callbacks from SkinManager move the state forward or back. A
 * successful apply restarts MainActivity and closes this screen.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.utils.net.isNetworkAvailable
import app.image.ImageLoader
import app.net.ResultCallback
import app.exchange.entity.SkinExchangeResponseEntity
import app.health.check.presenter.NoopPresenter
import app.net.api.ApiRequests
import app.assistant.bridge.SkinManager
import app.stats.upload.StatsUploader
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.event.SkinDownloadEvent
import com.ralnevex.main.function.aicards.course.service.DownloadService
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.settings.entity.SkinEntity
import com.ralnevex.main.function.settings.event.SkinExchangeSuccessEvent
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.SkinCompatManager.SkinLoaderListener as SkinLoadListener
import androidx.core.view.isGone

class SkinPreviewActivity : BaseActivity<NoopPresenter>(), View.OnClickListener {

    /**
     * Each value picks both the button text and the action onClick runs; DOWNLOADING makes clicks
     * do nothing.
     */
    enum class SkinState {
        /** 未兑换 */
        NOT_PURCHASED,

        /** 未下载 */
        NOT_DOWNLOAD,

        /** 可使用 */
        USABLE,

        /** 下载中 */
        DOWNLOADING
    }

    private lateinit var mSkinEntity: SkinEntity

    /**
     * The initial value is USABLE and the setter skips unchanged values, so a built-in skin set to
     * USABLE in initView keeps the button's layout text. The setter reads mSkinEntity, so it must
     * not run before initView assigns it.
     */
    private var state = SkinState.USABLE
        set(value) {
            if (field == value) {
                return
            }
            field = value
            mBtChangeSkin?.text = when (value) {
                SkinState.NOT_PURCHASED ->
                    getString(R.string.click_exchange_skin, mSkinEntity.cost ?: 0)
                SkinState.NOT_DOWNLOAD ->
                    getString(R.string.click_download_skin)
                SkinState.USABLE ->
                    getString(R.string.click_change_skin)
                SkinState.DOWNLOADING ->
                    getString(R.string.click_progress_skin, 0)
            }
        }

    /**
     * Blocks a second apply while one is running. It is set in applyListener.onStart or directly
     * in the id 1 branch, and cleared on success or failure.
     */
    private var applying = false

    /**
     * Blocks overlapping exchange requests and is cleared on every callback path.
     */
    private var exchanging = false

    private val mIvClose: ImageView? by bindOptionalView(R.id.iv_close)

    private val mIvSkinPreview: ImageView? by bindOptionalView(R.id.iv_skin_preview)

    private val mBtChangeSkin: Button? by bindOptionalView(R.id.bt_change_skin)

    private val mTvTips: TextView? by bindOptionalView(R.id.tv_tips)

    private val mTvSkinDesc: TextView? by bindOptionalView(R.id.tv_skin_desc)

    override fun isToolbarEnabled() = false

    override fun getLayoutId() = R.layout.activity_skin_preview

    override fun getBackgroundColor() = android.R.color.transparent

    override fun initData(savedInstanceState: Bundle?) {
        SkinManager.instance.markSkinGuideShown()
    }

    override fun createPresenter(): NoopPresenter = NoopPresenter(this)

    override fun initView() {
        mIvClose?.setOnClickListener(this)
        mBtChangeSkin?.setOnClickListener(this)

        // This must run before the state assignment below, because the state setter reads
        // mSkinEntity.cost for the NOT_PURCHASED label.
        mSkinEntity = intent.getParcelableExtra(KEY_SKIN_DATA)

        // 1: built-in default skin, 2: built-in new year skin
        when (mSkinEntity.id) {
            1L -> {
                mIvSkinPreview?.setImageResource(R.mipmap.bg_theme_default_preview)
                mTvSkinDesc?.text = getString(R.string.skin_standard_desc)
            }
            2L -> {
                mIvSkinPreview?.setImageResource(R.mipmap.bg_theme_new_year_preview)
                mTvSkinDesc?.text = getString(R.string.skin_new_year_desc)
            }
            else -> {
                mIvSkinPreview?.let { ImageLoader.loadImage(this,
                    mSkinEntity.previewUrl,
                    R.mipmap.holder_skin_large,
                    R.mipmap.holder_skin_large, it)
                }
                mTvSkinDesc?.text = mSkinEntity.description
            }
        }

        mTvTips?.isGone = true

        // For example, surplus 3 with isDownloaded false gives NOT_DOWNLOAD, and surplus 0 on a
        // non-built-in skin gives NOT_PURCHASED.
        state = when {
            // Built-in skins are usable whatever surplus says. A null surplus counts as 0,
            // which means not purchased.
            mSkinEntity.isBuiltIn -> SkinState.USABLE
            (mSkinEntity.surplus ?: 0) > 0 -> if (mSkinEntity.isDownloaded) SkinState.USABLE else SkinState.NOT_DOWNLOAD
            else -> SkinState.NOT_PURCHASED
        }
    }

    /**
     * Does nothing unless the state is USABLE and no apply is running. Ids other than 1 report
     * their outcome through applyListener.
     */
    fun applySkin() {
        if ((state != SkinState.USABLE) || applying) {
            return
        }
        when (mSkinEntity.id) {
            1L -> {
                // This branch gets no listener callbacks, so applying is set here and never
                // cleared before the screen finishes.
                applying = true
                SkinManager.instance.markSkinChanged()
                SkinManager.instance.resetSkin()

                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            2L -> {
                SkinManager.instance.reportUnsupportedSkin(applyListener)
            }
            else -> {
                SkinManager.instance.applySkin(mSkinEntity, applyListener)
            }
        }
    }

    private fun startExchange() {
        if (exchanging) {
            return
        }
        exchanging = true
        // Falls back to 1 when the extra is missing, the same default that createIntent uses.
        val source = intent.getIntExtra(KEY_FROM, 1)
        ApiRequests.exchangeAward(mSkinEntity.id ?: 0L,
            object : ResultCallback<BaseEntity<SkinExchangeResponseEntity>> {
                override fun onSuccess(result: BaseEntity<SkinExchangeResponseEntity>?) {
                    // Only a true nested status counts as success; a null result or a null status
                    // goes to the failure branch.
                    if (result?.result?.status == true) {
                        EventBus.getDefault().post(SkinExchangeSuccessEvent())
                        StatsUploader.reportWithExtra(
                            100122,
                            mapOf("source" to source)
                        )

                        // A skin that is already downloaded becomes usable right away. Otherwise
                        // the toast confirms the exchange and the button moves on to download.
                        state = if (mSkinEntity.isDownloaded) {
                            SkinState.USABLE
                        } else {
                            ToastUtil.showCustomToast(R.string.skin_exchange_success)
                            SkinState.NOT_DOWNLOAD
                        }
                        exchanging = false
                    } else {
                        if (TextUtils.isEmpty(result?.description)) {
                            result?.description = getString(R.string.skin_exchange_fail)
                        }
                        // Sends the failure through onFail with code 200, so the server or
                        // fallback description is shown instead of the generic network error.
                        onFail(200, result?.description)
                        exchanging = false
                    }
                }

                // Code 200 shows errMsg as given. Any other code shows the generic network error
                // message.
                override fun onFail(code: Int, errMsg: String?) {
                    when (code) {
                        200 ->
                            ToastUtil.showCustomToast(errMsg)
                        else ->
                            ToastUtil.showNetworkErrorMsg()
                    }
                    exchanging = false
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_change_skin -> {
                // Clicks rejected by ClickUtil.isClick are dropped before any action runs.
                if (!ClickUtil.isClick()) {
                    return
                }
                when (state) {
                    SkinState.NOT_PURCHASED -> startExchange()
                    SkinState.NOT_DOWNLOAD -> {
                        if (isNetworkAvailable()) {
                            // Progress for this download comes back through onDownloadEvent,
                            // matched on the skin id.
                            DownloadService.startSkinDownload(applicationContext, mSkinEntity)
                            state = SkinState.DOWNLOADING
                        } else {
                            ToastUtil.showNetworkErrorMsg()
                        }
                    }
                    SkinState.USABLE -> applySkin()
                    else -> {
                    }
                }
            }
            R.id.iv_close -> finish()
        }
    }

    /**
     * Runs on the main thread and ignores events for any other skin id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(skinDownloadEvent: SkinDownloadEvent) {
        if (skinDownloadEvent.id == mSkinEntity.id) {
            // 1: in progress, 2: finished, 3: failed
            when (skinDownloadEvent.code) {
                1 -> {
                    state = SkinState.DOWNLOADING
                    // The setter returns early when the state is already DOWNLOADING, so the
                    // progress label has to be written here for every update after the first.
                    mBtChangeSkin?.text = getString(R.string.click_progress_skin, skinDownloadEvent.progress)
                }
                2 -> {
                    state = SkinState.USABLE
                    ToastUtil.showCustomToast(R.string.skin_download_success)

                    // The state is now USABLE, so applySkin's guard passes and the finished
                    // download is applied without another click.
                    applySkin()
                }
                3 -> {
                    ToastUtil.showCustomToast(R.string.skin_download_fail)
                    // Moving back to NOT_DOWNLOAD lets the next click start the download again.
                    state = SkinState.NOT_DOWNLOAD
                }
            }
        }
    }

    /**
     * Receives progress from SkinManager for non-built-in skins and for id 2.
     */
    private val applyListener = object : SkinLoadListener {
        override fun onStart() {
            applying = true
        }

        // Restarts MainActivity and closes this preview once the skin has loaded.
        override fun onSuccess() {
            mSkinEntity.id?.toLong()
            startActivity(Intent(this@SkinPreviewActivity, MainActivity::class.java))
            finish()
            applying = false
        }

        // Deletes the downloaded and the skin files so that a retry fetches fresh copies. Only
        // non-built-in skins drop back to NOT_DOWNLOAD.
        override fun onFailed(errMsg: String?) {
            applying = false

            ToastUtil.showCustomToast(R.string.skin_load_fail)

            mSkinEntity.downloadFile?.let {
                if (it.exists()) {
                    it.delete()
                }
            }

            mSkinEntity.skinFile?.let {
                if (it.exists()) {
                    it.delete()
                }
            }

            if (!mSkinEntity.isBuiltIn) {
                state = SkinState.NOT_DOWNLOAD
            }
        }
    }

    /**
     * Holds the extra keys that initView and startExchange read back.
     */
    companion object IntentBuilder {
        private const val KEY_SKIN_DATA = "skin_data"

        /** 皮肤成功兑换来源 */
        const val KEY_FROM = "key_from"

        /**
         * from is stored under KEY_FROM and later sent as the source in the exchange stats report.
         */
        fun createIntent(context: Context, data: SkinEntity, from: Int = 1): Intent =
            Intent(context, SkinPreviewActivity::class.java)
                .putExtra(KEY_SKIN_DATA, data)
                .putExtra(KEY_FROM, from)
    }
}

/*
 * Shows a step card: a seven-day chart, today's steps with distance, calories and a ring toward
 * 6000, and a map with step trail points and the current location. onViewReady requests a
 * location, asks the presenter for weekly data and the trail, and sets up the map; the presenter
 * answers through the StepWeeklyView callbacks. Main-thread EventBus events feed location fixes
 * and step refreshes. boundsBuilder, mapBounds, currentLatLng and firstLocation are shared by
 * drawStepTrail and updateLocation, so camera framing depends on which of them runs first. The map
 * view's lifecycle is forwarded from the fragment's own callbacks.
 */
package app.step.card.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.amap.api.location.CoordinateConverter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntity
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList
import com.ralnevex.main.function.aicards.step.widget.MapContainer
import com.ralnevex.main.function.aicards.step.widget.StepCardChartView
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.StepCountRefreshEvent
import com.ralnevex.main.function.main.event.StepShowUpdateEvent
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.settings.activity.SettingActivity
import com.ralnevex.router.event.LocationChangeEvent
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.progressbar.ColorfulRingProgressBar
import app.model.LocationEntity
import app.step.weekly.presenter.StepWeeklyPresenter
import app.step.weekly.view.StepWeeklyView
import base.module.step.aidl.MainNavigator
import com.ralnevex.step.util.StepFormatter
import java.io.InputStream
import androidx.core.view.isGone
import androidx.core.view.isVisible
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能描述：步数
 */
class StepCardFragment : BaseJaneCardFragment<StepWeeklyPresenter>(), StepWeeklyView {
    /**
     * 是否首次获取到的步数数据
     */
    private var stepsLoaded = false
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim? {
        return stepHeaderAnim
    }

    override fun createPresenter(): StepWeeklyPresenter {
        return StepWeeklyPresenter(this)
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringStep
    }

    /*地图操作*/
    private var aMap: AMap? = null
    /**
     * Set only by updateLocation from a fix with both coordinates; stays null before that, and
     * drawStepTrail and moveToCurrentLocation then skip the current position.
     */
    private var currentLatLng: LatLng? = null

    /*存放所有点的经纬度*/
    private var boundsBuilder = LatLngBounds.Builder()

    /**
     * 第一次定位
     */
    private var firstLocation = true

    /* 地图上经纬度范围*/
    private var mapBounds: LatLngBounds? = null

    /**
     * 标记
     */
    private var currentMarker: Marker? = null

    /**
     * Nothing is set up when there is no context; the location request comes first so a later
     * LocationChangeEvent can fill currentLatLng.
     */
    override fun onViewReady() {
        super.onViewReady()
        if (context!=null){
            LocationHelper.requestLocation(context!!)
            presenter?.loadWeeklyData()
            presenter?.loadStepTrail()
            setContentRes(R.string.today_step_status)
            setTitleRes(R.string.step_title)
            // The settings screen opens only when ClickUtil.isClick() passes.
            mGoSetting?.setOnClickListener { openSettingsIfClicked() }
            //重试
            mStatusRetry?.setOnClickListener {
                // Retry reloads only the weekly data, not the trail.
                presenter?.loadWeeklyData()
            }
            initMap()
            // Colors the "6000" goal inside the proposal text.
            highlightGoalText()
        }
    }

    /**
     * Turns the presenter's list into seven chart entries, where index 6 is today; the first call
     * per fragment instance also shows a toast, tracked by stepsLoaded.
     */
    override fun showWeeklyList(steps: List<StepCountWeeklyEntity>) {
        if (!stepsLoaded) {
            stepsLoaded = true
            showToastRes(R.string.today_step_status)
        }
        // Local count for today from the presenter, or 0 when there is no presenter.
        val curStep = presenter?.stepCount ?: 0
        var newSteps1 = steps.toMutableList()
        if (newSteps1.size > 0) {
            //如果是6个，添加第7个
            if (newSteps1.size == 6) {
                // A six-entry list gets an empty seventh entry so that index 6 exists for today's
                // value.
                newSteps1.add(StepCountWeeklyEntity())
            }
            val size = newSteps1.size
            // The loop stops after index 6, so entries past the seventh go to the chart unchanged
            // and unclamped.
            for (index in 0 until size) {
                val newNum = newSteps1[index].step
                //如果本地有数据，并且比禾数据大，则用本地最新数据
                if (index == 6 && curStep > newNum) {
                    // The larger value wins for today: a list value of 4200 with a local count of
                    // 5100 becomes 5100, while 6000 against 5100 stays 6000.
                    newSteps1[index].step = curStep
                }

                //最大限制是36000
                if (newSteps1[index].step > 36000) {
                    // Clamps every checked entry, today included, so 40000 is shown as 36000.
                    newSteps1[index].step = 36000
                }
                if (index == 6) {
                    break
                }
            }
        } else {
            // With no data, seven entries are built with null dates, all zero except the last,
            // e.g. a local count of 2500 gives 0,0,0,0,0,0,2500.
            newSteps1 = ArrayList()
            for (i in 0..6) {
                val entity = StepCountWeeklyEntity()
                entity.date = null
                if (i == 6) {
                    entity.step = curStep
                } else {
                    entity.step = 0
                }
                newSteps1.add(entity)
            }
        }

        mChartStepView?.setMData(newSteps1)
        // The header numbers use the local count, not the possibly larger or clamped chart value
        // for today.
        showStepCount(curStep)
    }

    /**
     * A null position is ignored; markers are centered on the point and cannot be dragged.
     */
    private fun addMarker(latlng: LatLng?, isCurrentPosition: Boolean) {
        if (latlng == null) {
            return
        }
        val markerOption = MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latlng)
                .draggable(false)
        if (isCurrentPosition) {
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_mylocation))
            // Only one current-position marker exists: the previous one is removed before the new
            // one is stored, while trail markers are never kept or removed here.
            if (currentMarker != null) {
                currentMarker!!.remove()
            }
            currentMarker = aMap?.addMarker(markerOption)
        } else {
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_outlocation))
            if (aMap != null) {
                aMap!!.addMarker(markerOption)
            }
        }
    }

    override fun showStepTrail(stepTrailEntityList: StepTrailEntityList) {
        drawStepTrail(stepTrailEntityList.trails)
    }

    /**
     * Points with a latitude or longitude of exactly 0.0 are skipped; each other point is marked
     * and added to boundsBuilder together with the current location.
     */
    private fun drawStepTrail(stepTrailEntityList: List<StepTrailEntity>?) {
        if (stepTrailEntityList!= null && !stepTrailEntityList.isEmpty()) {
            val size = stepTrailEntityList.size
            for (index in 0 until size) {
                val stepTrailEntity = stepTrailEntityList[index]
                if (stepTrailEntity.latitude != 0.0 && stepTrailEntity.longitude != 0.0) {
                    val latLng = LatLng(stepTrailEntity.latitude, stepTrailEntity.longitude)
                    boundsBuilder.include(latLng)
                    addMarker(latLng, false)
                }
            }
        }
        if (currentLatLng != null) {
            boundsBuilder.include(currentLatLng)
            addMarker(currentLatLng, true)
        }
        if (mapBounds == null) {
            // mapBounds is built only once, so later calls fit the camera to the first bounds even
            // though boundsBuilder keeps growing.
            mapBounds = boundsBuilder.build()
        }
        if (aMap != null) {
            // The camera fits the bounds with padding from the x50 dimension.
            aMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, resources.getDimensionPixelSize(R.dimen.x50)))
        }
        if (mMvStepTrail != null) {
            // The check is posted so it runs on a later main-thread pass, after the camera move
            // above.
            mMvStepTrail!!.post {
                //当前屏幕中心点的经纬度是否在地图数据的边界内。如果在，使用所有坐标点的路线显示。若不在，显示当前位置的中心点
                if (mMvStepTrail != null && aMap != null) {
                    // Center from the view's position plus half its size, e.g. x 0 and width 1080
                    // give 540.
                    val centerX = mMvStepTrail!!.getX() + (mMvStepTrail!!.getRight() - mMvStepTrail!!.getLeft()) / 2
                    val centerY = mMvStepTrail!!.getY() + (mMvStepTrail!!.getBottom() - mMvStepTrail!!.getTop()) / 2
                    val projection = aMap!!.projection
                    val currLatLng = projection?.fromScreenLocation(Point(centerX.toInt(), centerY.toInt()))
                    if (null == currLatLng) {
                        return@post
                    }
                    // isAMapDataAvailable reports whether AMap has map data for a coordinate.
                    val isAvailable = CoordinateConverter.isAMapDataAvailable(currLatLng.latitude, currLatLng.longitude)
                    val northeast = mapBounds?.northeast
                    val isLatlngBoundsAvailable = northeast != null && CoordinateConverter.isAMapDataAvailable(northeast.latitude, northeast.longitude)
                    //如果当前屏幕中心点的经纬度不在地图数据的边界内。直接显示中心点
                    if (!isAvailable && isLatlngBoundsAvailable) {
                        // The camera recenters on the user only when the screen center lacks map
                        // data but the northeast corner of the bounds has it.
                        moveToCurrentLocation()
                    }
                }
            }
        }
    }

    /**
     * Cancelling the spin triggers onAnimationCancel, which settles the retry icon; the shown text
     * is the fixed failure string, not msg.
     */
    override fun showError(isWhiteBg: Boolean, msg: String?) {
        mChartStepView?.let { it.isGone = true }
        mStatusContainer?.let { it.isVisible = true }
        textTransitionAnimator.cancel()
        mStatusContent?.text = getString(R.string.step_loading_fail)
    }

    /**
     * true shows the enable view and hides the disable view; false does the reverse.
     */
    override fun setLoading(isOpen: Boolean) {
        mDisableView?.let { it.isGone = isOpen }
        mEnableView?.let { it.isVisible = isOpen }
    }

    /**
     * Hides the chart and spins the retry icon while the loading text shows.
     */
    override fun showLoading(isWhiteBg: Boolean, loadingMsg: String?) {
        mChartStepView?.let { it.isGone = true }
        mStatusContainer?.let { it.isVisible = true }
        textTransitionAnimator.start()
        mStatusContent?.text = getString(R.string.step_loading)
    }

    /**
     * Reverses the status views from showLoading and showError.
     */
    override fun showContent() {
        mChartStepView?.let { it.isVisible = true }
        mStatusContainer?.let { it.isGone = true }
    }

    /**
     * 跳转权限
     */
    private fun openSettingsIfClicked() {
        // Does nothing when the fragment is detached and has no activity.
        if (ClickUtil.isClick()) {
            val activity = activity ?: return
            activity.startActivity(SettingActivity.newIntent(activity))
        }
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_step_card
    }

    /**
     * 重试图标旋转动画
     */
    private val textTransitionAnimator by lazy {
        // Animates toward 360 degrees over one second, restarting without end; the update listener
        // copies each value into the retry icon's rotation.
        val animator = ValueAnimator.ofFloat(360f)
        animator.duration = 1000
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
        animator.addUpdateListener {
            mStatusRetry?.rotation = it.animatedValue as Float
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
                // On cancel the icon eases on to 360 degrees instead of freezing at whatever angle
                // the cancel caught.
                mStatusRetry?.animate()?.rotation(360f)
                        ?.setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                        ?.start()
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        return@lazy animator
    }

    override fun getVaryView(): RelativeLayout? {
        return mLoadingTarget
    }

    /**
     * 回到当前位置
     */
    private fun moveToCurrentLocation() {
        // Needs both a map and a fix; centers first, then zooms to level 16 as two separate camera
        // moves.
        if (aMap != null && currentLatLng != null) {
            aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng!!))
            aMap!!.moveCamera(CameraUpdateFactory.zoomTo(16f))
        }
    }

    /**
     * Animations stop and map listeners are cleared before aMap is nulled, so later callbacks skip
     * map work; super runs last so the view getters still find views up to then.
     */
    override fun onDestroyView() {
        textTransitionAnimator.cancel()
        mStatusRetry?.animate()?.cancel()
        // 取消监听定位
        if (aMap != null) {
            aMap!!.setMyLocationEnabled(false)
            aMap!!.setOnMapLoadedListener(null)
            aMap!!.setOnMarkerClickListener(null)
            aMap = null
        }
        mMvStepTrail?.onDestroy()
        mMapContainer?.removeAllViews()
        try {
            // Sets View's private mContext field on the map view to null; a missing field is
            // printed and any other exception is ignored.
            val f = View::class.java.getDeclaredField("mContext")
            if (f != null) {
                f.setAccessible(true)
            }
            if (f != null) {
                f.set(mMvStepTrail, null)
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: Exception) {
        }

        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationResult(info: LocationChangeEvent) {
        // Null locations or missing coordinates are dropped in updateLocation.
        val curLocation = info.getLocation()
        updateLocation(curLocation)
    }

    override fun onPause() {
        super.onPause()
        if (null != mMvStepTrail) {
            // TextureMapView needs the host's pause, resume and save calls passed to it.
            mMvStepTrail!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (null != mMvStepTrail) {
            mMvStepTrail!!.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (null != mMvStepTrail) {
            mMvStepTrail!!.onSaveInstanceState(outState)
        }
    }

    /**
     * 高亮显示建议步数
     */
    private fun highlightGoalText() {
        // start is the first index of "6000"; the method returns early only when the proposal view
        // or its text is null. For "walk 6000 steps" the span covers indexes 5 to 9.
        val ss = SpannableString(mTvProposal?.getText())
        val builderSpanred = ForegroundColorSpan(Color.rgb(223, 118, 66))
        val start = mTvProposal?.getText()?.indexOf("6000") ?: return
        val end = (mTvProposal?.getText()?.indexOf("6000") ?: 0) + 4
        ss.setSpan(builderSpanred, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvProposal?.setText(ss)
    }

    private fun initMap() {
        // The map view needs onCreate with the saved state before getMap; onPause, onResume,
        // onSaveInstanceState and onDestroyView forward the rest of its lifecycle.
        mMvStepTrail?.onCreate(getSavedInstanceState())
        mMapContainer?.setScrollView(mScrollView)
        // The map is fetched once and kept until onDestroyView clears it.
        if (aMap == null) {
            aMap = mMvStepTrail?.getMap()
        }
        // Hides the built-in zoom buttons.
        aMap?.getUiSettings()?.setZoomControlsEnabled(false)
        aMap?.let {
            // Without a context the custom style is not applied.
            val context: Context = context ?: return
            val assetsIs: InputStream = context.getAssets()
                    .open("style.data")
            // Each asset is read in one read call into an array sized by available(); an
            // IOException from opening or reading leaves initMap.
            val bytes = ByteArray(assetsIs.available())
            assetsIs.read(bytes)
            assetsIs.close()
            val assetsExtraIs: InputStream = context.getAssets().open("style_extra.data")
            val extraBytes = ByteArray(assetsExtraIs.available())
            assetsExtraIs.read(extraBytes)
            assetsExtraIs.close()

            // Both byte arrays together form the custom map style.
            it.setCustomMapStyle(CustomMapStyleOptions()
                    .setEnable(true)
                    .setStyleData(bytes) // bytes是在assets文件夹内的文件内容的字节数组
                    .setStyleExtraData(extraBytes))
        }
    }

    /**
     * ly is passed as latitude and lx as longitude.
     */
    private fun updateLocation(curLocation: LocationEntity?) {
        if (curLocation != null && curLocation.lx != null && curLocation.ly != null) {
            currentLatLng = LatLng(curLocation.ly!!, curLocation.lx!!)
            addMarker(currentLatLng, true)
            boundsBuilder.include(currentLatLng)
            // First fix with no trail bounds yet: center on the user at zoom 16 and mark
            // firstLocation used. If trail bounds already exist, bounds are rebuilt with this
            // point and the camera refits; firstLocation stays true there, so each later fix
            // refits again.
            if (mapBounds == null && firstLocation) {
                firstLocation = false
                moveToCurrentLocation()
            } else if (firstLocation) {
                mapBounds = boundsBuilder.build()
                if (aMap != null) {
                    aMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, resources.getDimensionPixelSize(R.dimen.x50)))
                }
            }
        }
    }

    private fun showStepCount(curStep: Int) {
        mStepCount?.text = curStep.toString()
        mLength?.text = StepFormatter.formatDistance(curStep.toLong())
        mEnergy?.text = StepFormatter.formatCalorie(curStep.toLong())
        // Percent of the 6000 goal, capped at 100: 3000 steps give 50, 9000 give 100.
        mCrpStep?.setPercent(if (curStep * 100.0f / 6000 > 100.0f) 100.0f else curStep * 100.0f / 6000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stepShowUpdateEvent(event: StepShowUpdateEvent) {
        // Reloads the whole week from the presenter.
        presenter?.loadWeeklyData()
    }

    override fun showLoginPrompt() {
        val list: List<StepCountWeeklyEntity> = listOf()
        // An empty list makes showWeeklyList build seven placeholder entries holding only today's
        // local count.
        showWeeklyList(list)
        setLoading(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stepShowUpdateEvent(event: StepCountRefreshEvent) {
        // Updates the header and today's bar directly, without reloading the week.
        val curStep = event.curStepCount
        showStepCount(curStep)
        mChartStepView?.updateTodayStep(curStep)
    }

    override fun getStepInfo(): MainNavigator? {
            // The step interface is returned only while hosted by MainActivity, otherwise null.
            val activity = activity
            return if (activity is MainActivity) {
                com.ralnevex.main.MainApplication.getStepInterface()
            } else null
        }

    /**
     * Each getter looks the view up again on every access and yields null while the fragment has
     * no view.
     */
    private val mStatusRetry: ImageView?
        private get() = view?.findViewById(R.id.status_retry)
    private val mStatusContent: TextView?
        private get() = view?.findViewById(R.id.status_content)
    private val mStatusContainer: LinearLayout?
        private get() = view?.findViewById(R.id.status_container)
    private val mEnableView: LinearLayout?
        private get() = view?.findViewById(R.id.enable_view)
    private val mGoSetting: TextView?
        private get() = view?.findViewById(R.id.goSetting)
    private val mDisableView: LinearLayout?
        private get() = view?.findViewById(R.id.disable_view)
    private val mChartStepView: StepCardChartView?
        private get() = view?.findViewById(R.id.chartStepView)
    private val mLength: TextView?
        private get() = view?.findViewById(R.id.length)
    private val mEnergy: TextView?
        private get() = view?.findViewById(R.id.energy)
    private val mStepCount: TextView?
        private get() = view?.findViewById(R.id.stepCount)
    private val mLoadingTarget: RelativeLayout?
        private get() = view?.findViewById(R.id.loadingTarget)
    private val mCrpStep: ColorfulRingProgressBar?
        private get() = view?.findViewById(R.id.crp_step)
    private val mTvProposal: TextView?
        private get() = view?.findViewById(R.id.tv_proposal)
    private val mMvStepTrail: TextureMapView?
        private get() = view?.findViewById(R.id.mv_step_trail)
    private val mMapContainer: MapContainer?
        private get() = view?.findViewById(R.id.mc_mapContainer)
    private val mScrollView: ScrollView?
        private get() = view?.findViewById(R.id.sv_container)
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    private val stepHeaderAnim = JaneCardHeaderView.JaneCardAnim.STEP

    companion object Factory {
        /**
         * Arguments survive fragment recreation, unlike constructor parameters.
         */
        fun newInstance(isShowCardAnim: Boolean): StepCardFragment {
            val fragment = StepCardFragment()
            val args = Bundle()
            args.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Plans a trip between two points on an AMap map and lets the user switch between walking, riding,
 * driving and bus before starting navigation. initData reads the start and end coordinates, their
 * names and a mode code from the intent extras, then asks the presenter to plan a route. Results
 * come back through the RouteView overrides, which draw overlays on the map and fill the ViewPager
 * with one summary card per route. Bus results also fill busPaths and a RecyclerView list. Picking
 * a list entry switches to compact mode, where the map shows one bus path and the pager moves
 * between all of them. The fields compactMode, navType and hintSpoken are shared by these
 * callbacks: they decide which tab shows, what a page change redraws, and whether the one-time
 * spoken hint has already played.
 */
package com.ralnevex.main.function.aicards.navigation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import app.nav.busroute.RouteTexts
import app.nav.busroute.ui.BusPathAdapter
import app.nav.busroute.ui.ViewPagerAdapter
import com.ralnevex.main.function.aicards.navigation.overlay.BusRouteOverlay
import com.ralnevex.main.function.aicards.navigation.overlay.RideRouteOverlay
import app.navigation.map.overlay.WalkRouteOverlay
import com.ralnevex.main.function.aicards.navigation.presenter.RouteCalculatePresenter
import app.navigation.route.view.RouteView
import com.ralnevex.main.function.aicards.navigation.widget.NavIndexView
import com.ralnevex.main.function.main.event.VoiceStopFilterEvent
import com.ralnevex.main.function.main.widget.BusIndexView
import app.navi.DistanceFormatter
import com.ralnevex.utils.net.NetWorkUtils
import app.media.TtsController
import com.ralnevex.widget.pageindicator.VariationalIndicator
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources
import kotlin.properties.Delegates

/**
 * desc:路线、导航详情
 */
class RouteCalculateActivity : BaseActivity<RouteCalculatePresenter>(),
    RouteView, View.OnClickListener {
    //地图视图
    private val mRouteView: RelativeLayout by bindView(R.id.rl_nav_route)
    /**
     * This is the bus list panel. setSwitchTab always gives it the opposite visibility of
     * mRouteView, so only one of the two panels shows at a time.
     */
    private val mBusListView: LinearLayout by bindView(R.id.ll_buslist)

    //路线详情
    private val mNavTitleView: LinearLayout by bindView(R.id.include_nav_title)
    /**
     * The map view needs the activity lifecycle calls that this class forwards from initData,
     * onResume, onPause, onSaveInstanceState and onDestroy.
     */
    private val mMapView: TextureMapView by bindView(R.id.tmv_map)
    private val mNavBottomView: LinearLayout by bindView(R.id.ll_nav_bottom)
    private val mMapBackIV: View by bindView(R.id.iv_back)
    /**
     * Each travel mode has one tab in the map title bar and one in the bus list title bar, and
     * each tab holds a TextView and an ImageView. setSwitchTab shows the text and hides the icon
     * for the selected mode, does the reverse for the other modes, and updates both bars together.
     */
    private val mTitleBusRL: RelativeLayout by bindView(R.id.rl_nav_title_bus)
    private val mTitleBusTV: TextView by bindView(R.id.tv_nav_title_bus)
    private val mTitleBusIV: ImageView by bindView(R.id.iv_nav_title_bus)
    private val mTitleDriveRL: RelativeLayout by bindView(R.id.rl_nav_title_drive)
    private val mTitleDriveTV: TextView by bindView(R.id.tv_nav_title_drive)
    private val mTitleDriveIV: ImageView by bindView(R.id.iv_nav_title_drive)
    private val mTitleWalkRL: RelativeLayout by bindView(R.id.rl_nav_title_walk)
    private val mTitleWalkTV: TextView by bindView(R.id.tv_nav_title_walk)
    private val mTitleWalkIV: ImageView by bindView(R.id.iv_nav_title_walk)
    private val mTitleRideRL: RelativeLayout by bindView(R.id.rl_nav_title_ride)
    private val mTitleRideTV: TextView by bindView(R.id.tv_nav_title_ride)
    private val mTitleRideIV: ImageView by bindView(R.id.iv_nav_title_ride)
    /**
     * This pager holds one summary card per route or bus path. Its adapter is replaced whenever a
     * new set of results is shown.
     */
    private val mRouteVP: ViewPager by bindView(R.id.vp_nav)
    /**
     * The page-change listener set on this indicator in initView redraws the map for the selected
     * page. The indicator is hidden when there is one page or none.
     */
    private val mRouteVI: VariationalIndicator by bindView(R.id.vi_nav)
    /**
     * Pressing this button asks the presenter to planRoute. calculateRoute then leaves this screen
     * for navigation.
     */
    private val mNavBT: Button by bindView(R.id.bt_nav)


    //公交详情
    private val mBusListBack: LinearLayout by bindView(R.id.ll_buslist_back)
    /**
     * The start label is filled from the intent name. If that name is empty, it is filled later by
     * showPoiMarker after geocodeStart.
     */
    private val mAddrFromTV: TextView by bindView(R.id.tv_buslist_from)
    private val mAddrToTV: TextView by bindView(R.id.tv_buslist_to)
    private val mBusListTitleBusRL: RelativeLayout by bindView(R.id.rl_buslist_title_bus)
    private val mBusListTitleBusTV: TextView by bindView(R.id.tv_buslist_title_bus)
    private val mBusListTitleBusIV: ImageView by bindView(R.id.iv_buslist_title_bus)
    private val mBusListTitleDriveRL: RelativeLayout by bindView(R.id.rl_buslist_title_drive)
    private val mBusListTitleDriveTV: TextView by bindView(R.id.tv_buslist_title_drive)
    private val mBusListTitleDriveIV: ImageView by bindView(R.id.iv_buslist_title_drive)
    private val mBusListTitleWalkRL: RelativeLayout by bindView(R.id.rl_buslist_title_walk)
    private val mBusListTitleWalkTV: TextView by bindView(R.id.tv_buslist_title_walk)
    private val mBusListTitleWalkIV: ImageView by bindView(R.id.iv_buslist_title_walk)
    private val mBusListTitleRideRL: RelativeLayout by bindView(R.id.rl_buslist_title_ride)
    private val mBusListTitleRideTV: TextView by bindView(R.id.tv_buslist_title_ride)
    private val mBusListTitleRideIV: ImageView by bindView(R.id.iv_buslist_title_ride)
    /**
     * selectBusPath hides both this header row and the list when it plays the bus hint.
     */
    private val mBusListTop: LinearLayout by bindView(R.id.ll_bus_list_top)
    private val mBusListRV: RecyclerView by bindView(R.id.rv_buslist)
    //传递参数
    //起点位置
    private var fromLatitude: Double = 0.0
    /**
     * A missing extra leaves 0.0 here. showPoiMarker treats a start point of (0.0, 0.0) as unset
     * and replaces it.
     */
    private var fromLongitude: Double = 0.0
    //起点名称
    private var mFromName: String by Delegates.notNull()
    //终点位置
    private var toLatitude: Double = 0.0
    /**
     * The end coordinates are read once in initData. Nothing in this class changes them
     * afterwards.
     */
    private var toLongitude: Double = 0.0
    //终点名称
    private var mToName: String by Delegates.notNull()
    //导航类型 1001步行 1002骑行 1003驾车 1004公交
    private var navType:Int = 0
    //路线类型
    private var mRouteType: String by Delegates.notNull()

    /**
     * Taken from mMapView once in initView. The null-safe calls let drawing and camera moves do
     * nothing while this is still null.
     */
    private var aMap: AMap? = null

    /**
     * Because of Delegates.notNull, reading this before initData assigns it throws
     * IllegalStateException. showPoiMarker may replace it with a geocoded point.
     */
    var mStartPoint : LatLonPoint by Delegates.notNull()
    /**
     * This is the destination passed to every planning call and to zoomToEndpoints.
     */
    var mEndPoint : LatLonPoint by Delegates.notNull()

    /**
     * showRoute clears and refills this list in place, then calls notifyDataSetChanged on the
     * adapter built from it. showBusList and drawBusPath index into it by pager position.
     */
    private val busPaths = mutableListOf<BusPath>()

    /**
     * The adapter is created in initView. Its item-click callback calls showBusList with the
     * clicked position.
     */
    private var mBusListAdapter :BusPathAdapter by Delegates.notNull()

    /**
     * These hold the start and target of the latest non-empty bus result and are passed to
     * BusRouteOverlay. Both stay null until such a result arrives.
     */
    private var startPos :LatLonPoint?= null
    private var targetPos :LatLonPoint?= null

    //记录路线
    private val routeOverlays: SparseArray<RouteOverLay> = SparseArray<RouteOverLay>()
    //创建导航路线数据
    private val naviPaths: SparseArray<AMapNaviPath> = SparseArray<AMapNaviPath>()

    //地图上正在显示公交路线
    private var compactMode = false
    /**
     * Holds the formatted duration of the first path of the latest bus result, or of the first
     * requested drive route. selectBusPath reuses it in its spoken hint.
     */
    var durationText: String =""

    //首次进入播报标记
    private var hintSpoken = false

    /**
     * Fetches the map only once, hides its zoom buttons and wires every click target to onClick.
     * It also connects the pager indicator and the bus list to the map redraw logic.
     */
    override fun initView() {
        if (aMap == null) {
            // The null check above keeps repeated initView calls from registering the map-loaded
            // listener again.
            aMap = mMapView?.map
            //隐藏放大缩小按钮
            aMap?.uiSettings?.isZoomControlsEnabled = false
            // Fitting the camera to both endpoints waits until the map reports that it has loaded.
            aMap?.setOnMapLoadedListener(AMap.OnMapLoadedListener {
                zoomToEndpoints()
            })
        }
        // All of these views share onClick, which tells them apart by identity.
        mMapBackIV?.setOnClickListener(this)
        mBusListBack?.setOnClickListener(this)
        mBusListTitleDriveRL?.setOnClickListener(this)
        mTitleWalkRL?.setOnClickListener(this)
        mTitleRideRL?.setOnClickListener(this)
        mBusListTitleWalkRL?.setOnClickListener(this)
        mBusListTitleRideRL?.setOnClickListener(this)
        mNavBT?.setOnClickListener(this)

        mTitleBusRL?.setOnClickListener(this)
        mTitleDriveRL?.setOnClickListener(this)
        mBusListTitleBusRL?.setOnClickListener(this)
        // The listener is set on the indicator, which forwards the pager's page changes to it.
        mRouteVI.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The position is the pager page. It indexes busPaths in compact mode and the route
            // overlays otherwise.
            override fun onPageSelected(position: Int) {
                // The redraw is queued to run when the main thread's message queue goes idle, so
                // it happens after the page change has settled. Returning false removes the
                // handler, so each selection redraws once.
                Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                    zoomToEndpoints()
                    // compactMode is true only while a single bus path is drawn. In that case the
                    // page picks a bus path; otherwise it picks a navigation route overlay.
                    if (compactMode==true) {
                        //公交
                        drawBusPath(position)
                    } else {
                        //步行、骑车、开车
                        selectRoute(position)
                    }
                    return@IdleHandler false
                })
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // A tap on a list row opens that bus path in compact map mode through showBusList.
        mBusListAdapter = BusPathAdapter(busPaths){ position ->
                showBusList(position)
        }
        // The list is vertical and not reversed.
        mBusListRV.layoutManager = LinearLayoutManager(this@RouteCalculateActivity,RecyclerView.VERTICAL,false)
        mBusListRV.adapter = mBusListAdapter

    }

    /**
     * Reads the launch parameters, fills the address labels, selects the starting tab and asks the
     * presenter for the first route plan. The keys read here must match those the caller puts into
     * the bundle passed to start.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The map view must receive onCreate with the saved state before the map is used.
        mMapView?.onCreate(savedInstanceState)
        // If the intent has no extras, the coordinates keep 0.0 and navType keeps 0, so the when
        // below makes no request.
        intent?.extras?.let { bundle ->
            with(bundle){
                fromLatitude = getDouble("fromLatitude", 0.0)
                fromLongitude = getDouble("fromLongitude", 0.0)
                // An absent name becomes an empty string. That empty string is what triggers
                // reverse geocoding below.
                mFromName = getString("fromName", "")
                toLatitude = getDouble("toLatitude", 0.0)
                toLongitude = getDouble("toLongitude", 0.0)
                mToName = getString("toName", "")
                navType = getInt("navType",0)
                mRouteType = getString("route_type", "")
            }
        }
        // A missing coordinate pair gives the point (0.0, 0.0).
        mStartPoint = LatLonPoint(fromLatitude,fromLongitude)
        mEndPoint = LatLonPoint(toLatitude,toLongitude)
        // Without a start name, the presenter is asked to geocode the start point. The result
        // arrives in showPoiMarker, which sets the label.
        if(mFromName.isEmpty()){
            mPresenter?.geocodeStart(mStartPoint)
        }else{
            mAddrFromTV.text = mFromName
        }

        mAddrToTV.text = mToName
        // navType picks both the highlighted tab and the planner. 1000 calls planWalkOrBusRoute
        // without changing any tab, and any value not listed does nothing.
        when(navType){
            1000 ->{
                mPresenter?.planWalkOrBusRoute(mStartPoint,mEndPoint)
            }
            //步行
            1001 ->{
                setSwitchTab(mTitleWalkRL)
                mPresenter?.planWalkRoute(mStartPoint,mEndPoint)
            }
            //骑车
            1002 ->{
                setSwitchTab(mTitleRideRL)
                mPresenter?.planRideRoute(mStartPoint,mEndPoint)
            }
            //开车
            1003 ->{
                setSwitchTab(mTitleDriveRL)
                mPresenter?.planDriveRoute(mStartPoint,mEndPoint)
            }
            //公交
            1004 ->{
                // An empty route_type opens the bus list tab. A non-empty one goes straight to the
                // compact single-path map through setSwitchTab(mNavTitleView).
                if (mRouteType.isEmpty()){
                    setSwitchTab(mTitleBusRL)
                }else{
                    setSwitchTab(mNavTitleView)
                }
                // This first request passes true as the last argument, while a bus tab click
                // passes false.
                mPresenter?.planBusRoute(mStartPoint,mEndPoint,true)
            }
        }
    }


    /**
     * Tabs are matched in pairs with listOf, so the map title bar and the bus list title bar
     * behave the same for each mode.
     */
    override fun onClick(v: View) {
        when {
            (v == mMapBackIV) -> {
                // When route_type is set, back finishes the screen. Otherwise, in compactMode,
                // back returns from the single bus path map to the bus list instead of closing.
                if(mRouteType.isNotEmpty()){
                    finish()
                }
                if (compactMode){
                    compactMode = false
                    mRouteView.visibility = View.GONE
                    mBusListView.visibility = View.VISIBLE
                }else{
                    finish()
                }
            }
            (v == mBusListBack) -> {
                finish()
            }
            (v == mNavBT) -> {
                // Route calculation for navigation is handed to the presenter. The activity leaves
                // later, in calculateRoute.
                mPresenter?.planRoute(mStartPoint,mEndPoint)
            }
            (v in listOf(mTitleBusRL,mBusListTitleBusRL)) -> {
                // Every mode switch checks the network first. When offline it shows a toast and
                // returns before compactMode, the request or the tab change.
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // Cleared before the request so that a page change while waiting selects a
                // navigation route. setSwitchTab below also sets it to false for any tab.
                compactMode = false
                //切换公交
                mPresenter?.planBusRoute(mStartPoint,mEndPoint,false)
                // The tab changes at once, before the planned route arrives.
                setSwitchTab(v)
            }

            (v in listOf(mTitleDriveRL,mBusListTitleDriveRL)) -> {
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                compactMode = false
                //切换驾车
                mPresenter?.planDriveRoute(mStartPoint,mEndPoint)
                setSwitchTab(v)
            }

            (v in listOf(mTitleWalkRL,mBusListTitleWalkRL)) -> {
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                compactMode = false
                //切换步行
                mPresenter?.planWalkRoute(mStartPoint,mEndPoint)
                setSwitchTab(v)
            }

            (v in listOf(mTitleRideRL,mBusListTitleRideRL)) -> {
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                compactMode = false
                //切换骑车
                mPresenter?.planRideRoute(mStartPoint,mEndPoint)
                setSwitchTab(v)
            }

        }
    }


    /**
     * Builds the smallest bounds holding the start and end and animates the camera to them. For
     * example, a start of (30.0, 120.0) and an end of (30.1, 120.2) give a south-west corner of
     * (30.0, 120.0) and a north-east corner of (30.1, 120.2).
     */
    private fun zoomToEndpoints() {
        val startLatLng =  LatLng(mStartPoint.latitude, mStartPoint.longitude)
        val targetLatLng =   LatLng(mEndPoint.latitude, mEndPoint.longitude)
        val boundsBuilder = LatLngBounds.Builder()
        boundsBuilder.include(startLatLng).include(targetLatLng)
        val bounds = boundsBuilder.build()
        animateToBounds(bounds)
    }

    /**
     * Leaves 50 pixels of padding on each of the four sides. Does nothing while aMap is null.
     */
    private fun animateToBounds(latlngBounds: LatLngBounds?) {
        aMap?.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(latlngBounds, 50, 50, 50, 50))
    }

    /**
     * Speech is stopped so that a spoken hint does not keep playing after the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
        TtsController.stopSpeak()
    }

    /**
     * Pausing is forwarded so the map view pauses along with the activity.
     */
    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    /**
     * Resuming is forwarded so the map view resumes with the activity.
     */
    override fun onResume() {
        super.onResume()
        mMapView?.onResume()

    }

    /**
     * The map view saves its own state into the same bundle, and initData passes that bundle back
     * to onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
    }

    /**
     * The layout must contain every view id bound by bindView above.
     */
    override fun getLayoutId(): Int {
       return R.layout.activity_route_calculate
    }

    /**
     * A transparent status bar with dark font lets the layout draw under the status bar.
     */
    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

    override fun isFitSystemWindows(): Boolean {
        return true
    }

    override fun getContentView(): View = mBusListRV

    /**
     * The presenter is built with this activity as its RouteView.
     */
    override fun createPresenter(): RouteCalculatePresenter = RouteCalculatePresenter(this)



    companion object {
        /**
         * 启动详情页
         */
        fun start(context: Context, bundle: Bundle) {
            // The caller's bundle becomes the intent extras unchanged. Its keys must be
            // fromLatitude, fromLongitude, fromName, toLatitude, toLongitude, toName, navType and
            // route_type to match initData.
            val intent = Intent(context, RouteCalculateActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Sets the start name only when the intent had none and the given name is non-empty, so a name
     * from the caller is never overwritten. Replaces the start point only when it is exactly (0.0,
     * 0.0). For example, a start of (0.0, 0.0) is replaced, but (0.0, 5.0) is kept.
     */
    override fun showPoiMarker(startPoint: LatLonPoint, startName: String) {
        if(mFromName.isEmpty() && startName.length > 0){
            mFromName = startName
            mAddrFromTV.text = mFromName
        }
        if(mStartPoint.latitude == 0.0 && mStartPoint.longitude == 0.0 ){
            mStartPoint = startPoint
        }

    }

    /**
     * Handles bus, walk and ride results. A null result or an empty path list changes nothing.
     * Driving routes are shown through showRouteModes instead.
     */
    override fun showRoute(routeResult: RouteResult?) {
        routeResult?.let {
            when(routeResult){
                //公交
                is BusRouteResult ->{
                    // For bus results the paths only go into the list here; the map is drawn only
                    // once a path is chosen, in showBusList or drawBusPath.
                    if (routeResult.paths.size > 0){
                        startPos = routeResult.startPos
                        targetPos = routeResult.targetPos
                        busPaths.clear()
                        busPaths?.addAll(routeResult.paths)
                        mBusListAdapter.notifyDataSetChanged()
                        // The first path's duration is kept in durationText for the hint and for
                        // selectBusPath.
                        durationText =DistanceFormatter.formatDuration(routeResult.paths[0].duration)

                        val sumLen =DistanceFormatter.formatDistance(routeResult.paths[0].distance)
                        // The bus hint is spoken only once, and only when the screen opened in bus
                        // mode with no route_type. hintSpoken is set before speaking, so later
                        // results do not repeat it.
                        if (navType==1004 && !hintSpoken && mRouteType.isEmpty()) {
                            hintSpoken = true
                            // The arguments go in the order start name, destination name,
                            // distance, duration. This order must match the placeholders in
                            // nav_tts_bus_hint.
                            TtsController.speakAlwaysChecked(MainApplication.getApplication(), String.format(getString(R.string.nav_tts_bus_hint),
                                mFromName,
                                mToName,sumLen,durationText
                            ))
                        }
                    }
                }
                //步行
                is WalkRouteResult ->{
                    if (routeResult.paths.size > 0){
                        // Only the first walking path is drawn and summarised.
                        val walkPath = routeResult.paths[0]
                        // Clearing the map removes overlays left from another mode before the walk
                        // overlay is added.
                        aMap?.clear()
                        val walkRouteOverlay = WalkRouteOverlay(
                            this,
                            aMap,
                            walkPath,
                            routeResult.startPos,
                            routeResult.targetPos
                        )
                        walkRouteOverlay.clearOverlays()
                        walkRouteOverlay.drawRoute()
                        walkRouteOverlay.zoomToBounds()
                        val dis = walkPath.distance
                        val dur = walkPath.duration
                        val view = NavIndexView(this)
                        val mAmapAMapLocation =DistanceFormatter.formatDistance(dis)
                        // RouteTexts.formatDistance must return at least two entries: index 0 is
                        // used as the number and index 1 as the unit. Otherwise the card's length
                        // stays unset.
                        val distanceValues = RouteTexts.formatDistance(dis)
                        if (distanceValues.isNotEmpty() && distanceValues.size > 1) {
                            view.setLength(distanceValues[0])
                            view.setLengthUnit(distanceValues[1])
                        }
                        // formatDuration returns two parallel lists: timePostUnit holds the values
                        // and timePreUnit the matching units. With two values, index 0 goes to the
                        // hours and index 1 to the minutes. Three values fill days, hours and
                        // minutes, and any other count leaves the time blank.
                        val timeValues = RouteTexts.formatDuration(dur)
                        if (timeValues.isNotEmpty() && timeValues.size > 1) {
                            val timePostUnit = timeValues[0]
                            val timePreUnit = timeValues[1]
                            when (timePostUnit.size) {
                                1 -> {
                                    view.setTimeMinute(timePostUnit[0])
                                    view.setTimeMinuteUnit(timePreUnit[0])
                                }

                                2 -> {
                                    view.setTimeHour(timePostUnit[0])
                                    view.setTimeHourUnit(timePreUnit[0])
                                    view.setTimeMinute(timePostUnit[1])
                                    view.setTimeMinuteUnit(timePreUnit[1])
                                }

                                3 -> {
                                    view.setTimeDay(timePostUnit[0])
                                    view.setTimeDayUnit(timePreUnit[0])
                                    view.setTimeHour(timePostUnit[1])
                                    view.setTimeHourUnit(timePreUnit[1])
                                    view.setTimeMinute(timePostUnit[2])
                                    view.setTimeMinuteUnit(timePreUnit[2])
                                }
                            }
                        }
                        // A walk result always gives one card, so the indicator is hidden because
                        // the size is 1, which is not more than 1.
                        val views = ArrayList<View>()
                        views.add(view)
                        mRouteVP.adapter = ViewPagerAdapter(views)
                        mRouteVI.setViewPager(mRouteVP)
                        mRouteVI.setVisibility(if (views.size <= 1) View.GONE else View.VISIBLE)
                        mRouteVP.setCurrentItem(0)
                        // The walk hint is spoken once, and only when the screen opened in walk
                        // mode. Its arguments are the start name, the destination name and the
                        // formatted distance.
                        if (navType==1001&& !hintSpoken){
                            hintSpoken = true
                            TtsController.speakAlwaysChecked(MainApplication.getApplication(), String.format(getString(R.string.nav_tts_walk_hint),
                                mFromName,
                                mToName,mAmapAMapLocation
                            ))
                        }
                    }
                }
                //骑车
                is RideRouteResult ->{
                    if (routeResult.paths.size > 0){
                        // Only the first riding path is drawn and summarised. Riding results play
                        // no spoken hint.
                        val ridePath = routeResult.paths[0]
                        aMap?.clear()
                        val rideRouteOverlay = RideRouteOverlay(
                            this,
                            aMap,
                            ridePath,
                            routeResult.startPos,
                            routeResult.targetPos
                        )
                        // The overlay is removed before it is added, so calling addToMap never
                        // stacks a second copy.
                        rideRouteOverlay.removeFromMap()
                        rideRouteOverlay.addToMap()
                        rideRouteOverlay.zoomToSpan()
                        val dis = ridePath.distance
                        val dur = ridePath.duration
                        val view = NavIndexView(this)
                        val distanceValues = RouteTexts.formatDistance(dis)
                        if (distanceValues.isNotEmpty() && distanceValues.size > 1) {
                            view.setLength(distanceValues[0])
                            view.setLengthUnit(distanceValues[1])
                        }
                        val timeValues = RouteTexts.formatDuration(dur)
                        if (timeValues.isNotEmpty() && timeValues.size > 1) {
                            val timePostUnit = timeValues[0]
                            val timePreUnit = timeValues[1]
                            when (timePostUnit.size) {
                                1 -> {
                                    view.setTimeMinute(timePostUnit[0])
                                    view.setTimeMinuteUnit(timePreUnit[0])
                                }

                                2 -> {
                                    view.setTimeHour(timePostUnit[0])
                                    view.setTimeHourUnit(timePreUnit[0])
                                    view.setTimeMinute(timePostUnit[1])
                                    view.setTimeMinuteUnit(timePreUnit[1])
                                }

                                3 -> {
                                    view.setTimeDay(timePostUnit[0])
                                    view.setTimeDayUnit(timePreUnit[0])
                                    view.setTimeHour(timePostUnit[1])
                                    view.setTimeHourUnit(timePreUnit[1])
                                    view.setTimeMinute(timePostUnit[2])
                                    view.setTimeMinuteUnit(timePreUnit[2])
                                }
                            }
                        }
                        // A ride result, like a walk result, yields a single card and a hidden
                        // indicator.
                        val views = ArrayList<View>()
                        views.add(view)
                        mRouteVP.adapter = ViewPagerAdapter(views)
                        mRouteVI.setViewPager(mRouteVP)
                        mRouteVI.setVisibility(if (views.size <= 1) View.GONE else View.VISIBLE)
                        mRouteVP.setCurrentItem(0)
                    }
                }
            }
        }
    }

    /**
     * Looks up each requested route id in the AMapNavi singleton's path map and builds one overlay
     * and one card per id found, skipping ids with no path. For example, ids [12, 13, 14] with no
     * path for 13 give overlays keyed 12 and 14 and two cards. selectRoute maps pager page 1 to
     * key index 1, which is id 14, because SparseArray keys are kept in ascending order.
     */
    override fun showRouteModes(aMapRoutes: IntArray) {
        //清除地图
        routeOverlays.clear()
        naviPaths.clear()
        aMap?.clear()
        val aMapNavi = AMapNavi.getInstance(MainApplication.getApplication())
        // If the navigator has no path map, no cards are built and the pager gets an empty
        // adapter.
        val aMapNaviPathMap: HashMap<Int, AMapNaviPath>? = aMapNavi.getNaviPaths()
        val views = ArrayList<View>()
        if (aMapNaviPathMap != null) {
            for (i in aMapRoutes.indices) {
                val aMapNaviPath = aMapNaviPathMap[aMapRoutes[i]]
                if (aMapNaviPath == null) {
                    continue
                }
                addRouteOverlay(aMapRoutes[i], aMapNaviPath)
                val view = NavIndexView(this)
                // The card uses the same distance and duration splitting as the walk and ride
                // cards.
                val distanceValues = RouteTexts.formatDistance(aMapNaviPath.getAllLength().toFloat())
                if (distanceValues.isNotEmpty() && distanceValues.size > 1) {
                    view.setLength(distanceValues[0])
                    view.setLengthUnit(distanceValues[1])
                }
                val timeValues = RouteTexts.formatDuration(aMapNaviPath.getAllTime().toLong())
                if (timeValues.isNotEmpty() && timeValues.size > 1) {
                    val timePostUnit = timeValues[0]
                    val timePreUnit = timeValues[1]
                    when (timePostUnit.size) {
                        1 -> {
                            view.setTimeMinute(timePostUnit[0])
                            view.setTimeMinuteUnit(timePreUnit[0])
                        }

                        2 -> {
                            view.setTimeHour(timePostUnit[0])
                            view.setTimeHourUnit(timePreUnit[0])
                            view.setTimeMinute(timePostUnit[1])
                            view.setTimeMinuteUnit(timePreUnit[1])
                        }

                        3 -> {
                            view.setTimeDay(timePostUnit[0])
                            view.setTimeDayUnit(timePreUnit[0])
                            view.setTimeHour(timePostUnit[1])
                            view.setTimeHourUnit(timePreUnit[1])
                            view.setTimeMinute(timePostUnit[2])
                            view.setTimeMinuteUnit(timePreUnit[2])
                        }
                    }
                }
                views.add(view)
            }
            // The summary texts come from the first requested id. If that id has no path, no hint
            // plays and durationText keeps its old value.
            if (aMapRoutes.isNotEmpty()) {
                val firstId = aMapRoutes[0]
                val firstPath: AMapNaviPath? = aMapNaviPathMap[firstId]
                if (firstPath != null) {
                    val lengthText = DistanceFormatter.formatDistance(firstPath.allLength.toFloat())
                    durationText = DistanceFormatter.formatDuration(firstPath.allTime.toLong())
                    // The drive hint is spoken once, and only when the screen opened in drive
                    // mode. Its arguments are ordered destination, length, start, duration to
                    // match nav_tts_drive_hint.
                    if (navType==1003 && !hintSpoken) {
                        hintSpoken = true
                        TtsController.speakAlwaysChecked(MainApplication.getApplication(), String.format(getString(R.string.nav_tts_drive_hint),
                            mToName,
                            lengthText,
                            mFromName,durationText
                        ))
                    }
                }
            }
        }
        mRouteVP.adapter = ViewPagerAdapter(views)
        mRouteVI.setViewPager(mRouteVP)
        mRouteVI.setVisibility(if (views.size <= 1) View.GONE else View.VISIBLE)
        // Resets the pager to the first card, then highlights the first route by calling
        // selectRoute(0) directly rather than relying on a page-change callback.
        mRouteVP.currentItem = 0
        selectRoute(0)
    }

    /**
     * Does nothing unless route_type is set. Otherwise it opens the bus path at this position in
     * compact map mode. In bus mode it also plays a one-time hint and hides the list header and
     * list.
     */
    override fun selectBusPath(position: Int) {
        if (mRouteType.isEmpty()) {
            return
        }
        showBusList(position)
        if (navType == 1004 && !hintSpoken) {
            hintSpoken = true
            mBusListTop.visibility = View.GONE
            mBusListRV.visibility = View.GONE
            // durationText holds the first path's duration from the latest bus result. It is
            // paired with the destination name for nav_tts_bus_bus.
            TtsController.speakAlwaysChecked(MainApplication.getApplication(), String.format(getString(R.string.nav_tts_bus_bus),
                mToName,
                durationText
            ))
        }
    }



    /**
     * Highlights one navigation route and tells AMapNavi which route id to use. With one overlay,
     * that overlay is redrawn in the selected colour. With several, every other overlay is redrawn
     * in the color_94cfff colour and the chosen one is added last in the selected colour. A
     * position beyond the overlay count falls back to 0; for example, position 5 with 3 overlays
     * picks index 0.
     */
    private fun selectRoute(position: Int) {
        zoomToEndpoints()
        val aMapNavi = AMapNavi.getInstance(MainApplication.getApplication())
        if (routeOverlays.size() == 1) {
            val original =   intArrayOf(
                ContextCompat.getColor(this, R.color.color_31a0fb))
            // Index 0 is used for both arrays. addRouteOverlay always puts the same id into both,
            // so their keys line up index for index.
            val routeOverlay: RouteOverLay = routeOverlays.get(routeOverlays.keyAt(0))
            routeOverlay.removeFromMap()
            routeOverlay.addToMap(original, naviPaths.get(naviPaths.keyAt(0)).wayPointIndex)
            routeOverlay.zoomToSpan()
            aMapNavi.selectRouteId(routeOverlays.keyAt(0))
        } else {
            var originalPosition = position
            if (originalPosition >= routeOverlays.size()) {
                originalPosition = 0
            }
            val originalId: Int = routeOverlays.keyAt(originalPosition)
            for (i in 0 until routeOverlays.size()) {
                val aRouteOverlay: RouteOverLay = routeOverlays.get(routeOverlays.keyAt(i))
                val id: Int = routeOverlays.keyAt(i)
                if (id != originalId) {
                    val colors = intArrayOf(
                        ContextCompat.getColor(this, R.color.color_94cfff))
                    aRouteOverlay.removeFromMap()
                    // naviPaths.keyAt(i) matches routeOverlays.keyAt(i) because both arrays hold
                    // the same key set.
                    aRouteOverlay.addToMap(colors, naviPaths.get(naviPaths.keyAt(i)).wayPointIndex)
                    aRouteOverlay.zoomToSpan()
                }
            }
            val original = intArrayOf(
                ContextCompat.getColor(this, R.color.color_31a0fb))
            val overlay: RouteOverLay? = routeOverlays.get(originalId)
            if (overlay != null) {
                overlay.removeFromMap()
                overlay.addToMap(original, naviPaths.get(originalId).wayPointIndex)
                overlay.zoomToSpan()
                // The camera ends on the chosen path's own bounds, replacing the endpoint fit done
                // at the start of this method.
                if(overlay.aMapNaviPath != null && overlay.aMapNaviPath.boundsForPath != null){
                    animateToBounds(overlay.aMapNaviPath.boundsForPath)
                }
            }

            // The navigator's selected route follows the highlighted overlay, so planning for
            // navigation uses the route the user sees.
            aMapNavi.selectRouteId(originalId)
        }
    }

    //添加路线
    private fun addRouteOverlay(id: Int, aMapNaviPath: AMapNaviPath) {
        // The camera tilt is reset to 0 so the route is seen from straight above.
        aMap?.moveCamera(CameraUpdateFactory.changeTilt(0f))
        // Traffic colouring is turned off. The start, end and waypoint bitmaps come from skin
        // resources, so they follow the active skin.
        val oneRouteOverlay = RouteOverLay(this.aMap, aMapNaviPath, this)
        oneRouteOverlay.setTrafficLine(false)
        oneRouteOverlay.setStartPointBitmap(
            SkinCompatResources.getDrawable(
                this,
                R.drawable.amap_start
            ).toBitmap())
        oneRouteOverlay.setEndPointBitmap(
            SkinCompatResources.getDrawable(
               this,
                R.drawable.amap_end
            ).toBitmap())
        oneRouteOverlay.setWayPointBitmap(
            SkinCompatResources.getDrawable(
               this,
                R.drawable.amap_through
            ).toBitmap())
        // A failure to set the 25-pixel line width is only printed, and the overlay keeps its
        // default options.
        try {
            oneRouteOverlay.setRouteOverlayOptions(RouteOverlayOptions().apply { lineWidth = 25f })
        }catch (e: Exception){
            e.printStackTrace()
        }
        // Both arrays are keyed by the same route id. Putting an id that is already present
        // replaces the previous entry.
        naviPaths.put(id, aMapNaviPath)
        routeOverlays.put(id, oneRouteOverlay)
    }

    /**
     * Updates navType and the highlighted tab only, without requesting a route. Mode values not
     * listed are ignored.
     */
    override fun selectNaviMode(naviMode: Int) {
        when(naviMode){
            //步行
            1001 ->{
                navType = 1001
                setSwitchTab(mTitleWalkRL)
            }
            //骑车
            1002 ->{
                navType = 1002
                setSwitchTab(mTitleRideRL)
            }
            //开车
            1003 ->{
                navType = 1003
                setSwitchTab(mTitleDriveRL)
            }
            //公交
            1004 ->{
                navType = 1004
                // In bus mode the route_type rule is the same as in initData: the list tab when it
                // is empty, the compact map otherwise.
                if(mRouteType.isEmpty()){
                    setSwitchTab(mTitleBusRL)
                }else{
                    setSwitchTab(mNavTitleView)
                }
            }
        }
    }


    /**
     * Posts VoiceStopFilterEvent, then opens RouteNaviActivity with the mode and endpoints. It
     * finishes this screen, so back from navigation does not return here.
     */
    override fun calculateRoute(mode: RouteCalculatePresenter.NaviMode?, fromAndTo: RouteSearch.FromAndTo?) {
        EventBus.getDefault().post(VoiceStopFilterEvent())
        val intent: Intent = RouteNaviActivity.newIntent(this, mode, fromAndTo)
        startActivity(intent)
        finish()
    }

    /**
     * Starts every visibility from a default where the map panel shows and no tab text is
     * selected, then overrides all of them for the given view. Only mNavTitleView sets compact
     * mode: it marks bus as selected, keeps the map panel, and hides the title bar and navigation
     * button. Any other view keeps the current compactMode with the default visibilities.
     */
    private fun setSwitchTab(v: View){
        var compact = compactMode

        var outVis = View.VISIBLE
        var buslistVis = View.GONE
        var titBusTVVis = View.GONE
        var titBusIVVis = View.VISIBLE
        var buslistBusTVVis = View.GONE
        var buslistBusIVVis = View.VISIBLE
        var titDriTVVis = View.GONE
        var titDriIVVis = View.VISIBLE
        var buslistDriTVVis = View.GONE
        var buslistDriIVVis = View.VISIBLE
        var titWalTVVis = View.GONE
        var titWalIVVis = View.VISIBLE
        var buslistWalTVVis = View.GONE
        var buslistWalIVVis = View.VISIBLE
        var titRidTVVis =  View.GONE
        var titRidIVVis = View.VISIBLE
        var buslistRidTVVis = View.GONE
        var buslistRidIVVis = View.VISIBLE
        when {
            (v == mTitleBusRL || v == mBusListTitleBusRL) -> {
                compact = false
                outVis = View.GONE
                buslistVis = View.VISIBLE
                titBusTVVis = View.VISIBLE
                titBusIVVis = View.GONE
                buslistBusTVVis = View.VISIBLE
                buslistBusIVVis = View.GONE
                titDriTVVis = View.GONE
                titDriIVVis = View.VISIBLE
                buslistDriTVVis = View.GONE
                buslistDriIVVis = View.VISIBLE
                titWalTVVis = View.GONE
                titWalIVVis = View.VISIBLE
                buslistWalTVVis = View.GONE
                buslistWalIVVis = View.VISIBLE
                titRidTVVis =  View.GONE
                titRidIVVis = View.VISIBLE
                buslistRidTVVis = View.GONE
                buslistRidIVVis = View.VISIBLE
            }
            (v == mTitleDriveRL || v == mBusListTitleDriveRL) -> {
                compact = false
                outVis = View.VISIBLE
                buslistVis = View.GONE
                titBusTVVis = View.GONE
                titBusIVVis = View.VISIBLE
                buslistBusTVVis = View.GONE
                buslistBusIVVis = View.VISIBLE
                titDriTVVis = View.VISIBLE
                titDriIVVis = View.GONE
                buslistDriTVVis = View.VISIBLE
                buslistDriIVVis = View.GONE
                titWalTVVis = View.GONE
                titWalIVVis = View.VISIBLE
                buslistWalTVVis = View.GONE
                buslistWalIVVis = View.VISIBLE
                titRidTVVis =  View.GONE
                titRidIVVis = View.VISIBLE
                buslistRidTVVis = View.GONE
                buslistRidIVVis = View.VISIBLE
            }
            (v == mTitleWalkRL || v == mBusListTitleWalkRL) -> {
                compact = false
                outVis = View.VISIBLE
                buslistVis = View.GONE
                titBusTVVis = View.GONE
                titBusIVVis = View.VISIBLE
                buslistBusTVVis = View.GONE
                buslistBusIVVis = View.VISIBLE
                titDriTVVis = View.GONE
                titDriIVVis = View.VISIBLE
                buslistDriTVVis = View.GONE
                buslistDriIVVis = View.VISIBLE
                titWalTVVis = View.VISIBLE
                titWalIVVis = View.GONE
                buslistWalTVVis = View.VISIBLE
                buslistWalIVVis = View.GONE
                titRidTVVis =  View.GONE
                titRidIVVis = View.VISIBLE
                buslistRidTVVis = View.GONE
                buslistRidIVVis = View.VISIBLE
            }
            (v == mTitleRideRL || v == mBusListTitleRideRL) -> {
                compact = false
                outVis = View.VISIBLE
                buslistVis = View.GONE
                titBusTVVis = View.GONE
                titBusIVVis = View.VISIBLE
                buslistBusTVVis = View.GONE
                buslistBusIVVis = View.VISIBLE
                titDriTVVis = View.GONE
                titDriIVVis = View.VISIBLE
                buslistDriTVVis = View.GONE
                buslistDriIVVis = View.VISIBLE
                titWalTVVis = View.GONE
                titWalIVVis = View.VISIBLE
                buslistWalTVVis = View.GONE
                buslistWalIVVis = View.VISIBLE
                titRidTVVis =  View.VISIBLE
                titRidIVVis = View.GONE
                buslistRidTVVis = View.VISIBLE
                buslistRidIVVis = View.GONE
            }
            (v ==  mNavTitleView) -> {
                compact = true
                outVis = View.VISIBLE
                buslistVis = View.GONE
                titBusTVVis = View.VISIBLE
                titBusIVVis = View.GONE
                buslistBusTVVis = View.VISIBLE
                buslistBusIVVis = View.GONE
                titDriTVVis = View.GONE
                titDriIVVis = View.VISIBLE
                buslistDriTVVis = View.GONE
                buslistDriIVVis = View.VISIBLE
                titWalTVVis = View.GONE
                titWalIVVis = View.VISIBLE
                buslistWalTVVis = View.GONE
                buslistWalIVVis = View.VISIBLE
                titRidTVVis =  View.GONE
                titRidIVVis = View.VISIBLE
                buslistRidTVVis = View.GONE
                buslistRidIVVis = View.VISIBLE
            }
        }

        // The bottom panel gets the x170 height in compact mode and x228 otherwise.
        compactMode = compact
        if (compactMode) {
            mNavBottomView.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.x170)
        } else {
            mNavBottomView.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.x228)
        }

        // In compact mode the mode title bar and navigation button are hidden, leaving the map and
        // the bus path pager.
        mNavTitleView.visibility = if (compactMode) View.GONE else View.VISIBLE
        mNavBT.visibility = if (compactMode) View.GONE else View.VISIBLE
        mRouteView.visibility = outVis
        mBusListView.visibility = buslistVis
        mTitleBusTV.visibility = titBusTVVis
        mTitleBusIV.visibility = titBusIVVis
        mBusListTitleBusTV.visibility = buslistBusTVVis
        mBusListTitleBusIV.visibility = buslistBusIVVis

        mTitleDriveTV.visibility =  titDriTVVis
        mTitleDriveIV.visibility = titDriIVVis
        mBusListTitleDriveTV.visibility = buslistDriTVVis
        mBusListTitleDriveIV.visibility = buslistDriIVVis

        mTitleWalkTV.visibility = titWalTVVis
        mTitleWalkIV.visibility = titWalIVVis
        mBusListTitleWalkTV.visibility = buslistWalTVVis
        mBusListTitleWalkIV.visibility = buslistWalIVVis

        mTitleRideTV.visibility =  titRidTVVis
        mTitleRideIV.visibility = titRidIVVis
        mBusListTitleRideTV.visibility = buslistRidTVVis
        mBusListTitleRideIV.visibility = buslistRidIVVis
    }

    /**
     * 绘制公交列表
     */
    private fun showBusList(position: Int) {
        // Builds one card per bus path. The title joins the bus lines and railway labels of each
        // step; the info line reads duration | distance | walk label with walking distance | cost
        // label with cost and unit. The method then moves the pager to the position, switches to
        // compact mode and draws that path.
        val views: MutableList<View> = ArrayList<View>()
        val emptyPaths = busPaths?.isEmpty() ?: true
        // With no paths, the pager gets an empty adapter. drawBusPath then returns at once because
        // the position is out of range.
        if (emptyPaths) {
        } else {
            busPaths?.forEachIndexed { index, path ->
                val view = BusIndexView(this)
                val topBuilder = StringBuilder()
                val steps = path.steps
                if (!steps.isNullOrEmpty()) {
                    steps.forEachIndexed { stepIndex, step ->
                        val busLines = step.busLines
                        if (!busLines.isNullOrEmpty()) {
                            busLines.forEachIndexed { lineIndex, line ->
                                if (topBuilder.isNotEmpty()) {
                                    // Lines in the same step that RouteTexts.isSameRoute treats as
                                    // matching are joined with " / ", and everything else with " >
                                    // ". For example, lines A and A' in one step followed by line
                                    // B give "A… / A'… > B…".
                                    if (lineIndex > 0 && RouteTexts.isSameRoute(line, busLines[lineIndex - 1])) {
                                        topBuilder.append(" / ")
                                    } else {
                                        topBuilder.append(" > ")
                                    }
                                }
                                topBuilder.append(line.busLineName + RouteTexts.routeStationsLabel(line))
                            }
                        } else if (step.railway != null) {
                            // A railway step is always separated from earlier text by " > ".
                            if (topBuilder.isNotEmpty()) {
                                topBuilder.append(" > ")
                            }
                            topBuilder.append(RouteTexts.railwayLabel(step.railway))
                        }
                    }
                }
                val bottomBuilder = StringBuilder()
                // The duration, distance and walking distance are formatted the same way as the
                // spoken hint texts.
                bottomBuilder.append(DistanceFormatter.formatDuration(path.getDuration()))
                bottomBuilder.append(" | ")
                bottomBuilder.append(DistanceFormatter.formatDistance(path.distance))
                bottomBuilder.append(" | ")
                bottomBuilder.append(getString(R.string.nav_title_walk))
                bottomBuilder.append(DistanceFormatter.formatDistance(path.walkDistance))
                bottomBuilder.append(" | ")
                bottomBuilder.append(getString(R.string.nav_cost))
                bottomBuilder.append(path.cost)
                bottomBuilder.append(getString(R.string.nav_cost_unit))
                view.setTitle(topBuilder.toString())
                view.setInfo(bottomBuilder.toString())
                views.add(view)
            }
        }
        mRouteVP.adapter = ViewPagerAdapter(views)
        mRouteVI.setViewPager(mRouteVP)
        mRouteVI.visibility = if (views.size <= 1) View.GONE else View.VISIBLE
        // The position comes from the list click, so the pager opens on the tapped path.
        mRouteVP.currentItem = position
        // This switches to compact mode before drawing, which also hides the title bar and
        // navigation button.
        setSwitchTab(mNavTitleView)
        drawBusPath(position)
    }

    /**
     * Ignores positions past the end of busPaths. Otherwise it clears the map, draws the chosen
     * path using the stored start and target from the bus result, and zooms to it. compactMode is
     * set to true so later page changes redraw bus paths instead of navigation routes.
     */
    private fun drawBusPath(position: Int) {
        if (position >= busPaths.size) {
            return
        }
        aMap?.clear()
        val busPath = busPaths[position]
        val busRouteOverlay = BusRouteOverlay(this, aMap, busPath, startPos, targetPos)

        busRouteOverlay.removeFromMap()
        busRouteOverlay.addToMap()
        busRouteOverlay.zoomToSpan()
        compactMode = true
    }



}

/*
 * Plans routes between two points for walking, bus, riding and driving, and shows the results
 * through a RouteView. Walk, bus and ride requests go to RouteSearch asynchronously, and the
 * results come back through the OnRouteSearchListener callbacks in this class. Driving goes
 * through the shared AMapNavi instance, and naviListener handles its success and failure. Each
 * planning method sets the shared fromAndTo pair, and planDriveFallback reads it later, so a drive
 * fallback reuses whatever points the last request stored. Bus planning first reverse-geocodes the
 * start on a pool thread to get a city code. When that code is missing or the bus search fails, it
 * falls back to driving if fromBusRoute is set.
 */
package com.ralnevex.main.function.aicards.navigation.presenter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.RouteSearch.BusRouteQuery
import com.amap.api.services.route.RouteSearch.FromAndTo
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener
import com.amap.api.services.route.RouteSearch.RideRouteQuery
import com.amap.api.services.route.RouteSearch.WalkRouteQuery
import com.amap.api.services.route.WalkRouteResult
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.navigation.presenter.RouteCalculatePresenter.NaviMode.DRIVE
import com.ralnevex.main.function.aicards.navigation.presenter.RouteCalculatePresenter.NaviMode.RIDE
import com.ralnevex.main.function.aicards.navigation.presenter.RouteCalculatePresenter.NaviMode.WALK
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.toast.ToastUtil
import app.navigation.route.view.RouteView
import app.navi.NaviListenerAdapter
import app.navi.RouteErrorMessages
import kotlin.properties.Delegates
import java.util.ArrayList

/**
 * 路径规划 Presenter。
 *
 * 按出行方式分别发起步行、公交、骑行、驾车路径规划，并在无结果时给出对应兜底逻辑。
 */
class RouteCalculatePresenter(view: RouteView) : BasePresenter<Any, RouteView?>(view),
    OnRouteSearchListener {
    /**
     * 路线规划工具对象
     */
    var mRouteSearch by Delegates.notNull<RouteSearch>()

    /**
     * 起点和终点
     */
    private var fromAndTo: FromAndTo? = null

    /**
     * 公交规划失败时是否改用驾车规划
     */
    private var fromBusRoute = false

    /**
     * RouteSearch needs a context, so it is built here, and the listener must be registered before
     * any calculate call or the async results never reach the callbacks below.
     */
    init {
        // 初始化一个 RouteSearch 对象
        mRouteSearch = RouteSearch(context)
        // 设置路线规划监听器
        mRouteSearch.setRouteSearchListener(this)
    }

    /**
     * 计算路线
     *
     * @param startPoint 起点坐标（经纬度）
     * @param endPoint   终点坐标（经纬度）
     */
    fun planRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        // The pair is created only when it is null, so once any method has set fromAndTo, later
        // planRoute calls reuse the stored points and ignore the startPoint and endPoint passed
        // in.
        if (fromAndTo == null) {
            fromAndTo = FromAndTo(startPoint, endPoint)
        }

        // The mode comes from naviListener, which createNavi, planRideRoute and planWalkRoute
        // update, and the view then runs the calculation itself for that mode.
        when (naviListener.naviMode) {
            DRIVE -> fromAndTo?.let { view?.calculateRoute(DRIVE, it) }
            WALK -> fromAndTo?.let { view?.calculateRoute(WALK, it) }
            RIDE -> fromAndTo?.let { view?.calculateRoute(RIDE, it) }
        }
    }

    /**
     * 公交路线规划
     *
     * @param startPoint    起点
     * @param endPoint      终点
     * @param fromBusRoute    公交规划失败时是否改用驾车规划
     */
    fun planBusRoute(startPoint: LatLonPoint, endPoint: LatLonPoint, fromBusRoute: Boolean) {
        view?.showProgress("")
        this.fromBusRoute = fromBusRoute
        // getFromLocation blocks, so it runs on the thread pool, and every later step here,
        // including planDriveFallback, runs on that worker thread.
        ThreadPool.init().execute {
            fromAndTo = FromAndTo(startPoint, endPoint)
            if (fromAndTo == null) {
                return@execute
            }
            var cityCode: String? = null
            try {
                val geocodeSearch = GeocodeSearch(context)
                // Reverse-geocodes the start with a 200 m radius. Any exception is swallowed and
                // leaves cityCode null, which takes the error branch below.
                val addressQuery = RegeocodeQuery(startPoint, 200f, "autonavi")
                val geoResult = geocodeSearch.getFromLocation(addressQuery)
                cityCode = geoResult.cityCode
            } catch (e: Exception) {
            }
            // 公交路线规划 BusRouteQuery，FromAndTo 表示包含起终点的组合信息，cityCode 表示城市区号，0 表示不计算夜班车。
            if (cityCode == null || cityCode.isEmpty()) {
                // Posted through the main handler so the error is shown on the main thread.
                MainApplication.handler.post { view?.showError(true, context.resources.getString(R.string.nav_bus_error_hint1)) }
                // The caller's flag decides the recovery: true re-plans as a drive with the stored
                // fromAndTo, and false only shows a toast.
                if (fromBusRoute) {
                    planDriveFallback()
                } else {
                    ToastUtil.showCustomToast(R.string.nav_bus_error_hint)
                }
                return@execute
            }

            val query = BusRouteQuery(fromAndTo, 0, cityCode, 0)
            // 开始路线规划
            mRouteSearch.calculateBusRouteAsyn(query)
        }
    }

    /**
     * 驾车路线规划
     *
     * @param startPoint 起点
     * @param endPoint   终点
     */
    fun planDriveRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        view?.showProgress("")

        // 设置起点和终点
        fromAndTo = FromAndTo(startPoint, endPoint)

        // Passing DRIVE makes naviListener treat the coming success as a drive result, so
        // onCalculateRouteSuccess shows the route modes.
        val mAMapNavi = createNavi(DRIVE)
        // 根据想要的偏好组合设置驾车导航策略计算
        var drivingStrategy = 0
        try {
            // strategyConvert builds a strategy from five preference flags. If it throws, the
            // strategy stays 0 and planning still goes ahead.
            drivingStrategy = mAMapNavi.strategyConvert(true, false, false, false, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 进行路径规划
        if (fromAndTo == null) {
            return
        }

        val startList = ArrayList<NaviLatLng>()
        // 添加起点
        startList.add(
            NaviLatLng(
                fromAndTo!!.from.latitude,
                fromAndTo!!.from.longitude
            )
        )

        val endList = ArrayList<NaviLatLng>()
        // 添加终点
        endList.add(NaviLatLng(fromAndTo!!.to.latitude, fromAndTo!!.to.longitude))

        // No waypoints are passed. The result arrives in naviListener, not in
        // onDriveRouteSearched.
        mAMapNavi.calculateDriveRoute(startList, endList, null, drivingStrategy)
    }

    /**
     * 无公交路线时制定驾车路线
     */
    fun planDriveFallback() {
        // Clearing the flag first means a later failed bus search shows a toast instead of
        // re-entering drive planning.
        this.fromBusRoute = false
        val mAMapNavi = createNavi(DRIVE)
        // 根据想要的偏好组合设置驾车导航策略计算
        var drivingStrategy = 0
        try {
            drivingStrategy = mAMapNavi.strategyConvert(true, false, false, false, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 进行路径规划
        if (fromAndTo == null) {
            return
        }
        // This method is reached from pool threads in planBusRoute and planWalkOrBusRoute, so the
        // view mode change is posted to the UI thread.
        CommonUtil.runOnUIThread { view?.selectNaviMode(1003) }

        val startList = ArrayList<NaviLatLng>()
        // 添加起点
        startList.add(
            NaviLatLng(
                fromAndTo!!.from.latitude,
                fromAndTo!!.from.longitude
            )
        )

        val endList = ArrayList<NaviLatLng>()
        // 添加终点
        endList.add(NaviLatLng(fromAndTo!!.to.latitude, fromAndTo!!.to.longitude))

        // Uses the points stored by whichever planning method last set fromAndTo.
        mAMapNavi.calculateDriveRoute(startList, endList, null, drivingStrategy)
    }

    /**
     * 骑行规划
     *
     * @param startPoint 起点坐标（经纬度）
     * @param endPoint   终点坐标（经纬度）
     */
    fun planRideRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        view?.showProgress("")
        // Records the mode in naviListener, where planRoute and the default argument of createNavi
        // read it.
        naviListener.naviMode = RIDE
        fromAndTo = FromAndTo(startPoint, endPoint)
        val query = RideRouteQuery(fromAndTo)
        // The result is delivered to onRideRouteSearched.
        mRouteSearch.calculateRideRouteAsyn(query)
    }

    /**
     * 步行规划，距离小于1000m时显示步行，否则显示公交
     *
     * @param startPoint 起点坐标（经纬度）
     * @param endPoint   终点坐标（经纬度）
     */
    fun planWalkOrBusRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        view?.showProgress("")
        ThreadPool.init().execute {
            var queryPoint = startPoint
            // A start of exactly (0.0, 0.0) means the current location is used instead. If no last
            // location exists, loading is hidden and a toast is shown.
            if (startPoint.latitude == 0.0 && startPoint.longitude == 0.0) {
                val myLocation = currentLocationLatLng()
                if (myLocation == null) {
                    CommonUtil.runOnUIThread { view?.hideLoading() }
                    ToastUtil.showCustomToast(R.string.nav_error_hint)
                    return@execute
                }
                queryPoint = LatLonPoint(myLocation.latitude, myLocation.longitude)
            }
            // 设置起点和终点
            fromAndTo = FromAndTo(queryPoint, endPoint)
            // Kept nullable so the code below can tell whether reverse geocoding succeeded.
            var geoResult: RegeocodeAddress? = null
            var cityCode: String? = null
            try {
                val geocodeSearch = GeocodeSearch(context)
                val addressQuery = RegeocodeQuery(queryPoint, 200f, "autonavi")
                geoResult = geocodeSearch.getFromLocation(addressQuery)
                cityCode = geoResult!!.cityCode
            } catch (e: Exception) {
            }
            // A start marker with its address is shown only when the start came from the current
            // location and geocoding returned a result.
            if (geoResult != null && startPoint.latitude == 0.0 && startPoint.longitude == 0.0) {
                val finalStartPoint = queryPoint
                CommonUtil.runOnUIThread {
                    view?.showPoiMarker(
                        finalStartPoint,
                        geoResult!!.formatAddress
                    )
                }
            }

            // Straight-line distance in metres. For example, 800 m plans a walk, while 1500 m, or
            // exactly 1000 m, takes the bus branch.
            if (AMapUtils.calculateLineDistance(
                    LatLng(queryPoint.latitude, queryPoint.longitude),
                    LatLng(endPoint.latitude, endPoint.longitude)
                ) < 1000
            ) {
                //步行
                CommonUtil.runOnUIThread { view?.selectNaviMode(1001) }
                val query = WalkRouteQuery(fromAndTo)
                mRouteSearch.calculateWalkRouteAsyn(query)
            } else {
                // Marks this request so that a missing city code here, or a failed bus search in
                // onBusRouteSearched, re-plans the route as a drive.
                fromBusRoute = true
                // 公交路线规划 BusRouteQuery，FromAndTo 表示包含起终点的组合信息，cityCode 表示城市区号，0 表示不计算夜班车。
                if (cityCode != null && !cityCode.isEmpty()) {
                    //公交
                    CommonUtil.runOnUIThread { view?.selectNaviMode(1004) }
                    val query = BusRouteQuery(fromAndTo, 0, cityCode, 0)
                    // 开始路线规划
                    mRouteSearch.calculateBusRouteAsyn(query)
                } else {
                    if (fromBusRoute) {
                        planDriveFallback()
                    } else {
                        ToastUtil.showCustomToast(R.string.nav_bus_error_hint)
                    }
                }
            }
        }
    }

    /**
     * 步行路线规划
     *
     * @param startPoint 起点坐标（经纬度）
     * @param endPoint   终点坐标（经纬度）
     */
    fun planWalkRoute(startPoint: LatLonPoint, endPoint: LatLonPoint) {
        view?.showProgress("")
        // Records WALK in naviListener for later planRoute and createNavi calls, and the result
        // arrives in onWalkRouteSearched.
        naviListener.naviMode = WALK
        fromAndTo = FromAndTo(startPoint, endPoint)
        val query = WalkRouteQuery(fromAndTo)
        mRouteSearch.calculateWalkRouteAsyn(query)
    }

    /**
     * Resolves the start point, using the current location when it is (0.0, 0.0), and shows a
     * marker with its formatted address. It does nothing when no location exists or when geocoding
     * throws.
     */
    fun geocodeStart(startPoint: LatLonPoint) {
        ThreadPool.init().execute {
            var startPoint = startPoint

            if (startPoint.latitude == 0.0 && startPoint.longitude == 0.0) {
                val myLocation = currentLocationLatLng() ?: return@execute
                startPoint = LatLonPoint(myLocation.latitude, myLocation.longitude)
            }
            try {
                val geocodeSearch = GeocodeSearch(context)
                val addressQuery = RegeocodeQuery(startPoint, 200f, "autonavi")
                val geoResult = geocodeSearch.getFromLocation(addressQuery)
                val finalStartPoint = startPoint
                CommonUtil.runOnUIThread {
                    view?.showPoiMarker(
                        finalStartPoint,
                        geoResult.formatAddress
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Success requires errorCode 1000 and at least one path, and the first path is then selected.
     * Every other case shows an error and then either falls back to driving or shows a toast.
     */
    override fun onBusRouteSearched(busRouteResult: BusRouteResult?, errorCode: Int) {
        view?.let { view ->
            view.hideLoading()
            if (errorCode == 1000) {
                if (busRouteResult != null && busRouteResult.paths.size > 0) {
                    view.showRoute(busRouteResult)
                    view.selectBusPath(0)
                    return
                }
            }
            view.showError(
                true, context.resources.getString(R.string.nav_bus_error_hint1)
            )
            // Reads the flag as set by the last planBusRoute or planWalkOrBusRoute call, or as
            // cleared by planDriveFallback.
            if (this.fromBusRoute) {
                planDriveFallback()
            } else {
                ToastUtil.showCustomToast(R.string.nav_bus_error_hint1)
            }
        }
    }

    /**
     * No method here sends a drive query through RouteSearch, because driving goes through
     * AMapNavi and naviListener.
     */
    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {}

    /**
     * Shows the route only for errorCode 1000 with a non-empty path list, and otherwise shows the
     * walk error toast.
     */
    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, errorCode: Int) {
        view?.let { view ->
            view.hideLoading()
            if (errorCode == 1000) {
                if (walkRouteResult != null && walkRouteResult.paths.size > 0) {
                    view.showRoute(walkRouteResult)
                    return
                }
            }
            ToastUtil.showCustomToast(R.string.nav_walk_error_hint)
        }
    }

    override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, errorCode: Int) {
        view?.let { view ->
            view.hideLoading()
            if (errorCode == 1000) {
                if (rideRouteResult != null && rideRouteResult.paths.size > 0) {
                    view.showRoute(rideRouteResult)
                    return
                }
            }
            // Ride failures reuse the walk error message.
            ToastUtil.showCustomToast(R.string.nav_walk_error_hint)
        }
    }

    override fun onRequestFail(code: Int, message: String?) {}

    override fun onSuccess(data: Any?) {}

    override fun onRequestFinish() {}

    /**
     * 初始化 AmapNavi
     */
    fun createNavi(naviMode: NaviMode = naviListener.naviMode): AMapNavi {
        // 初始化 AmapNavi
        val naviInstance = AMapNavi.getInstance(context)
        // The mode is set before re-registering. Removing the listener and then adding it back
        // keeps it from being attached twice to the shared instance.
        naviListener.naviMode = naviMode
        // 移除监听器
        naviInstance.removeAMapNaviListener(naviListener)
        // 添加监听器
        naviInstance.addAMapNaviListener(naviListener)
        return naviInstance
    }

    /**
     * 导航路线计算监听
     */
    private val naviListener = object : NaviListenerAdapter() {
        // Defaults to DRIVE. planRoute and the default argument of createNavi read it.
        var naviMode: NaviMode = DRIVE

        override fun onInitNaviFailure() {
        }

        override fun onInitNaviSuccess() {
        }

        // Route ids are passed to the view only in DRIVE mode. After that the listener is
        // re-registered and AMapNavi is destroyed, so the next createNavi obtains it again through
        // getInstance.
        override fun onCalculateRouteSuccess(ints: IntArray) {
            view?.let { view ->
                view.hideLoading()
                if (naviMode == DRIVE) {
                    view.showRouteModes(ints)
                    createNavi().run { AMapNavi.destroy() }
                }
            }
        }

        override fun onCalculateRouteFailure(i: Int) {
            // Detaches this listener on failure, so this instance reports nothing more until
            // createNavi adds it again. The error code is turned into a message by
            // RouteErrorMessages.
            AMapNavi.getInstance(context).removeAMapNaviListener(this)
            view?.hideLoading()
            ToastUtil.showCustomToast(RouteErrorMessages.lookupMessage(i))
        }
    }

    /**
     * Returns null when LocationHelper has no last location, and callers treat that as the
     * location being unavailable.
     */
    fun currentLocationLatLng(): LatLng? {
        val loc = LocationHelper.lastLocation
        return loc?.let { LatLng(it.latitude, it.longitude) }
    }

    /**
     * Bus has no entry here. Bus planning never changes naviMode and relies on fromBusRoute
     * instead.
     */
    enum class NaviMode {
        DRIVE,
        WALK,
        RIDE
    }
}

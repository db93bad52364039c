package com.ralnevex.main.function.aicards.navigation.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.navi.NaviListenerAdapter
import app.navi.RouteErrorMessages
import app.navi.notification.NaviNotification
import app.navi.notification.NaviVoiceBroadcaster
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.route.RouteSearch
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.navigation.presenter.RouteCalculatePresenter
import com.ralnevex.widget.toast.ToastUtil

/**
 * Turn-by-turn navigation from the route screen: calculates the route for the chosen mode between
 * the two points, then runs GPS navigation on the navigation map, speaks its texts through
 * NaviVoiceBroadcaster and shows the ongoing "navigating" notification, whose close button ends it.
 */
class RouteNaviActivity : AppCompatActivity() {

    private var naviView: AMapNaviView? = null
    private var aMapNavi: AMapNavi? = null
    private var broadcaster: NaviVoiceBroadcaster? = null
    private var notification: NaviNotification? = null
    private var mode = RouteCalculatePresenter.NaviMode.DRIVE
    private var from: NaviLatLng? = null
    private var to: NaviLatLng? = null

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    private val routeListener = object : NaviListenerAdapter() {
        override fun onInitNaviSuccess() {
            calculate()
        }

        override fun onInitNaviFailure() {
            finish()
        }

        override fun onCalculateRouteSuccess(ints: IntArray) {
            aMapNavi?.startNavi(NaviType.GPS)
            notification?.show()
        }

        override fun onCalculateRouteFailure(i: Int) {
            ToastUtil.showCustomToast(RouteErrorMessages.lookupMessage(i))
            finish()
        }

        override fun onArriveDestination() {
            notification?.cancelNotification()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route_navi)
        intent.getStringExtra(KEY_MODE)?.let { name ->
            mode = RouteCalculatePresenter.NaviMode.values().firstOrNull { it.name == name } ?: mode
        }
        if (intent.hasExtra(KEY_FROM_LAT)) {
            from = NaviLatLng(intent.getDoubleExtra(KEY_FROM_LAT, 0.0), intent.getDoubleExtra(KEY_FROM_LON, 0.0))
        }
        if (intent.hasExtra(KEY_TO_LAT)) {
            to = NaviLatLng(intent.getDoubleExtra(KEY_TO_LAT, 0.0), intent.getDoubleExtra(KEY_TO_LON, 0.0))
        }
        if (to == null) {
            finish()
            return
        }
        naviView = findViewById(R.id.navi_view)
        naviView?.onCreate(savedInstanceState)
        // Only this app's own notification sends the close broadcast.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, IntentFilter(ACTION_CLOSE), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(closeReceiver, IntentFilter(ACTION_CLOSE))
        }
        notification = NaviNotification(this, RouteNaviActivity::class.java)
        try {
            val navi = AMapNavi.getInstance(applicationContext)
            aMapNavi = navi
            broadcaster = NaviVoiceBroadcaster(this).also { navi.addAMapNaviListener(it) }
            navi.addAMapNaviListener(routeListener)
            navi.setUseInnerVoice(false)
            calculate()
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
        }
    }

    private fun calculate() {
        val navi = aMapNavi ?: return
        val end = to ?: return
        val start = from
        when (mode) {
            RouteCalculatePresenter.NaviMode.WALK ->
                if (start != null) navi.calculateWalkRoute(start, end) else navi.calculateWalkRoute(end)
            RouteCalculatePresenter.NaviMode.RIDE ->
                if (start != null) navi.calculateRideRoute(start, end) else navi.calculateRideRoute(end)
            RouteCalculatePresenter.NaviMode.DRIVE ->
                navi.calculateDriveRoute(listOfNotNull(start), listOf(end), emptyList(), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        naviView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        naviView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        notification?.cancelNotification()
        if (naviView != null) {
            unregisterReceiver(closeReceiver)
            naviView?.onDestroy()
        }
        broadcaster?.stop()
        aMapNavi?.let {
            it.stopNavi()
            broadcaster?.let { b -> it.removeAMapNaviListener(b) }
            it.removeAMapNaviListener(routeListener)
            AMapNavi.destroy()
        }
    }

    companion object {
        /** The broadcast NaviNotification's close button sends. */
        const val ACTION_CLOSE = "com.safude.navi.ACTION_CLOSE"
        private const val KEY_MODE = "navi_mode"
        private const val KEY_FROM_LAT = "from_lat"
        private const val KEY_FROM_LON = "from_lon"
        private const val KEY_TO_LAT = "to_lat"
        private const val KEY_TO_LON = "to_lon"

        /**
         * A null mode drives; a missing start navigates from the current position.
         */
        @JvmStatic
        fun newIntent(context: Context, mode: RouteCalculatePresenter.NaviMode?, fromAndTo: RouteSearch.FromAndTo?): Intent {
            val intent = Intent(context, RouteNaviActivity::class.java)
            intent.putExtra(KEY_MODE, (mode ?: RouteCalculatePresenter.NaviMode.DRIVE).name)
            fromAndTo?.from?.let {
                intent.putExtra(KEY_FROM_LAT, it.latitude)
                intent.putExtra(KEY_FROM_LON, it.longitude)
            }
            fromAndTo?.to?.let {
                intent.putExtra(KEY_TO_LAT, it.latitude)
                intent.putExtra(KEY_TO_LON, it.longitude)
            }
            return intent
        }
    }
}

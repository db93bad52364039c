package com.ralnevex.common.helper

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import app.model.LocationEntity
import com.ralnevex.router.event.LocationChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * The device's last known location (AMap location client). Null until a fix has come in.
 */
class LocationHelper {

    companion object {
        private var appContext: Context? = null
        private var client: AMapLocationClient? = null

        @JvmStatic
        var lastLocation: AMapLocation? = null

        @JvmStatic
        fun init(context: Context) {
            appContext = context.applicationContext
        }

        @JvmStatic
        fun getLocation(): AMapLocation? = lastLocation

        /**
         * Asks once for the current location; the fix replaces [lastLocation] and is posted as a
         * [LocationChangeEvent]. A failed location (no fix, no permission) leaves both alone.
         */
        @JvmStatic
        fun requestLocation(context: Context) {
            stopLocation()
            val locationClient = try {
                AMapLocationClient(context.applicationContext)
            } catch (e: Exception) {
                return
            }
            val option = AMapLocationClientOption()
            option.isOnceLocation = true
            locationClient.setLocationOption(option)
            locationClient.setLocationListener { location ->
                if (location != null && location.errorCode == 0) {
                    lastLocation = location
                    EventBus.getDefault().post(LocationChangeEvent(LocationEntity(location.province,
                            location.city, location.district, location.longitude, location.latitude)))
                }
            }
            client = locationClient
            locationClient.startLocation()
        }

        @JvmStatic
        fun stopLocation() {
            client?.stopLocation()
            client?.onDestroy()
            client = null
        }
    }
}

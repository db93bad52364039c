/*
 * Formats route distances and durations into value and unit strings for display, and builds or
 * compares bus and railway line labels. The two formatters read their unit words from string
 * resources through the application instance, so that instance must already exist when they run.
 * Labels from routeStationsLabel take the form "(A--B)", which is the same pattern
 * cleanBusLineName cuts off a line name.
 */
package app.nav.busroute

import com.amap.api.services.route.RouteBusLineItem
import com.amap.api.services.route.RouteRailwayItem
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R

/**
 * 文本格式化帮助类
 */
public object RouteTexts {
    /**
     * Returns [number, unit]. Below 1000 m the value is truncated, so 999.7 gives "999". Below
     * 10,000,000 m it is rounded to one decimal in km: 1234 becomes round(12.34) = 12, giving
     * "1.2". Above that, meters are divided by 1,000,000 and rounded to one decimal under the
     * nav_wkm unit: 12,345,678 becomes round(12.35) = 12, giving "1.2".
     */
    public fun formatDistance(meters: Float): Array<String> {
        val result: Array<String>
        when {
            //小于1千米
            meters < 1000.0f -> {
                result = arrayOf(meters.toInt().toString(),
                    MainApplication.getApplication().getString(R.string.nav_meter))
            }
            meters < 10000000f -> {
                result = arrayOf(
                    (Math.round(meters.toDouble() / 100.0) / 10.0).toString(),
                    MainApplication.getApplication().getString(R.string.nav_km)
                )
            }
            else -> {
                result = arrayOf(
                    (Math.round(meters.toDouble() / 1000000.0) / 10.0).toString(),
                    MainApplication.getApplication().getString(R.string.nav_wkm)
                )
            }
        }
        return result
    }

    /**
     * Returns two parallel arrays. Element 0 holds the numbers and element 1 holds the matching
     * unit words in the same order. Leftover seconds round the minute count up.
     */
    public fun formatDuration(seconds: Long): List<Array<String>> {
        val array = mutableListOf<Array<String>>()
        when {
            seconds < 60 -> {
                array.add(arrayOf(seconds.toString()))
                array.add(arrayOf(MainApplication.getApplication().getString(R.string.nav_time_second)))
            }
            seconds < 3600 -> {
                // For example, 61 s gives 1 + 1 = "2" minutes.
                array.add(arrayOf((seconds / 60 + if (seconds % 60 > 0) 1 else 0).toString()))
                array.add(arrayOf(MainApplication.getApplication().getString(R.string.nav_time_minute)))
            }
            //按小时显示
            seconds < (3600 * 24) -> {
                // Whole hours plus the remaining minutes. For example, 3661 s gives 1 hour, and
                // the 61 s remainder gives 2 minutes.
                val remainSecond = seconds % 3600
                array.add(arrayOf((seconds / 3600).toString(),
                    (remainSecond / 60 + if (remainSecond % 60 > 0) 1 else 0).toString()
                ))

                array.add(arrayOf(MainApplication.getApplication().getString(R.string.nav_time_hour),
                    MainApplication.getApplication().getString(R.string.nav_time_minute)
                ))
            }
            else -> {
                // Days, then hours from the day remainder, then rounded-up minutes from the hour
                // remainder. For example, 90061 s gives 1 day, the 3661 s left gives 1 hour, and
                // the 61 s left gives 2 minutes.
                val reaminDaySecond = seconds % (3600 * 24)
                val ramianHourSecond = reaminDaySecond % 3600
                array.add(arrayOf((seconds / (3600 * 24)).toString(),
                    (reaminDaySecond / 3600).toString(),
                    (ramianHourSecond / 60 + if (ramianHourSecond % 60 > 0) 1 else 0).toString()))
                array.add(arrayOf(MainApplication.getApplication().getString(R.string.nav_time_day),
                    MainApplication.getApplication().getString(R.string.nav_time_hour),
                    MainApplication.getApplication().getString(R.string.nav_time_minute)
                ))
            }
        }
        return array
    }


    /**
     * 清理公交路线名称
     */
    public fun cleanBusLineName(name: String?): String {
        if (null == name) {
            return ""
        }
        // Only the first "(", ")" and "--" are checked. The name is cut before "(" only when they
        // appear in the order "(", "--", ")", so "12(A--B)" becomes "12". Any other name comes
        // back unchanged, including one with plain parentheses.
        val start = name.indexOf("(")
        val end = name.indexOf(")")
        val middle = name.indexOf("--")
        if (start > -1 && middle > start && end > middle) {
            return name.substring(0, start)
        }
        return name
    }


    /**
     * Builds "(departure--arrival)" from the two station names. It returns an empty string when
     * either station is missing.
     */
    public fun routeStationsLabel(item: RouteBusLineItem): String {
        if (item.departureBusStation != null && item.arrivalBusStation != null) {
            val start = item.departureBusStation
            val end = item.arrivalBusStation
            return "(${start.busStationName}--${end.busStationName})"
        }
        return ""
    }

    /**
     * The trip name is followed by the departure and arrival stop names, in the same "(A--B)" form
     * as bus labels.
     */
    public fun railwayLabel(railway: RouteRailwayItem): String {
        val trip = railway.trip
        val start = railway.departurestop.name
        val end = railway.arrivalstop.name
        return "$trip($start--$end)"
    }

    /**
     * Two lines count as the same route when their departure names are present and equal and their
     * arrival names are present and equal. The line names themselves are not compared. Any null
     * item, station or name gives false.
     */
    public fun isSameRoute(item: RouteBusLineItem?, other: RouteBusLineItem?): Boolean {
        return (item != null
            && other != null
            && item.arrivalBusStation != null
            && other.arrivalBusStation != null
            && item.arrivalBusStation.busStationName != null
            && other.arrivalBusStation.busStationName != null
            && item.arrivalBusStation.busStationName == other.arrivalBusStation.busStationName
            && item.departureBusStation != null
            && other.departureBusStation != null
            && item.departureBusStation.busStationName != null
            && other.departureBusStation.busStationName != null
            && item.departureBusStation.busStationName == other.departureBusStation.busStationName)
    }
}

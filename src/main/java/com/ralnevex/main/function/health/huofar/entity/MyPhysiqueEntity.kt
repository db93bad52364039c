/*
 * Holds a physique record parsed from JSON by Gson and derives lastCheckDays from lastCheckTime, a
 * millisecond timestamp read in the default time zone. The content, tendHabitus and habitusScore
 * lists, like code and name, stay null when absent from the JSON.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.ralnevex.utils.date.TimeUtils
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

class MyPhysiqueEntity {
    @SerializedName("code")
    var code: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("content")
    var content: MutableList<HabitusDetailsContentEntity>? = null
    @SerializedName("lastCheckTime")
    var lastCheckTime: Long = 0
    @SerializedName("tendHabitus")
    var tendHabitus: MutableList<HabitusDescEntity>? = null
    @SerializedName("habitusScore")
    var habitusScore: MutableList<HabitusScoreEntity>? = null
    @SerializedName("flag")
    var flag: Int = 0

    val lastCheckDays: Int get() {
        val calendarLastTest = Calendar.getInstance()
        calendarLastTest.time = Date(lastCheckTime)
        val calendarNow = Calendar.getInstance()
        val nowMillis = calendarNow.timeInMillis
        // A check time later than now yields 0, before any interval is computed.
        if (lastCheckTime > nowMillis) {
            return 0
        }
        val days = TimeUtils.getIntervalTime(lastCheckTime, nowMillis)
        // Adds one when the last check's time of day (hour, then minute, then second; milliseconds
        // ignored) is later than now's: checked at 22:00:00 and read at 08:00:00 returns the
        // interval value plus 1.
        if (calendarLastTest.get(Calendar.HOUR_OF_DAY) > calendarNow.get(Calendar.HOUR_OF_DAY)
            || calendarLastTest.get(Calendar.HOUR_OF_DAY) == calendarNow.get(Calendar.HOUR_OF_DAY)
            && calendarLastTest.get(Calendar.MINUTE) > calendarNow.get(Calendar.MINUTE)
            || calendarLastTest.get(Calendar.HOUR_OF_DAY) == calendarNow.get(Calendar.HOUR_OF_DAY)
            && calendarLastTest.get(Calendar.MINUTE) == calendarNow.get(Calendar.MINUTE)
            && calendarLastTest.get(Calendar.SECOND) > calendarNow.get(Calendar.SECOND)
        ) {
            return days + 1
        }
        return days
    }
}

package com.ralnevex.main.function.aicards.navigation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ralnevex.main.R

/**
 * One page of the route pager: the route's time (day, hour, minute, each with its unit) and its
 * length with its unit. Parts that are never set stay empty.
 */
class NavIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_nav_index, this, true)
    }

    private fun text(id: Int, value: String) {
        findViewById<TextView>(id)?.text = value
    }

    fun setLength(length: String) = text(R.id.tv_navigation_length, length)
    fun setLengthUnit(unit: String) = text(R.id.tv_navigation_length_unit, unit)
    fun setTimeDay(day: String) = text(R.id.tv_navigation_time_day, day)
    fun setTimeDayUnit(unit: String) = text(R.id.tv_navigation_time_day_unit, unit)
    fun setTimeHour(hour: String) = text(R.id.tv_navigation_time_hour, hour)
    fun setTimeHourUnit(unit: String) = text(R.id.tv_navigation_time_hour_unit, unit)
    fun setTimeMinute(minute: String) = text(R.id.tv_navigation_time_minute, minute)
    fun setTimeMinuteUnit(unit: String) = text(R.id.tv_navigation_time_minute_unit, unit)
}

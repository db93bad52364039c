/*
 * Builds a date picker from three NumberPickers side by side. The day range follows the picked
 * year and month through updateDays. init ends by showing 1990-01-01, with 1900 as the first year.
 */
package com.ralnevex.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * A year / month / day picker. birthday reads the picked date as yyyy-MM-dd; setDefaultData sets
 * the first selectable year and the date shown. Years run up to the current one, and the days
 * follow the picked month.
 */
class BirthdayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)

    val birthday: String
        get() = String.format("%d-%02d-%02d", yearPicker.value, monthPicker.value, dayPicker.value)

    init {
        orientation = HORIZONTAL
        val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        addView(yearPicker, params)
        addView(monthPicker, LayoutParams(params))
        addView(dayPicker, LayoutParams(params))
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        dayPicker.minValue = 1
        val onChange = NumberPicker.OnValueChangeListener { _, _, _ -> updateDays() }
        yearPicker.setOnValueChangedListener(onChange)
        monthPicker.setOnValueChangedListener(onChange)
        setDefaultData(1900, 1990, 1, 1)
    }

    fun setDefaultData(startYear: Int, year: Int, month: Int, day: Int) {
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        yearPicker.minValue = startYear
        // maxOf keeps the year range non-empty when startYear lies after the current year; then
        // only startYear can be picked.
        yearPicker.maxValue = maxOf(startYear, thisYear)
        yearPicker.value = year.coerceIn(yearPicker.minValue, yearPicker.maxValue)
        monthPicker.value = month.coerceIn(1, 12)
        // updateDays runs before the day is set, so the day is clamped to its own month; e.g.
        // 2023, 2, 31 gives day 28, and 2024, 2, 31 gives 29.
        updateDays()
        dayPicker.value = day.coerceIn(1, dayPicker.maxValue)
    }

    private fun updateDays() {
        val calendar = Calendar.getInstance()
        calendar.clear()
        // Clearing the calendar and setting the 1st keeps leftover fields from rolling the date
        // into another month. The month is zero-based, hence the minus one.
        calendar.set(yearPicker.value, monthPicker.value - 1, 1)
        dayPicker.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}

/*
 * Wraps the base chart value formatter so each formatted value goes through a caller-supplied
 * string transform before it is shown.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import com.ralnevex.charting.formatter.ValueFormatter

class BrValueFormatter(private val callback: (String) -> String) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return callback(super.getFormattedValue(value))
    }
}

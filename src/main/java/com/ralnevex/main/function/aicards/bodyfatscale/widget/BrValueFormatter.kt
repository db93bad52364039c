package com.ralnevex.main.function.aicards.bodyfatscale.widget

import o.e.b.e.e

class BrValueFormatter(private val callback: (String) -> String) : e() {
    override fun getFormattedValue(value: Float): String {
        // The callback receives the text produced by the base class and returns what is actually
        // shown.
        return callback(super.getFormattedValue(value))
    }
}

package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ralnevex.main.R

/**
 * One page of the bus route pager: the lines to take (title) and duration, distance, walk and cost
 * (info), laid out like a row of the bus list.
 */
class BusIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_nav_buslist, this, true)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_buslist_title)?.text = title
    }

    fun setInfo(info: String) {
        findViewById<TextView>(R.id.tv_buslist_info)?.text = info
    }
}

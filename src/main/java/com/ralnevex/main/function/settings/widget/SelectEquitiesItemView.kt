/*
 * Builds one goods card in code: a centred vertical column of tag, name and price text views on a
 * light background, which setCardData fills from a GoodInfo, showing the price given in cents as
 * yuan.
 */
package com.ralnevex.main.function.settings.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.exchange.entity.GoodInfo

/**
 * One goods card of the rights centre's carousel: the goods' tag, name and Android price (in cents,
 * shown in yuan).
 */
class SelectEquitiesItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tagView = TextView(context)
    private val nameView = TextView(context)
    private val priceView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#FFF4E0"))
        // Adding the views in this order stacks the tag above the name and the name above the
        // price.
        for (view in listOf(tagView, nameView, priceView)) {
            view.setTextColor(Color.parseColor("#5A3A10"))
            addView(view)
        }
    }

    fun setCardData(goodInfo: GoodInfo) {
        // A missing value sets empty text, so a reused card never keeps the previous goods' text.
        tagView.text = goodInfo.extData?.goodTag ?: ""
        nameView.text = goodInfo.goodName ?: ""
        val price = goodInfo.androidPrice ?: 0
        // Cents split into whole yuan and a two-digit remainder: 1990 gives ¥19.90, 5 gives ¥0.05,
        // a missing price ¥0.00.
        priceView.text = String.format("¥%d.%02d", price / 100, price % 100)
    }
}

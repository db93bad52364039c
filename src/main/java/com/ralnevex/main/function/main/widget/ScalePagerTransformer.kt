package com.ralnevex.main.function.main.widget

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

/**
 * Shrinks the cards beside the current one, so the neighbours show smaller at the pager's edges.
 */
class ScalePagerTransformer : ViewPager.PageTransformer {

    private var pageMargin = 0

    fun setPageMargin(pageMargin: Int) {
        this.pageMargin = pageMargin
    }

    override fun transformPage(page: View, position: Float) {
        // position is relative to the pager's width; the margin between pages is part of a step.
        val width = page.width
        val offset = if (width > 0) position * pageMargin / width else 0f
        val distance = min(abs(position + offset), 1f)
        val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - distance)
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        private const val MIN_SCALE = 0.85f
    }
}

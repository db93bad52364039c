package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the multi-card container (its adapter, LoopPagerAdapter2, adds clones of the first
 * and last card at the ends).
 */
class LoopViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)

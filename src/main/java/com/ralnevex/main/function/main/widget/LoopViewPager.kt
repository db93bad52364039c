package com.ralnevex.main.function.main.widget

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the multi-card container. Its adapter (LoopCardPagerAdapter) counts the real cards and
 * answers getItem(0) with a clone of the last card and getItem(count + 1) with a clone of the first:
 * the pager shows count + 2 pages, starts on page 1 (the first card), jumps from a clone to the card
 * it copies, and speaks real positions (0 = first card) to its callers and listeners.
 */
class LoopViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var realAdapter: PagerAdapter? = null
    private val listeners = mutableListOf<OnPageChangeListener>()

    init {
        super.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) =
                listeners.toList().forEach { it.onPageScrolled(toReal(position), offset, offsetPixels) }

            override fun onPageSelected(position: Int) =
                listeners.toList().forEach { it.onPageSelected(toReal(position)) }

            override fun onPageScrollStateChanged(state: Int) {
                val count = realAdapter?.count ?: 0
                val position = super@LoopViewPager.getCurrentItem()
                if (state == SCROLL_STATE_IDLE && count > 0 && (position == 0 || position == count + 1)) {
                    super@LoopViewPager.setCurrentItem(toReal(position) + 1, false)
                }
                listeners.toList().forEach { it.onPageScrollStateChanged(state) }
            }
        })
    }

    private fun toReal(position: Int): Int {
        val count = realAdapter?.count ?: 0
        if (count == 0) return 0
        return ((position - 1) % count + count) % count
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        realAdapter = adapter
        super.setAdapter(adapter?.let { Wrapper(it) })
        if (adapter != null && adapter.count > 0) {
            super.setCurrentItem(1, false)
        }
    }

    override fun getAdapter(): PagerAdapter? = realAdapter

    override fun getCurrentItem(): Int = toReal(super.getCurrentItem())

    override fun setCurrentItem(item: Int) = setCurrentItem(item, true)

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) = super.setCurrentItem(item + 1, smoothScroll)

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        listeners.add(listener)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        listeners.remove(listener)
    }

    @Deprecated("as ViewPager's")
    override fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        listeners.clear()
        listener?.let { listeners.add(it) }
    }

    /**
     * count + 2 pages, each handed to the card adapter under its own page position. The card
     * adapter's notifyDataSetChanged and item positions are passed on to the pager.
     */
    private class Wrapper(private val real: PagerAdapter) : PagerAdapter() {
        init {
            real.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() = notifyDataSetChanged()
            })
        }

        override fun getItemPosition(obj: Any): Int = real.getItemPosition(obj)
        override fun getCount(): Int = if (real.count == 0) 0 else real.count + 2
        override fun isViewFromObject(view: View, obj: Any): Boolean = real.isViewFromObject(view, obj)
        override fun instantiateItem(container: ViewGroup, position: Int): Any = real.instantiateItem(container, position)
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = real.destroyItem(container, position, obj)
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) = real.setPrimaryItem(container, position, obj)
        override fun startUpdate(container: ViewGroup) = real.startUpdate(container)
        override fun finishUpdate(container: ViewGroup) = real.finishUpdate(container)
    }
}

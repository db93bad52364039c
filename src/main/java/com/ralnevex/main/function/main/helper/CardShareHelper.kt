/*
 * Renders a shareable bitmap of a card, including content that is scrolled out of view. The shared
 * view is checked for being, or directly holding, a RecyclerView or a ScrollView. The full content
 * height is then summed, and the visible card height is subtracted to get the extra height. A
 * screen-width bitmap, as tall as the screen plus that extra, receives a stretched background and
 * the fragment's share layout. The card content is redrawn child by child into a second bitmap,
 * which is painted onto the first at an offset taken from dimension resources. RecyclerView items
 * come from forEachViewHolder, which binds, measures and lays out a holder for every adapter
 * position, not just the ones on screen.
 */
package com.ralnevex.main.function.main.helper

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withTranslation
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.CardContainerFragment
import com.ralnevex.utils.device.ScreenUtil

import skin.support.content.res.SkinCompatResources

object CardShareHelper {

    //计算出RecyclerView真实高度
    private fun calculateRecyclerViewTotalHeight(recyclerView: RecyclerView): Int {
        // Sums top margin, bottom margin and measured height of every adapter item; RecyclerView
        // padding is not included. Example: three items 100px tall with 8px top and bottom margins
        // give 3 × (8 + 8 + 100) = 348.
        var totalHeight = 0
        recyclerView.forEachViewHolder {
            val lp = it.itemView.layoutParams as RecyclerView.LayoutParams
            totalHeight += lp.topMargin + lp.bottomMargin + it.itemView.measuredHeight
        }
        return totalHeight
    }

    /**
     * Needs the fragment attached, since its context is force-unwrapped below, and the views
     * already laid out, since child heights are read directly; returns a bitmap of screen width
     * and screen height plus the extra scroll height.
     */
    fun captureShareBitmap(shareView: View, cardContainerFragment: CardContainerFragment): Bitmap {

        // Only direct children of a vertical LinearLayout or of a RelativeLayout are checked;
        // deeper descendants and other layout types leave both flags false.
        var containScrollView = false
        var containRecyclerView = false
        // For a ScrollView with a child the target becomes that child, whose measured height is
        // the whole scrollable content; the flags stay false, so it falls to the measuredHeight
        // branches below.
        var targetView = shareView
        when {
            shareView is RecyclerView -> containRecyclerView = true
            shareView is ScrollView -> {
                if (shareView.childCount > 0) {
                    targetView = shareView.getChildAt(0)
                }
            }
            shareView is LinearLayout && shareView.orientation == LinearLayout.VERTICAL -> {
                val childCount = shareView.childCount
                for (i in 0 until childCount){
                    val childAt = shareView.getChildAt(i)
                    when(childAt){
                        is ScrollView -> containScrollView = true
                        is RecyclerView -> containRecyclerView = true
                    }
                }
            }
            shareView is RelativeLayout -> {
                val childCount = shareView.childCount
                for (i in 0 until childCount){
                    val childAt = shareView.getChildAt(i)
                    when(childAt){
                        is ScrollView -> containScrollView = true
                        is RecyclerView -> containRecyclerView = true
                    }
                }
            }
        }

        // Height of the visible card, 0 when the card layout is absent; only content taller than
        // this produces extra bitmap height.
        val mTitleHeight = cardContainerFragment.getCardLayout()?.height ?: 0
        var targetHeight = 0
        when {
            // When a layout holds both a ScrollView and a RecyclerView, the RecyclerView branches
            // below are the ones used for the height, matching the drawing.
            !containRecyclerView && containScrollView && targetView is LinearLayout -> {
                // Each child adds its margins; a ScrollView child adds its content view's margins
                // and measured height (the full scroll length), and any other child adds its
                // laid-out height. Example: a 60px header plus a ScrollView whose content has a
                // 10px top margin and is 900px tall gives 60 + 10 + 900 = 970.
                val linearLayout: LinearLayout = targetView
                val childCount = linearLayout.childCount
                for (i in 0 until childCount) {
                    val childAt = linearLayout.getChildAt(i)
                    val lp = childAt.layoutParams as LinearLayout.LayoutParams
                    targetHeight += lp.topMargin + lp.bottomMargin
                    when (childAt) {
                        is ScrollView -> {
                            if (childAt.childCount > 0) {
                                val lsChild = childAt.getChildAt(0)
                                val scrollLp = lsChild.layoutParams as ViewGroup.MarginLayoutParams
                                targetHeight += scrollLp.topMargin + scrollLp.bottomMargin + lsChild.measuredHeight
                            }
                        }
                        else -> {
                            targetHeight += childAt.height
                        }
                    }
                }
            }
            // Children are summed as if stacked vertically, the same way as the LinearLayout case,
            // even though a RelativeLayout can overlap them.
            !containRecyclerView && containScrollView && targetView is RelativeLayout -> {
                val rlChild: RelativeLayout = targetView as RelativeLayout
                val childCount = rlChild.childCount
                for (i in 0 until childCount) {
                    val childAt = rlChild.getChildAt(i)
                    val lp = childAt.layoutParams as RelativeLayout.LayoutParams
                    targetHeight += lp.topMargin + lp.bottomMargin
                    if (childAt is ScrollView) {
                        if (childAt.childCount > 0) {
                            val rlChild2 = childAt.getChildAt(0)
                            val scrollLp = rlChild2.layoutParams as ViewGroup.MarginLayoutParams
                            targetHeight += scrollLp.topMargin + scrollLp.bottomMargin + rlChild2.measuredHeight
                        }
                    } else {
                        targetHeight += childAt.height
                    }
                }
            }
            // A RecyclerView child counts every bound item through
            // calculateRecyclerViewTotalHeight rather than its own on-screen height.
            containRecyclerView && targetView is RelativeLayout -> {
                val rlChild: RelativeLayout = targetView as RelativeLayout
                val childCount = rlChild.childCount
                for (i in 0 until childCount) {
                    val childAt = rlChild.getChildAt(i)
                    val lp = childAt.layoutParams as RelativeLayout.LayoutParams
                    targetHeight += lp.topMargin + lp.bottomMargin
                    when (childAt) {
                        is RecyclerView -> {
                            targetHeight += calculateRecyclerViewTotalHeight(childAt)
                        }
                        else -> {
                            targetHeight += childAt.height
                        }
                    }

                }

            }
            containRecyclerView && targetView is LinearLayout -> {
                val linearLayout: LinearLayout = targetView
                val childCount = linearLayout.childCount
                for (i in 0 until childCount) {
                    val childAt = linearLayout.getChildAt(i)
                    val lp = childAt.layoutParams as LinearLayout.LayoutParams
                    targetHeight += lp.topMargin + lp.bottomMargin
                    when (childAt) {
                        is RecyclerView -> {
                            targetHeight += calculateRecyclerViewTotalHeight(childAt)
                        }
                        else -> {
                            targetHeight += childAt.height
                        }
                    }
                }
            }
            // Reached only when the shared view is itself a RecyclerView, because the flag is set
            // for layout targets only in the two branches above.
            containRecyclerView -> {
                targetHeight = calculateRecyclerViewTotalHeight(targetView as RecyclerView)
            }
            else -> {
                // Covers a plain view and a ScrollView's content child, where the measured height
                // already holds the full content.
                targetHeight = targetView.measuredHeight
            }
        }
        // Extra height beyond the visible card, never negative. Example: card 800, content 1250
        // gives 450; content 700 gives 0.
        val scrollHeight = if (mTitleHeight >= targetHeight) 0 else targetHeight - mTitleHeight

        val context = cardContainerFragment.context!!
        // The result grows downward by the extra height. Example: screen 1920 + 450 gives 2370.
        val finalScrollHeight = ScreenUtil.getScreenHeight(context) + scrollHeight;
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val resultBitmap =
            Bitmap.createBitmap(screenWidth, finalScrollHeight, Bitmap.Config.ARGB_8888)

        val newCanvas = Canvas(resultBitmap)

        // The background is scaled to exactly the result size and drawn at the origin, so the
        // share layout drawn next sits on top of it.
        val bgIcon = SkinCompatResources.getDrawable(context, R.mipmap.bg_jane_card)
        val scaleIcon = bgIcon.toBitmap(screenWidth, finalScrollHeight)
        newCanvas.drawBitmap(scaleIcon, Matrix(), null)
        if (SkinCompatResources.getInstance().isDefaultSkin()) {
            scaleIcon.recycle()
        }

        //再画分享的具体内容
        cardContainerFragment.getShareLayout()?.draw(newCanvas)

        //把具体区域截取出来
        val curViewBitmap =
            Bitmap.createBitmap(
                cardContainerFragment.getCardLayout()?.width ?: 0,
                mTitleHeight + scrollHeight,
                Bitmap.Config.ARGB_8888
            )
        // The content bitmap is card width by card height plus extra, for example 800 + 450 =
        // 1250; Bitmap.createBitmap throws if either size is 0, which the width fallback or an
        // empty card can produce.
        val canvas = Canvas(curViewBitmap)

        // Each visible child is placed by translating the canvas by its top margin, its height and
        // its bottom margin, so the next child lands below it. Left margins are applied inside
        // withTranslation so they do not add up. Children that are not VISIBLE are skipped and
        // take no vertical space.
        when {
            containRecyclerView && targetView is RelativeLayout -> {
                val rlChild: RelativeLayout = targetView as RelativeLayout
                val childCount = rlChild.childCount
                for (i in 0 until childCount) {
                    val childAt = rlChild.getChildAt(i)
                    if (childAt.visibility != View.VISIBLE){
                        continue
                    }
                    val lp = childAt.layoutParams as RelativeLayout.LayoutParams

                    canvas.translate(0f, lp.topMargin.toFloat())
                    when (childAt) {
                        is RecyclerView -> {
                            // drawRecyclerViewCard advances the canvas by every item's margins and
                            // height, so no extra translate for the RecyclerView's own height is
                            // needed here.
                            drawRecyclerViewCard(childAt, canvas)
                        }
                        else -> {
                            canvas.withTranslation(lp.leftMargin.toFloat(), 0f) {
                                childAt.draw(canvas)
                            }
                            canvas.translate(0f, childAt.measuredHeight.toFloat())
                        }
                    }
                    canvas.translate(0f, lp.bottomMargin.toFloat())
                }
            }
            containRecyclerView && targetView is LinearLayout -> {
                val linearLayout: LinearLayout = targetView as LinearLayout
                val childCount = linearLayout.childCount
                for (i in 0 until childCount) {
                    val childAt = linearLayout.getChildAt(i)
                    if (childAt.visibility != View.VISIBLE){
                        continue
                    }
                    val lp = childAt.layoutParams as LinearLayout.LayoutParams

                    canvas.translate(0f, lp.topMargin.toFloat())
                    when (childAt) {
                        is RecyclerView -> {
                            drawRecyclerViewCard(childAt, canvas)
                        }
                        else -> {
                            canvas.withTranslation(lp.leftMargin.toFloat(), 0f) {
                                childAt.draw(canvas)
                            }
                            canvas.translate(0f, childAt.measuredHeight.toFloat())
                        }
                    }
                    canvas.translate(0f, lp.bottomMargin.toFloat())
                }

            }
            // Only reached when the shared view is itself a RecyclerView; its items are drawn from
            // the top of the content bitmap.
            containRecyclerView && targetView is RecyclerView -> {
                drawRecyclerViewCard(targetView as RecyclerView, canvas)
            }
            // The ScrollView's first child is drawn instead of the ScrollView itself, so the full
            // content appears rather than only the current viewport. Its FrameLayout margins wrap
            // its measured height.
            containScrollView && targetView is LinearLayout -> {
                val linearLayout: LinearLayout = targetView as LinearLayout
                val childCount = linearLayout.childCount
                for (i in 0 until childCount) {
                    val childAt = linearLayout.getChildAt(i)
                    if (childAt.visibility != View.VISIBLE){
                        continue
                    }
                    val lp = childAt.layoutParams as LinearLayout.LayoutParams

                    canvas.translate(0f, lp.topMargin.toFloat())
                    when (childAt) {
                        is ScrollView -> {
                            val scrollView = childAt
                            val scrollViewChild = scrollView.getChildAt(0)

                            val flp = scrollViewChild.layoutParams as FrameLayout.LayoutParams
                            canvas.translate(0f, flp.topMargin.toFloat())
                            canvas.withTranslation(flp.leftMargin.toFloat(), 0f) {
                                scrollViewChild.draw(canvas)
                            }
                            canvas.translate(0f, scrollViewChild.measuredHeight.toFloat())
                            canvas.translate(0f, flp.bottomMargin.toFloat())
                        }
                        else -> {
                            canvas.withTranslation(lp.leftMargin.toFloat(), 0f) {
                                childAt.draw(canvas)
                            }
                            canvas.translate(0f, childAt.measuredHeight.toFloat())
                        }
                    }
                    canvas.translate(0f, lp.bottomMargin.toFloat())
                }
            }
            // Same placement as the LinearLayout ScrollView case; RelativeLayout rules are ignored
            // and the children are stacked top to bottom.
            containScrollView && targetView is RelativeLayout -> {
                val rlChild: RelativeLayout = targetView as RelativeLayout
                val childCount = rlChild.childCount
                for (i in 0 until childCount) {
                    val childAt = rlChild.getChildAt(i)
                    if (childAt.visibility != View.VISIBLE){
                        continue
                    }
                    val lp = childAt.layoutParams as RelativeLayout.LayoutParams

                    canvas.translate(0f, lp.topMargin.toFloat())
                    when (childAt) {
                        is ScrollView -> {
                            val scrollView = childAt
                            val scrollViewChild = scrollView.getChildAt(0)

                            val flp = scrollViewChild.layoutParams as FrameLayout.LayoutParams
                            canvas.translate(0f, flp.topMargin.toFloat())
                            canvas.withTranslation(flp.leftMargin.toFloat(), 0f) {
                                scrollViewChild.draw(canvas)
                            }
                            canvas.translate(0f, scrollViewChild.measuredHeight.toFloat())
                            canvas.translate(0f, flp.bottomMargin.toFloat())
                        }
                        else -> {
                            canvas.withTranslation(lp.leftMargin.toFloat(), 0f) {
                                childAt.draw(canvas)
                            }
                            canvas.translate(0f, childAt.measuredHeight.toFloat())
                        }
                    }
                    canvas.translate(0f, lp.bottomMargin.toFloat())
                }
            }
            else -> {
                // A plain view, or a ScrollView's content child, is drawn whole; it is shifted
                // right by its left margin when its layout params carry margins.
                val targetLp = targetView.layoutParams
                if (targetLp is ViewGroup.MarginLayoutParams) {
                    canvas.withTranslation(targetLp.leftMargin.toFloat(), 0f) {
                        targetView.draw(canvas)
                    }
                } else {
                    targetView.draw(canvas)
                }
            }
        }

        // The shader samples the content bitmap. Filling a rectangle of exactly the bitmap's size
        // at the translated origin copies it across, and the zero corner radii leave the corners
        // square.
        val mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.shader = BitmapShader(curViewBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // The content is placed on the result at a horizontal offset of dimension x1 and a
        // vertical offset of dimension x200, over the already drawn background and share layout.
        newCanvas.translate(
            context.resources.getDimension(R.dimen.x1),
            context.resources.getDimension(R.dimen.x200)
        )
        newCanvas.drawRoundRect(
            RectF(0f, 0f, curViewBitmap.width.toFloat(), curViewBitmap.height.toFloat()),
            0f, 0f, mPaint
        )


        // The caller owns the returned bitmap; the intermediate content bitmap is not recycled
        // here.
        return resultBitmap
    }

    /**
     *   画RecyclerView
     */
    private fun drawRecyclerViewCard(recyclerView: RecyclerView, canvas: Canvas) {
        // Items are laid out at x = 0 by forEachViewHolder, so the RecyclerView's left padding is
        // added to each item's left margin. Each step advances top margin + height + bottom
        // margin, the same amounts calculateRecyclerViewTotalHeight sums, which leaves the canvas
        // just below the last item.
        recyclerView.forEachViewHolder {
            val lp = it.itemView.layoutParams as RecyclerView.LayoutParams
            canvas.translate(0f, lp.topMargin.toFloat())

            canvas.withTranslation(lp.leftMargin.toFloat() + recyclerView.paddingLeft, 0f) {
                it.itemView.draw(canvas)
            }
            canvas.translate(0f, it.itemView.measuredHeight.toFloat())
            canvas.translate(0f, lp.bottomMargin.toFloat())
        }
    }

    /**
     *   遍历RecyclerView.ViewHolder
     */
    private fun RecyclerView.forEachViewHolder(block: (RecyclerView.ViewHolder) -> Unit) {
        // Builds every item off-screen: a holder is taken from the pool for the item's view type
        // or created, bound to the position, measured and laid out, given to block, and then
        // returned to the pool. Width is the RecyclerView width minus its horizontal padding, e.g.
        // 1080 − 24 − 24 = 1032. Nothing runs without an adapter.
        val adapter = adapter
        val recycledViewPool = recycledViewPool

        // 计算宽度需要排除 padding
        val recyclerWidth = width - paddingLeft - paddingRight
        if (adapter != null) {
            var i = 0
            val n = adapter.itemCount
            while (i < n) {
                val itemViewType = adapter.getItemViewType(i)
                // The pool returns null when it holds no holder of this type; because each holder
                // goes back after use, the next item of the same type usually reuses it.
                var holder = recycledViewPool.getRecycledView(itemViewType)
                if (holder == null) {
                    holder = adapter.createViewHolder(this, itemViewType)
                }
                adapter.onBindViewHolder(holder, i)
                // EXACTLY at the content width fixes the item width, while UNSPECIFIED height lets
                // the item take its natural height.
                holder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        recyclerWidth,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                holder.itemView.layout(
                    0,
                    0,
                    holder.itemView.measuredWidth,
                    holder.itemView.measuredHeight
                )
                // block must finish with the holder before it returns, since the holder is put
                // back in the pool and may be rebound to a later item.
                block(holder)
                recycledViewPool.putRecycledView(holder)
                i++
            }
        }
    }

}

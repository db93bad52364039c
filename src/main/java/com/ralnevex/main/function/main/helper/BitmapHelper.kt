/*
 * Draws a view tree into an off-screen Bitmap, including content taller than the visible area.
 * captureView picks one of three paths: a vertical LinearLayout holding a ScrollView is summed and
 * drawn child by child; a RecyclerView is summed and drawn item by item through forEachViewHolder;
 * any other view, or a ScrollView's first child, is drawn once at its measured height. The height
 * pass and the draw pass walk the same children in the same order with the same margins, so
 * changing one without the other leaves gaps or clips the bitmap. forEachViewHolder binds and
 * measures every adapter position off-screen, so height calculation and drawing each bind all
 * items again.
 */
package com.ralnevex.main.function.main.helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import androidx.recyclerview.widget.RecyclerView

object BitmapHelper {
    /**
     * 计算RecyclerView所有item的总高度（完全同步，无布局流程依赖）
     */
    fun calculateRecyclerViewTotalHeight(recyclerView: RecyclerView): Int {
        // Sums measured item height plus top and bottom margins, e.g. items of 200 and 300 px with
        // 8 px margins give 216 + 316 = 532; the RecyclerView's own vertical padding is not
        // included.
        var resultHeight = 0

        forEachViewHolder(recyclerView) { viewHolder ->
            // 累计高度和边距
            val layoutParams =
                viewHolder.itemView.layoutParams as RecyclerView.LayoutParams
            resultHeight +=
                viewHolder.itemView.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
        }
        // Returns 0 for a null or empty adapter; captureView then clamps the bitmap height to 1.
        return resultHeight
    }

    /**
     * 将View绘制为Bitmap，支持RecyclerView、ScrollView及包含ScrollView的纵向LinearLayout
     */
    fun captureView(shareView: View, sharedBitmap: Bitmap? = null): Bitmap {
        // 核心判断逻辑：区分RecyclerView、包含ScrollView的布局、普通View
        val isRecyclerView = shareView is RecyclerView
        // The LinearLayout branch only sets this flag and leaves measureTargetView as the
        // LinearLayout itself, which the later isScrollableView checks depend on.
        var isScrollableView = false  // 是否是包含ScrollView的纵向LinearLayout
        var measureTargetView = shareView

        // 处理直接是ScrollView或ScrollView父容器的情况
        when {
            // 情况1：view本身是ScrollView，取其内容View按普通View处理
            shareView is ScrollView && shareView.childCount > 0 -> {
                // An empty ScrollView fails the childCount test and goes down the plain-view path
                // with itself as the target.
                measureTargetView = shareView.getChildAt(0) // 取ScrollView内容View（而非ScrollView本身）
            }
            // 情况2：view是LinearLayout且包含ScrollView（解决多子View混合场景）
            shareView is LinearLayout && shareView.orientation == LinearLayout.VERTICAL -> {
                // The loop stops at the first ScrollView; a vertical LinearLayout without one
                // keeps the flag false and is drawn as a plain view.
                val viewGroup = shareView as ViewGroup
                // 检查当前布局是否包含ScrollView（用于截图）
                for (i in 0 until viewGroup.childCount) {
                    val child = viewGroup.getChildAt(i)
                    if (child is ScrollView) {
                        isScrollableView = true
                        break
                    }
                }
            }
        }

        // 测量View高度（区分场景：混合布局、RecyclerView、普通View）
        val viewHeight = when {
            // 场景1：混合布局（ScrollView + 其他View，如button/view/RecyclerView）
            isScrollableView && measureTargetView is LinearLayout -> {
                var totalHeight = 0
                val scrollContainer = measureTargetView as ViewGroup
                for (i in 0 until scrollContainer.childCount) {
                    val child = scrollContainer.getChildAt(i)
                    // 累加子View边距
                    val layoutParams = child.layoutParams as LinearLayout.LayoutParams
                    // Margins are counted even for an empty ScrollView, matching the draw loop,
                    // which translates by them before skipping its content.
                    totalHeight += layoutParams.topMargin + layoutParams.bottomMargin

                    if (child is ScrollView) {
                        // ScrollView累加其内容高度及边距，空ScrollView不计高度
                        if (child.childCount <= 0) continue
                        val scrollContent = child.getChildAt(0)
                        val scrollLayoutParams = scrollContent.layoutParams as ViewGroup.MarginLayoutParams
                        // Uses the content's measuredHeight rather than the ScrollView's height,
                        // so the scrolled-off part is included: a 600 px viewport over 1800 px
                        // content with zero margins adds 1800.
                        totalHeight += scrollContent.measuredHeight + scrollLayoutParams.topMargin + scrollLayoutParams.bottomMargin
                    } else {
                        // Other children add their current laid-out height, so they must already
                        // have been laid out or they contribute 0.
                        totalHeight += child.height
                    }
                }
                totalHeight
            }
            // 场景2：RecyclerView
            isRecyclerView -> {
                // 计算RecyclerView所有item的总高度（包含边距）
                calculateRecyclerViewTotalHeight(measureTargetView as RecyclerView)
            }
            // 场景3：普通View（直接使用测量高度）
            else -> {
                // Relies on an earlier measure pass; for a ScrollView this is its content's full
                // height, not the viewport.
                measureTargetView.measuredHeight
            }
        }

        // 创建目标Bitmap（宽度=View宽度，高度=计算出的总高度）
        val bitmap = createBitmap(shareView.width, viewHeight.coerceAtLeast(1))
        val canvas = Canvas(bitmap)

        // 绘制内容（适配不同类型的View结构）
        when {
            // 场景1：混合布局（ScrollView + 其他View）
            isScrollableView && measureTargetView is LinearLayout -> {
                val scrollContainer = measureTargetView as ViewGroup

                // 遍历所有子View，按顺序绘制（button、view、ScrollView等）
                for (i in 0 until scrollContainer.childCount) {
                    val child = scrollContainer.getChildAt(i)
                    val childLayoutParams = child.layoutParams as LinearLayout.LayoutParams

                    // 处理上边距
                    canvas.translate(0f, childLayoutParams.topMargin.toFloat())

                    when  {
                        child is ScrollView && child.childCount <= 0 -> Unit
                        child is ScrollView -> {
                            // 特殊处理ScrollView：绘制其内容
                            val scrollContent = child.getChildAt(0)
                            // ScrollView extends FrameLayout, so its child carries
                            // FrameLayout.LayoutParams.
                            val scrollLayoutParams = scrollContent.layoutParams as FrameLayout.LayoutParams
                            // 处理ScrollView内容的上下边距
                            canvas.translate(0f, scrollLayoutParams.topMargin.toFloat())
                            val scrollLeft = scrollLayoutParams.leftMargin.toFloat()
                            canvas.save()
                            canvas.translate(scrollLeft, 0f)
                            // Drawing the content view instead of the ScrollView paints it from
                            // its top, unclipped by the viewport and ignoring the current scroll
                            // position.
                            scrollContent.draw(canvas)
                            canvas.restore()
                            canvas.translate(0f, scrollContent.measuredHeight.toFloat())
                            canvas.translate(0f, scrollLayoutParams.bottomMargin.toFloat())
                        }
                        else -> {
                            // 普通View（button/view/RecyclerView）：直接绘制
                            val childLeft = childLayoutParams.leftMargin.toFloat()
                            canvas.save()
                            canvas.translate(childLeft, 0f)
                            child.draw(canvas)
                            canvas.restore()
                            canvas.translate(0f, child.measuredHeight.toFloat())
                        }
                    }

                    // 处理下边距
                    canvas.translate(0f, childLayoutParams.bottomMargin.toFloat())
                }
            }

            // 场景2：RecyclerView
            isRecyclerView -> {
                // The background is stretched to the full bitmap size regardless of aspect ratio,
                // with white as the fallback; the other paths leave uncovered areas transparent.
                if (sharedBitmap != null) {
                    // 绘制背景
                    val scaledBg = sharedBitmap.scale(shareView.width, viewHeight.coerceAtLeast(1))
                    canvas.drawBitmap(scaledBg, 0f, 0f, null)
                } else {
                    canvas.drawColor(Color.WHITE)
                }

                // 逐个绘制RecyclerView的ViewHolder（带边距）
                drawRecyclerViewCard(measureTargetView as RecyclerView, canvas)
            }

            // 场景3：普通View（如FrameLayout、ConstraintLayout、ScrollView的内容View）
            else -> {
                // 处理普通View的边距（如果有）
                val layoutParams = measureTargetView.layoutParams
                // Only the left margin is applied; no top offset is added, since the bitmap height
                // is the measured height alone.
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val leftMargin = layoutParams.leftMargin.toFloat()
                    canvas.save()
                    canvas.translate(leftMargin, 0f)
                    measureTargetView.draw(canvas)
                    canvas.restore()
                } else {
                    // 无边距直接绘制
                    measureTargetView.draw(canvas)
                }
            }
        }

        return bitmap
    }

    /**
     * 逐个绘制RecyclerView的ViewHolder，支持动态高度
     */
    fun drawRecyclerViewCard(recyclerView: RecyclerView, cardCanvas: Canvas) {
        // 遍历所有ViewHolder，逐个绘制
        forEachViewHolder(recyclerView) { viewHolder ->
            val itemView = viewHolder.itemView
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams

            // 计算绘制位置（考虑边距）
            val left = (recyclerView.paddingLeft + layoutParams.leftMargin).toFloat()

            // Each item advances by topMargin + measuredHeight + bottomMargin, exactly what
            // calculateRecyclerViewTotalHeight adds, so the last item ends at the bitmap's bottom
            // edge; the left offset adds the RecyclerView's left padding to the item margin.
            cardCanvas.translate(0f, layoutParams.topMargin.toFloat())
            cardCanvas.save()
            cardCanvas.translate(left, 0f)
            itemView.draw(cardCanvas)
            cardCanvas.restore()

            // 更新Y轴位置（测量高度 + 下边距）
            cardCanvas.translate(0f, itemView.measuredHeight.toFloat())
            cardCanvas.translate(0f, layoutParams.bottomMargin.toFloat())
        }
    }

    fun forEachViewHolder(
        recyclerView: RecyclerView,
        action: (RecyclerView.ViewHolder) -> Unit
    ) {
        // With no adapter the action is never called, so heights sum to 0 and nothing is drawn.
        val adapter = recyclerView.adapter ?: return
        val pool = recyclerView.recycledViewPool
        // E.g. a 1080 px RecyclerView with 24 px side padding leaves 1032, and an item with 16 px
        // side margins is then measured at exactly 1000 px.
        val parentWidth =
            recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight

        // 使用复用池获取ViewHolder，没有时再创建
        for (position in 0 until adapter.itemCount) {
            val type = adapter.getItemViewType(position)
            // Takes a pooled holder of this view type when one exists; since holders go back to
            // the pool after each action, one holder can serve every later position of the same
            // type.
            val holder = pool.getRecycledView(type)
                ?: adapter.createViewHolder(recyclerView, type)

            // 绑定数据
            adapter.onBindViewHolder(holder, position)

            // 测量并布局（完全同步，无异步依赖）
            val itemLayoutParams = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
            // Item params that are not MarginLayoutParams count as zero margins.
            holder.itemView.measure(
                MeasureSpec.makeMeasureSpec(
                    parentWidth - (itemLayoutParams?.leftMargin ?: 0) - (itemLayoutParams?.rightMargin ?: 0),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // Measured with an exact width (RecyclerView width minus horizontal padding and item margins) and an
            // unspecified height, so each item takes its full content height. Laid out at 0,0 so
            // draw() paints at the canvas's current translation.
            holder.itemView.layout(
                0,
                0,
                holder.itemView.measuredWidth,
                holder.itemView.measuredHeight
            )
            // The holder is bound and laid out only during the action; it must not be kept,
            // because it returns to the pool next and may be rebound for a later position.
            action(holder)
            // 回收ViewHolder
            pool.putRecycledView(holder)
        }
    }
}

/*
 * Adds a fixed gap on one side of each item in a RecyclerView laid out by a LinearLayoutManager,
 * and fills that gap with a solid colour. getItemOffsets reserves the gap for each item,
 * optionally leaving out the outer ends of the list. onDraw then reads the reserved sizes back
 * from the layout manager and paints a rectangle into each gap, trimmed by inset along the cross
 * axis. Other layout managers get the default offsets and drawing. side must be SIDE_START or
 * SIDE_END; any other value reserves no gap and draws nothing.
 */
package com.gallalor.common.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearSpacingItemDecoration(
    private var spacing: Int,
    private var inset: Int,
    private var side: Int,
    private var includeEdge: Boolean,
    color: Int
): RecyclerView.ItemDecoration() {

    private var dividerPaint: Paint

    /**
     * SIDE_END puts the gap after an item (right or bottom), SIDE_START before it (left or top).
     */
    companion object {
        /*** 添加类型：RecyclerView顶部或者左边添加偏移  */
        const val SIDE_START = 0

        /*** 添加类型：RecyclerView底部或者右边添加偏移  */
        const val SIDE_END = 1
    }

    init {
        // Built once from the constructor colour and reused for every rectangle, so onDraw
        // allocates no paint per frame.
        dividerPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            this.color = color
        }
    }

    /**
     * Draws a vertical bar beside each attached child. The bar's width is the left or right
     * decoration width the layout manager recorded from getItemOffsets, so an edge item given 0
     * gets an empty bar. Its top and bottom are pulled in by inset: with top decoration 0, inset 8
     * and height 100, the bar spans y 8 to 92.
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val left = layoutManager?.getLeftDecorationWidth(childView)
            val top = layoutManager?.getTopDecorationHeight(childView)
            val right = layoutManager?.getRightDecorationWidth(childView)
            if (side == SIDE_END) {
                // The non-null assertions rely on onDraw returning early when the layout manager
                // is null.
                canvas.drawRect(Rect(childView.right, top!! + inset, childView.right + right!!, childView.height + top - inset), dividerPaint)
            } else if (side == SIDE_START) {
                canvas.drawRect(Rect(childView.left - left!!, top!! + inset, childView.left, childView.height + top - inset), dividerPaint)
            }
        }
    }

    /**
     * The same idea for vertical lists: a horizontal bar below or above each child, as tall as the
     * recorded bottom or top decoration. Its ends are pulled in by inset: with left 0, width 300
     * and inset 16, the bar spans x 16 to 284.
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val bottom = layoutManager?.getBottomDecorationHeight(childView)
            val top = layoutManager?.getTopDecorationHeight(childView)
            val left = layoutManager?.getLeftDecorationWidth(childView)
            if (side == SIDE_END) {
                canvas.drawRect(Rect(left!! + inset, childView.bottom, childView.width + left - inset, childView.bottom + bottom!!), dividerPaint)
            } else if (side == SIDE_START) {
                canvas.drawRect(Rect(left!! + inset, childView.top - top!!, childView.width + left - inset, childView.top), dividerPaint)
            }
        }
    }

    /**
     * Only the configured side gets spacing. With 5 items, spacing 10, SIDE_END, a vertical list
     * and includeEdge false, positions 0 to 3 get bottom 10 and position 4 gets 0.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.layoutManager == null) {
            return
        }

        if (parent.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = parent.layoutManager as LinearLayoutManager
            val itemPosition = parent.getChildLayoutPosition(view)
            val itemCount = parent.adapter?.itemCount
            if (!includeEdge) { // 不包含边缘：列表两端不添加偏移
                // With no adapter, itemCount is null, isLastItem stays false and every item except
                // a SIDE_START first item gets spacing.
                val isLastItem = itemCount != null && itemPosition == itemCount - 1
                if (linearLayoutManager.orientation == RecyclerView.HORIZONTAL) {
                    if (side == SIDE_END) {
                        outRect.right = if (isLastItem) 0 else spacing
                    } else if (side == SIDE_START) { // 左边添加偏移
                        outRect.left = if (itemPosition == 0) 0 else spacing
                    }
                } else if (linearLayoutManager.orientation == RecyclerView.VERTICAL) {
                    if (side == SIDE_END) {
                        outRect.bottom = if (isLastItem) 0 else spacing
                    } else if (side == SIDE_START) {
                        outRect.top = if (itemPosition == 0) 0 else spacing
                    }
                }
            } else { // 包含边缘：每个item都添加偏移
                if (linearLayoutManager.orientation == RecyclerView.HORIZONTAL) {
                    if (side == SIDE_END) {
                        outRect.right = spacing
                    } else if (side == SIDE_START) { // 左边添加偏移
                        outRect.left = spacing
                    }
                } else if (linearLayoutManager.orientation == RecyclerView.VERTICAL) {
                    if (side == SIDE_END) {
                        outRect.bottom = spacing
                    } else if (side == SIDE_START) {
                        outRect.top = spacing
                    }
                }
            }
        } else { // 其他布局管理器的类型使用默认
            // The default leaves outRect empty, so no gap is reserved.
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    /**
     * The bars are drawn in onDraw, beneath the item views, so they only show in the gaps that
     * getItemOffsets reserved.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) {
            return
        }

        if (parent.layoutManager is LinearLayoutManager) {
            val layoutManager = parent.layoutManager as LinearLayoutManager
            if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                drawHorizontal(canvas, parent)

            } else if (layoutManager.orientation == RecyclerView.VERTICAL) {
                drawVertical(canvas, parent)
            }
        } else {
            super.onDraw(canvas, parent, state)
        }
    }
}

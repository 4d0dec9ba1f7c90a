/*
 * Reserves space after each RecyclerView item and paints a divider drawable into it.
 * getItemOffsets adds the divider's intrinsic height below each item (vertical) or its intrinsic
 * width to its right (horizontal), and onDraw fills that gap. An orientation equal to
 * LinearLayout.VERTICAL selects vertical, and any other value selects horizontal. If the given
 * drawable is null, divider_gap1px is used instead. If that is also null, there are no offsets and
 * nothing is drawn.
 */
package com.brivivan.shenhuo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivivan.shenhuo.R

class SimpleItemDecoration(
    context: Context,
    divider: Drawable?,
    orientation: Int
) : RecyclerView.ItemDecoration() {
    /**
     * 分割线Drawable
     */
    private var mDivider: Drawable? = null
    /**
     * The value 1 is only a default; init always overwrites it.
     */
    private var mOrientation = 1

    /**
     * This is a single Rect reused for every child's bounds, so drawing allocates nothing per
     * item.
     */
    private val mBounds: Rect = Rect()

    init {
        mDivider = divider ?: ContextCompat.getDrawable(context, R.drawable.divider_gap1px)
        mOrientation = orientation
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || mDivider == null) {
            return
        }
        if (mOrientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        // The save/restore pair stops the padding clip from leaking into later drawing on the
        // canvas.
        c.save()

        val left: Int
        val right: Int
        // With clipToPadding, dividers span only the padded width and are clipped out of the
        // padding.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount

        // The loop stops before the last child, so no divider is drawn under the last visible
        // item, although getItemOffsets still reserves its gap.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)

            //获取child的位置信息
            parent.getDecoratedBoundsWithMargins(child, mBounds)

            //计算Divider位置并绘制
            val bottom = mBounds.bottom + Math.round(child.translationY)
            val mDivider = this.mDivider!!
            val top = bottom - mDivider.intrinsicHeight
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
        c.restore()
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        c.save()

        val top: Int
        val bottom: Int
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            c.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }

        val childCount = parent.childCount
        // Unlike drawVertical, this loop draws after every child, including the last.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.layoutManager!!
                .getDecoratedBoundsWithMargins(child, mBounds)

            //计算Divider位置并绘制
            val right = mBounds.right + Math.round(child.translationX)
            val mDivider = this.mDivider!!
            val left = right - mDivider.intrinsicWidth
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
        c.restore()
    }


    /**
     * The offset applies to every item, so it matches the dividers drawn by onDraw.
     */
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }

        if (mOrientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, mDivider!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, mDivider!!.intrinsicWidth, 0)
        }
    }
}

package com.brivivan.shenhuo.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter

/**
 * Equal gaps between the cells of a GridLayoutManager, with every cell the same width. With a
 * BaseSectionQuickAdapter each section (the cells between two headers) is laid out on its own:
 * headers get no offset, and each section has the edge paddings around it. Values are in dp.
 */
class GridSectionAverageGapItemDecoration(
    private val gapHorizontalDp: Float,
    private val gapVerticalDp: Float,
    private val sectionEdgeHPaddingDp: Float,
    private val sectionEdgeVPaddingDp: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val density = parent.resources.displayMetrics.density
        val gapH = gapHorizontalDp * density
        val gapV = gapVerticalDp * density
        val edgeH = sectionEdgeHPaddingDp * density
        val edgeV = sectionEdgeVPaddingDp * density

        // Cells of the section holding this position: [start, end)
        var start = 0
        var end = state.itemCount
        val adapter = parent.adapter
        if (adapter is BaseSectionQuickAdapter<*, *>) {
            val offset = adapter.headerLayoutCount
            val index = position - offset
            val data = adapter.data
            if (index !in data.indices || data[index].isHeader) return
            start = index
            while (start > 0 && !data[start - 1].isHeader) start--
            end = index
            while (end < data.size && !data[end].isHeader) end++
            start += offset
            end += offset
        }

        val spanCount = layoutManager.spanCount
        val indexInSection = position - start
        val count = end - start
        val column = indexInSection % spanCount
        val row = indexInSection / spanCount
        val lastRow = (count - 1) / spanCount

        // Each cell gives up the same width: both edges plus the gaps between the columns
        val each = (2 * edgeH + (spanCount - 1) * gapH) / spanCount
        val left = edgeH + column * (gapH - each)
        outRect.left = left.toInt()
        outRect.right = (each - left).toInt()
        outRect.top = (if (row == 0) edgeV else gapV).toInt()
        outRect.bottom = (if (row == lastRow) edgeV else 0f).toInt()
    }
}

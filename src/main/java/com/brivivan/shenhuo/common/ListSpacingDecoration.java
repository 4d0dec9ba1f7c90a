/*
 * Works out where each RecyclerView item sits (top edge, left edge, last row, last span) for
 * linear, grid and staggered layout managers. Orientation and span count can be detected lazily
 * from the layout manager on the first getItemOffsets call. getItemOffsets then classifies the
 * item by its adapter position and span index and writes its four offsets. Each offset is set to
 * 0, and the edge checks only assign 0 again.
 */
package com.brivivan.shenhuo.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Set to -1 to detect it from the layout manager on the first getItemOffsets call. Any other
     * value is used as given, and the Java default 0 equals OrientationHelper.HORIZONTAL.
     */
    public int orientation;
    /**
     * Set to -1 to detect it from the layout manager. It stays -1 for unknown managers, which
     * makes getItemOffsets return early.
     */
    public int spanCount;

    public int getSpanSizeAt(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // report span size 1.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(pos);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 1;
        } else {
            return -1;
        }
    }

    // 从 pos 向前累加跨度，总和不超过 spanCount 即位于第一行
    public boolean isInFirstRow(boolean topOfListNoToUse, RecyclerView parent, int pos) {
        int subTotal = 0;
        if (topOfListNoToUse) {
            while (pos >= 0) {
                subTotal += getSpanSizeAt(parent, pos);
                --pos;
            }
        }
        // Example: spanCount 3 with spans 2,1 gives a total of 3 for pos 1, so it is in the first
        // row. If the flag is false the loop is skipped and the result is false.
        return topOfListNoToUse && subTotal <= spanCount;
    }

    // 从 pos 向后累加跨度，总和不超过剩余跨度即位于最后一行
    public boolean isLastRow(boolean endOfListToUse, RecyclerView parent, int totalItem, int pos, int spanIndex) {
        int subTotal = 0;
        if (endOfListToUse) {
            while (pos < totalItem) {
                subTotal += getSpanSizeAt(parent, pos);
                ++pos;
            }
        }
        // Example: 7 items, spanCount 3, all spans 1. pos 6 with spanIndex 0 gives 1 <= 3, so it
        // is the last row. pos 4 with spanIndex 1 gives 3 <= 2, which is false.
        return endOfListToUse && subTotal <= spanCount - spanIndex;
    }

    public boolean isLeftEdge(RecyclerView parent, int pos, int spanIndex) {
        if (orientation == OrientationHelper.VERTICAL) {
            return spanIndex == 0;
        }
        // In a horizontal list the items first along the scroll axis form the left edge. The pos <
        // spanCount flag limits the backward scan to the first spanCount positions.
        return pos == 0 || isInFirstRow(pos < spanCount, parent, pos);
    }

    public boolean isTopEdge(RecyclerView parent, int pos, int spanIndex) {
        if (orientation == OrientationHelper.VERTICAL) {
            return pos == 0 || isInFirstRow(pos < spanCount, parent, pos);
        }
        // Horizontally, span index 0 is the top lane.
        return spanIndex == 0;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (orientation == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // GridLayoutManager is a LinearLayoutManager, so grids take this branch too.
            // getOrientation returns the same value for them.
            if (layoutManager instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof GridLayoutManager) {
                orientation = ((GridLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            } else {
                orientation = OrientationHelper.VERTICAL;
            }
        }

        if (spanCount == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // Checked before LinearLayoutManager so grids get their real span count instead of 1.
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof LinearLayoutManager) {
                spanCount = 1;
            } else {
                spanCount = -1;
            }
        }

        // getLayoutManager() is dereferenced without a check, so a layout manager must be
        // attached.
        int totalItemCount = parent.getLayoutManager().getItemCount();
        int curPos = parent.getChildAdapterPosition(view);
        int curSpanSize = getSpanSizeAt(parent, curPos);

        int spanIndex = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanIndex = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(curPos, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // A full-span staggered item is treated as starting in the first lane.
            spanIndex = lp.isFullSpan() ? 0 : lp.getSpanIndex();
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanIndex = 0;
        }

        // For unknown managers spanCount stays -1. The method then leaves outRect as the super
        // call set it.
        if (spanCount < 1) {
            return;
        }

        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = 0;
        outRect.right = 0;

        if (isTopEdge(parent, curPos, spanIndex)) {
            outRect.top = 0;
        }
        if (isLeftEdge(parent, curPos, spanIndex)) {
            outRect.left = 0;
        }

        if (orientation == OrientationHelper.VERTICAL) {
            // The item's last span touches the far side. Example: spanIndex 1 plus span size 2
            // equals spanCount 3.
            if (spanIndex + curSpanSize == spanCount) {
                outRect.right = 0;
            }
        } else {
            // The flag limits the scan to the final spanCount positions. For example, with 10
            // items and spanCount 3, only positions 7 to 9 are checked.
            if (isLastRow(curPos >= totalItemCount - spanCount, parent, totalItemCount, curPos, spanIndex)) {
                outRect.right = 0;
            }
        }

        if (orientation == OrientationHelper.VERTICAL) {
            if (isLastRow(curPos >= totalItemCount - spanCount, parent, totalItemCount, curPos, spanIndex)) {
                outRect.bottom = 0;
            }
        } else {
            if (spanIndex + curSpanSize == spanCount) {
                outRect.bottom = 0;
            }
        }
    }
}

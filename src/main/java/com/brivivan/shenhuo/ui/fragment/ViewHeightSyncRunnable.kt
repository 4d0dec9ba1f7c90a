/*
 * Re-measures a view at its current exact width with unbounded height, then sizes the ViewPager2
 * to the measured height. Since it reads view.width, it only gives a useful result after the view
 * has been laid out.
 */
package com.brivivan.shenhuo.ui.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ViewHeightSyncRunnable(
    private val view: View,
    private val viewPager2: ViewPager2
) : Runnable {
    override fun run() {
        val w: Int = View.MeasureSpec.makeMeasureSpec(
            view.width,
            View.MeasureSpec.EXACTLY
        )
        val h: Int = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        view.measure(
            w, h
        )
        // Setting layoutParams asks for a new layout, so it is only set again when the height has
        // actually changed.
        if (viewPager2.layoutParams.height != view.measuredHeight) {
            viewPager2.layoutParams = (viewPager2.layoutParams).also {
                it.height = view.measuredHeight
            }
        }
    }

}

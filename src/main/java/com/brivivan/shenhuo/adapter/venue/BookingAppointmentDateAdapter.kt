/*
 * Shows a horizontal-style row of booking dates, each as date text plus weekday, and highlights
 * one date. The highlighted row is the one whose layout position equals selectPosition: it gets
 * the primary color and a visible underline, and every other row is grayed. selectPosition starts
 * at 0, so the first date is highlighted before any call. setSelect moves the highlight and
 * redraws all rows, and select returns the highlighted bean or null.
 */
package com.brivivan.shenhuo.adapter.venue

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueBookingDateBean

class BookingAppointmentDateAdapter :
    BaseQuickAdapter<VenueBookingDateBean, BaseViewHolder>(R.layout.item_venue_booking_appointment_date) {

    /**
     * 已选择的item
     */
    var selectPosition: Int = 0

    /**
     * 获取当前选择中的item
     */
    val select: VenueBookingDateBean?
        get() {
            // Both bounds are checked. With five items, an index of 5 or -1 returns null instead
            // of reaching getItem.
            if (selectPosition >= 0 && getDefItemCount() > selectPosition) {
                return getItem(selectPosition)
            }
            return null
        }

    /**
     * 设置选择中的item
     * @param index
     */
    fun setSelect(index: Int) {
        selectPosition = index
        // The whole list is refreshed so the row that was highlighted before is also redrawn
        // unhighlighted.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VenueBookingDateBean) {
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        tvDate.text = item.date_format
        val tvWeek = holder.getView<TextView>(R.id.tv_week)
        tvWeek.text = item.week
        val vLine = holder.getView<View>(R.id.v_line)
        if (selectPosition == holder.layoutPosition) {
            tvDate.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            tvWeek.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            vLine.visibility = View.VISIBLE
        } else {
            tvDate.setTextColor(ContextCompat.getColor(context, R.color.color_FF999999))
            tvWeek.setTextColor(ContextCompat.getColor(context, R.color.color_FF999999))
            // INVISIBLE rather than GONE keeps the underline's space, so row height stays the same
            // whichever date is selected.
            vLine.visibility = View.INVISIBLE
        }
    }
}

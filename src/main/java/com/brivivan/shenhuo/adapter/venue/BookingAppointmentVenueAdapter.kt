/*
 * Lists venues by venue_name and lets one be selected. It reuses the booking-type item layout and
 * the same rules as the type list. selectPosition starts at -1, so there is no selection at first.
 * setSelect redraws every row, and select returns the bean at that index or null when the index is
 * out of range.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueBookingDetailItemBen

class BookingAppointmentVenueAdapter :
    BaseQuickAdapter<VenueBookingDetailItemBen, BaseViewHolder>(R.layout.item_venue_booking_appointment_type) {

    /**
     * 已选择的item
     */
    var selectPosition: Int = -1

    /**
     * 获取当前选择中的item
     */
    val select: VenueBookingDetailItemBen?
        get() {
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
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VenueBookingDetailItemBen) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.venue_name
        // The row comparison uses layoutPosition, so the highlight follows the displayed position
        // rather than the bean itself.
        if (selectPosition == holder.layoutPosition) {
            tvName.isSelected = true
            tvName.setTextColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white))
        } else {
            tvName.isSelected = false
            tvName.setTextColor(ContextCompat.getColor(context, R.color.txt_666))
        }
    }
}

/*
 * Shows each chosen session block as a ground name and a time range. The range is built from start
 * and end values that hold epoch milliseconds as strings. The start part shows month-day, a line
 * break, then hour:minute, and the end part is appended as "-HH:mm". For example, an end of 10:00
 * adds "-10:00" after the start text.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueSessionBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BookingVenueSelectAdapter :
    BaseQuickAdapter<VenueSessionBean.VenueBlockItemBean, BaseViewHolder>(R.layout.item_venue_booking_select) {

    override fun convert(holder: BaseViewHolder, item: VenueSessionBean.VenueBlockItemBean) {
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvVenue = holder.getView<TextView>(R.id.tv_venue_name)
        tvTime.text = getStartTime(item.start_time) + getEndTime(item.end_time)
        tvVenue.text = item.ground_name
    }

    /**
     * 获取结束时间
     */
    private fun getEndTime(dateStr: String): String {
        val sdf = SimpleDateFormat("-HH:mm", Locale.CHINA)
        // Unlike getStartTime, this has no try, so a non-numeric string such as an empty one
        // raises NumberFormatException out of convert.
        return sdf.format(Date(dateStr.toLong()))
    }

    /**
     * 获取开始时间
     */
    private fun getStartTime(dateStr: String): String {
        return try {
            val sdf = SimpleDateFormat("MM-dd \n HH:mm", Locale.CHINA)
            sdf.format(Date(dateStr.toLong()))
        } catch (e: Throwable) {
            "00-00"
        }
    }
}

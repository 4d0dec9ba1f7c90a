/*
 * Shows each string unchanged in tv_time_left, one row per string, with no selection or
 * formatting.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R

class BookingVenueTimeLeftAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_venue_booking_time_left) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tv_time_left).text = item
    }
}

package com.brivivan.shenhuo.adapter.venue

import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueSessionBean

/**
 * Draws one time cell, styled by its status: 0 is unavailable, 1 is for sale and 8 is selected.
 * Status sets the background, text color and size. When itemType is 1, the cell acts as a label:
 * it shows ground_name in bold gray with no background. Otherwise it shows the price, or a
 * sold-out label when status is 0.
 */
class BookingVenueTimeItemAdapter(data: MutableList<VenueSessionBean.VenueBlockItemBean>) :
    BaseQuickAdapter<VenueSessionBean.VenueBlockItemBean, BaseViewHolder>(
            R.layout.item_venue_booking_time_item,
            data
    ) {

    /**
     * The default 0 gives price mode. Any value other than 1 behaves the same way.
     */
    var itemType = 0

    fun setType(type: Int) {
        itemType = type
    }

    override fun convert(holder: BaseViewHolder, item: VenueSessionBean.VenueBlockItemBean) {
        val tvVenue = holder.getView<TextView>(R.id.tv_venue)
        // A status outside 0, 1 and 8 leaves the recycled view's earlier background, color and
        // size in place.
        when (item.status) {
            0 -> {
                // 不可销售
                tvVenue.setBackgroundResource(R.mipmap.venue_booking_time_bg_4)
                tvVenue.setTextColor(ContextCompat.getColor(context, R.color.color_sold_out))
                tvVenue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
            8 -> {
                // 已选择
                tvVenue.setBackgroundResource(R.mipmap.venue_booking_time_bg_3)
                tvVenue.setTextColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white))
                tvVenue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            1 -> {
                // 待销售
                tvVenue.setBackgroundResource(R.mipmap.venue_booking_time_bg_1)
                tvVenue.setTextColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white))
                tvVenue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }

        // This runs after the status styling, so type 1 overrides color and background for every
        // status. The text size still comes from the status.
        if (itemType == 1) {
            tvVenue.text = item.ground_name
            tvVenue.setTextColor(ContextCompat.getColor(context, R.color.txt_666))
            tvVenue.setBackgroundResource(0)
            tvVenue.paint.isFakeBoldText = true
        } else {
            tvVenue.text = item.price
            if (item.status == 0) {
                // Status 0 replaces the price text entirely.
                tvVenue.text = "售罄"
            }
            tvVenue.paint.isFakeBoldText = false
        }
    }

    override fun setData(index: Int, data: VenueSessionBean.VenueBlockItemBean) {
        super.setData(index, data)
    }
}

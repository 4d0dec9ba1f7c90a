/*
 * Lists booking types by name and marks at most one of them as selected. selectPosition starts at
 * -1, so nothing is selected until setSelect is called, and select returns null until then. The
 * selected row sets the TextView's selected state and white text. Other rows clear that state and
 * use gray text.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueBookingTypeBean

class BookingAppointmentTypeAdapter :
    BaseQuickAdapter<VenueBookingTypeBean, BaseViewHolder>(R.layout.item_venue_booking_appointment_type) {

    /**
     * 已选择的item
     */
    var selectPosition: Int = -1

    /**
     * 获取当前选择中的item
     */
    val select: VenueBookingTypeBean?
        get() {
            // This rejects the initial -1 and any index at or beyond the item count, for example 3
            // when there are three items.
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
        // A full refresh is needed because both the old row and the new selected row must be
        // rebound.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VenueBookingTypeBean) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        if (selectPosition == holder.layoutPosition) {
            tvName.isSelected = true
            tvName.setTextColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white))
        } else {
            tvName.isSelected = false
            tvName.setTextColor(ContextCompat.getColor(context, R.color.txt_666))
        }
    }
}

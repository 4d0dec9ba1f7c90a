/*
 * Shows one icon per VenueBookingTypeBean in an item_venue_order_type row, with no text. getResId
 * picks the drawable from the bean's name. The adapter is built with no data, so its items must be
 * supplied after construction.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueBookingTypeBean

/**
 * @name VenueBookingDetailTypeAdapter
 */
class VenueBookingDetailTypeAdapter  : BaseQuickAdapter<VenueBookingTypeBean,BaseViewHolder>(R.layout.item_venue_order_type){
    override fun convert(holder: BaseViewHolder, item: VenueBookingTypeBean) {
        val iconImg:ImageView = holder.getView(R.id.icon_img)
        iconImg.setImageResource(getResId(item.name))
    }

    /**
     * The match on name is exact and case-sensitive. Any other name, including an empty one, falls
     * back to icon_venue_tiyu_1, which is also the icon for the first case.
     */
    fun getResId(name:String):Int{
        return when(name){
            "网球" ->{R.drawable.icon_venue_tiyu_1}
            "乒乓球" ->{R.drawable.icon_venue_tiyu_2}
            "羽毛球" ->{R.drawable.icon_venue_tiyu_3}
            "篮球" ->{R.drawable.icon_venue_tiyu_5}
            else -> {R.drawable.icon_venue_tiyu_1}
        }
    }
}

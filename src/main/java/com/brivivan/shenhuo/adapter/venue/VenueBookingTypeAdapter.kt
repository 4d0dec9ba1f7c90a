/*
 * Binds each VenueBookingTypeBean to a row that shows its name in name_tv and an icon in icon_img,
 * both taken from the same name. getResId turns the name into a drawable. The layout defaults to
 * item_venue_booking_type, but a caller may pass another layout, which must still contain both
 * view ids.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueBookingTypeBean

/**
 * @name VenueBookingTypeAdapter
 */
class VenueBookingTypeAdapter(list: MutableList<VenueBookingTypeBean>,layoutResId:Int = R.layout.item_venue_booking_type) : BaseQuickAdapter<VenueBookingTypeBean,BaseViewHolder>(layoutResId,list){
    override fun convert(holder: BaseViewHolder, item: VenueBookingTypeBean) {
        val iconImg:ImageView = holder.getView(R.id.icon_img)
        holder.getView<TextView>(R.id.name_tv).text = item.name
        iconImg.setImageResource(getResId(item.name))
    }

    /**
     * Uses the same mapping as VenueBookingDetailTypeAdapter: four exact names get their own
     * drawables, and every other name gets icon_venue_tiyu_1.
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

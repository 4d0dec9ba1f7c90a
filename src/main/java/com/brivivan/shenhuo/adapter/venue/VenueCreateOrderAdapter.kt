/*
 * Binds each VenueOrderConfirmBean.VenueOrderSessionBean to an item_venue_create_order row showing
 * the ground name, a two-line date and time block, and the price prefixed with ¥. convert uses
 * only the bean's preformatted strings and does no date parsing of its own.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueOrderConfirmBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @name VenueCreateOrderAdapter
 */
class VenueCreateOrderAdapter : BaseQuickAdapter<VenueOrderConfirmBean.VenueOrderSessionBean,BaseViewHolder>(R.layout.item_venue_create_order) {
    override fun convert(holder: BaseViewHolder, item: VenueOrderConfirmBean.VenueOrderSessionBean) {
        val nameTv:TextView = holder.getView(R.id.tv_title)
        val dateTv:TextView = holder.getView(R.id.date_tv)
        val priceTv:TextView = holder.getView(R.id.price_tv)
        nameTv.text = item.ground_name
        // The date goes on the first line and the start and end times, joined by "-", go on the
        // second. For example, date_format "05-20", start "09:00" and end "10:00" give "05-20"
        // above "09:00-10:00".
        dateTv.text = item.date_format+"\n"+item.start_time_format+"-"+item.end_time_format
        // The price is shown exactly as the bean holds it, with no rounding, so "12.5" appears as
        // "¥12.5".
        priceTv.text = "¥${item.price}"
    }

    private fun getStartTime(dateStr:String):String{
        try {
            val date = SimpleDateFormat("MM-dd \n HH:mm-", Locale.CHINA)
            return date.format(Date(dateStr.toLong()))
        } catch (e: Throwable) {
            return  "00-00"
        }
    }

    private fun getEndTime(dateStr:String):String{
        val date = SimpleDateFormat("-HH", Locale.CHINA)
        return date.format(Date(dateStr.toLong()))
    }
}

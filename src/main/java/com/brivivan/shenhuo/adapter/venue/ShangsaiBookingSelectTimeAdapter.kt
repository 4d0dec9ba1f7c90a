/*
 * Shows each chosen slot as its field name plus a two-line label: the selected date, then the
 * start-end time. For example, start "09:00" and end "10:00" give the second line " 09:00-10:00".
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.ShangsaiBlockItemBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @Description:场馆预定删除已选时间场次适配器
 */
class ShangsaiBookingSelectTimeAdapter:BaseQuickAdapter<ShangsaiBlockItemBean, BaseViewHolder>(R.layout.item_shangsai_booking_selet_time) {


    override fun convert(holder: BaseViewHolder, item: ShangsaiBlockItemBean) {
        val time = holder.getView<TextView>(R.id.time)
        val name = holder.getView<TextView>(R.id.fieldNameTv)

        time.text = "${item.selectDate} \n ${item.start_time}-${item.end_time}"
        name.text = item.field_name
    }

    private fun getStartTime(dateStr: String): String {
        try {
            // Treats the string as epoch milliseconds and formats month-day, a newline, then
            // hour:minute with a trailing hyphen, in the device time zone. Any failure yields
            // "00-00".
            val format = SimpleDateFormat("MM-dd \n HH:mm-",Locale.CHINA)
            val parse = dateStr.toLong()
            var time = format.format(Date(parse))
            return time
        } catch (e: Throwable) {
        }
        return "00-00"
    }

    private fun getEndTime(dateStr: String): String {
        val format = SimpleDateFormat("-HH:mm",Locale.CHINA)
        // Unlike getStartTime, a non-numeric string throws NumberFormatException here.
        val parse = dateStr.toLong()
        var time = format.format(Date(parse))
        return time
    }
}

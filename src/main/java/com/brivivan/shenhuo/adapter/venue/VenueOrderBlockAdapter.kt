/*
 * Binds VenueOrderBean.VenueOrderBlockBean rows, one per booked block: ground name, date and time
 * joined by a space, and the ¥ price. All three texts are struck through when the block's
 * refund_status is "1". VenueOrderSkuAdapter creates one of these for each detail line's
 * block_list, and the constructor accepts a null list.
 */
package com.brivivan.shenhuo.adapter.venue

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueOrderBean
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * @name VenueOrderBlockAdapter
 */
class VenueOrderBlockAdapter(data: MutableList<VenueOrderBean.VenueOrderBlockBean>?,layoutResId:Int = R.layout.item_venue_order_text) : BaseQuickAdapter<VenueOrderBean.VenueOrderBlockBean,BaseViewHolder>(layoutResId,data),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: VenueOrderBean.VenueOrderBlockBean) {
        val nameTv: TextView = holder.getView(R.id.tv_title)
        val dateTv: TextView = holder.getView(R.id.tv_date_time)
        val priceTv: TextView = holder.getView(R.id.price_tv)
        nameTv.text = item.ground_name
        // A single space separates the two values, so date "05-20" and time "19:00-20:00" show as
        // "05-20 19:00-20:00".
        dateTv.text = item.date +" "+item.time
        priceTv.text = "¥${item.price}"
        // Every branch sets paint flags outright. This clears any flag a recycled view carried, so all
        // three texts keep anti-aliasing and are struck through only when refund_status is "1".
        if (item.refund_status == "1"){
            nameTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            dateTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            priceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }else{
            nameTv.paint.flags = Paint.ANTI_ALIAS_FLAG
            dateTv.paint.flags = Paint.ANTI_ALIAS_FLAG
            priceTv.paint.flags = Paint.ANTI_ALIAS_FLAG
        }
    }
}

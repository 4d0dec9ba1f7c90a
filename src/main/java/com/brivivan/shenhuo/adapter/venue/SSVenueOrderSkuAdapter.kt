/*
 * Binds one booked order slot per row: a hyphen-joined site type, site name and field name, then
 * the scheduled day and time, then the paid amount. Rows whose status is "6" get their time and
 * amount struck through. Every other status clears that strike, which matters because recycled row
 * views keep their paint flags.
 */
package com.brivivan.shenhuo.adapter.venue

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.Detail

/**
 * @Description:场馆详情多规格适配器
 */
class SSVenueOrderSkuAdapter(r: Int = R.layout.item_shangsai_venue_order_sku) : BaseQuickAdapter<Detail, BaseViewHolder>(r), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Detail) {
        holder.setText(R.id.sku, item.site_type+"-"+item.site_name+"-"+item.field_name)
        holder.setText(R.id.item_ss_sku_time_tv, item.scheduled_day+" "+item.scheduled_time)
        holder.setText(R.id.item_ss_sku_money_tv, "¥${item.pay_amount}")
        when(item.status){
            "6"->{
                holder.getView<TextView>(R.id.item_ss_sku_time_tv).apply {
                    // Assigning replaces all paint flags with only the strike-through bit, which
                    // drops anti-aliasing, so the next line turns it back on.
                    paint.flags =  Paint.STRIKE_THRU_TEXT_FLAG
                    paint.isAntiAlias = true
                }
                holder.getView<TextView>(R.id.item_ss_sku_money_tv).apply {
                    paint.flags =  Paint.STRIKE_THRU_TEXT_FLAG
                    paint.isAntiAlias = true
                }
            }
            else->{
                holder.getView<TextView>(R.id.item_ss_sku_time_tv).apply {
                    // Masks out just the strike-through bit and keeps every other flag the view
                    // already had.
                    paint.flags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                holder.getView<TextView>(R.id.item_ss_sku_money_tv).apply {
                    paint.flags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
        }
    }
}

/*
 * Uses the same row layout and text ids as ShangsaiVenueFieldAdapter but fills them from an order
 * Item. It shows the scheduled day and time instead of a date range, and pay_amount instead of
 * price.
 */
package com.brivivan.shenhuo.adapter.venue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.Item

/**
 * @Description:场馆详情多规格适配器
 */
class ShangsaiVenueFieldOrderDetailsAdapter(r: Int = R.layout.item_shangsai_venue_field) : BaseQuickAdapter<Item, BaseViewHolder>(r) {
    override fun convert(holder: BaseViewHolder, item: Item) {
        holder.run {
            setText(R.id.index,"${layoutPosition+1}")
            setText(R.id.fieldLocationTv,"${item.site_name}-${item.field_name}")
            setText(R.id.dateTv,"${item.scheduled_day} ${item.scheduled_time}")
            setText(R.id.price,"¥${item.pay_amount}")
        }
    }
}

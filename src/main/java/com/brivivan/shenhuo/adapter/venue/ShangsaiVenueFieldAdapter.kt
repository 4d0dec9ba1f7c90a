/*
 * Lists booked fields with a 1-based row number, a "site-field" location, the date with a
 * start-end time range and a ¥-prefixed price.
 */
package com.brivivan.shenhuo.adapter.venue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.SSFieldInfo

class ShangsaiVenueFieldAdapter(r: Int = R.layout.item_shangsai_venue_field) : BaseQuickAdapter<SSFieldInfo, BaseViewHolder>(r) {
    override fun convert(holder: BaseViewHolder, item: SSFieldInfo) {
        holder.run {
            // layoutPosition is zero-based, so the first row shows 1.
            setText(R.id.index,"${layoutPosition+1}")
            setText(R.id.fieldLocationTv,"${item.site_name}-${item.field_name}")
            setText(R.id.dateTv,"${item.date} ${item.start_time}-${item.end_time}")
            setText(R.id.price,"¥${item.price}")
        }
    }
}

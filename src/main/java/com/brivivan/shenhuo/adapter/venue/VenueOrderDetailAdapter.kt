/*
 * Binds VenueOrderDetailBean.VenueListBean entries to order-detail rows showing the ground name,
 * the date above the time, and the ¥ pay amount. qrcode_tv is registered as a child click target,
 * so the owner's child-click listener receives taps on it.
 */
package com.brivivan.shenhuo.adapter.venue

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueOrderDetailBean

/**
 * @name VenueOrderDetailAdapter
 */
class VenueOrderDetailAdapter : BaseQuickAdapter<VenueOrderDetailBean.VenueListBean,BaseViewHolder>(R.layout.item_venue_order_detail){
    init {
        addChildClickViewIds(R.id.qrcode_tv)
    }
    override fun convert(holder: BaseViewHolder, item: VenueOrderDetailBean.VenueListBean) {
        val nameTv:TextView = holder.getView(R.id.tv_title)
        val dateTv:TextView = holder.getView(R.id.date_tv)
        val priceTv:TextView = holder.getView(R.id.price_tv)
        val statusTv:TextView = holder.getView(R.id.qrcode_tv)
        val dateStr = item.date
        nameTv.text = item.ground_name
        dateTv.text = "$dateStr\n${item.time}"
        priceTv.text = "¥${item.pay_amount}"
        // qrcode_tv is shown only when qcode_info exists and its qcode_url is non-empty. INVISIBLE
        // rather than GONE keeps its space, so the row layout stays the same either way.
        if (item.qcode_info?.qcode_url.isNullOrEmpty()){
            statusTv.visibility = View.INVISIBLE
        }else{
            statusTv.visibility = View.VISIBLE
        }

    }
}

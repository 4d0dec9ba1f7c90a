/*
 * Lists booked time slots for choosing which to refund. Each row's selected state mirrors its
 * item's isSelect flag. The methods below flip that flag for one item or set it for all items,
 * then rebind every row.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueOrderDetailBean

class VenueApplyRefundAdapter : BaseQuickAdapter<VenueOrderDetailBean.VenueListBean, BaseViewHolder>(R.layout.item_venue_apply_refund) {

    override fun convert(holder: BaseViewHolder, item: VenueOrderDetailBean.VenueListBean) {
        val tv_time_us = holder.getView<TextView>(R.id.tv_time_us)
        tv_time_us.text = "${item.date} ${item.time}"
        tv_time_us.isSelected = item.isSelect
    }

    fun setSelect(position: Int) {
        data[position].apply {
            // An index outside the data throws IndexOutOfBoundsException.
            isSelect = !data[position].isSelect
        }

        notifyDataSetChanged()
    }

    fun setAllSelect(isSelected: Boolean) {
        data?.forEach {
            it.isSelect = isSelected
        }
        notifyDataSetChanged()
    }

    /**
     * Built fresh on each access, so it reflects the current flags.
     */
    val select: List<VenueOrderDetailBean.VenueListBean>? get() {
        return this.data?.filter {
            it.isSelect
        }
    }


}

/*
 * Binds one equity order per load-more list row. The status and refund_status string codes pick
 * fixed Chinese labels, and the money value fills both price fields. The rounded image loads only
 * when the item has one.
 */
package com.brivivan.shenhuo.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.common.loadmore.BaseLoadMoreAdapter
import com.brivivan.shenhuo.model.bean.EquityOrderItem
import com.brivivan.shenhuo.util.GlideImageLoader
import unnamed.color

class EquityOrderListAdapter(layoutResId: Int = R.layout.item_equity_order_list) : BaseLoadMoreAdapter<EquityOrderItem, BaseViewHolder>(layoutResId) {


    override fun convert(holder: BaseViewHolder, item: EquityOrderItem) {
        holder.setText(R.id.tv_order_sn, item.create_time)
        // Status codes arrive as strings: "0" awaiting payment, "1" cancelled, "2" paid, "3"
        // closed.
        when(item.status){
            "0"->holder.setText(R.id.tv_status,"待支付")
            "1"->holder.setText(R.id.tv_status,"已取消")
            "2"->holder.setText(R.id.tv_status,"已支付")
            "3"->holder.setText(R.id.tv_status,"已关闭")
        }
        // Refund "0" (in progress) and "1" (succeeded) are drawn in main_red, and "2" (failed) in
        // brandred. Any other value, including null, sets an empty label.
        when(item.refund_status){
            "0"->{
                holder.setText(R.id.tv_yurefund,"退款中")
                holder.setTextColor(R.id.tv_yurefund,context.color(R.color.main_red))
            }
            "1"->{
                holder.setText(R.id.tv_yurefund,"退款成功")
                holder.setTextColor(R.id.tv_yurefund,context.color(R.color.main_red))
            }
            "2"->{
                holder.setText(R.id.tv_yurefund,"退款失败")
                holder.setTextColor(R.id.tv_yurefund,context.color(R.color.brandred))
            }
            else->holder.setText(R.id.tv_yurefund,"")
        }

        holder.setText(R.id.membername, item.subject)
        holder.setText(R.id.membermna, item.desc)
        // The same amount is shown twice: with a yuan sign in tv_price and bare in tv_total_price.
        holder.setText(R.id.tv_price, "¥"+item.money)
        holder.setText(R.id.tv_total_price, item.money)
        // A null image skips loading. Otherwise the image is drawn with corners of radius 8.
        if (item.image != null) {
            GlideImageLoader.displayRoundedImage(
                context,
                item.image,
                holder.getView(R.id.membericon),
                radius = 8
            )
        }
    }
}

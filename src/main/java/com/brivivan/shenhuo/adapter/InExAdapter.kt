/*
 * Lists account income and expense records, one transaction per row. Each row shows the type and
 * description joined by a dash, the amount, the time and the order number.
 */
package com.brivivan.shenhuo.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.common.loadmore.BaseLoadMoreAdapter
import com.brivivan.shenhuo.model.bean.AccountIndexListBean

class InExAdapter(layoutResId: Int = R.layout.item_inex) : BaseLoadMoreAdapter<AccountIndexListBean, BaseViewHolder>(layoutResId) {


    override fun convert(holder: BaseViewHolder, item: AccountIndexListBean) {
        holder.setText(R.id.tv_name, item.trade_type+"—"+item.trade_desc)
        holder.setText(R.id.tv_money, item.pay_amount)
        holder.setText(R.id.tv_time, item.create_time)
        holder.setText(R.id.tv_id, "订单号: ${item.order_no}")
        // tv_pay_method shows the balance by default. Pay types 1, 2, 3 and 5 overwrite it with
        // the payment-method title, so those rows do not show the balance.
        holder.setText(R.id.tv_pay_method, "余额：${item.balance}")
        when(item.pay_type){
            "1","2","3","5"->{
                holder.setText(R.id.tv_pay_method, "支付方式：${item.pay_type_title}")
            }
        }
    }
}

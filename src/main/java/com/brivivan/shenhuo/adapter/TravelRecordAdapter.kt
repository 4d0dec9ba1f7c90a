/*
 * Lists transit trip records. Each row shows the entry station and entry time. A trip with an exit
 * station adds a second line with the exit station, business name and exit time. A discount amount
 * appears only when present.
 */
package com.brivivan.shenhuo.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.common.loadmore.BaseLoadMoreAdapter
import com.brivivan.shenhuo.model.bean.TravelRecordItemBean

class TravelRecordAdapter(layoutResId: Int = R.layout.item_travel_record) :
    BaseLoadMoreAdapter<TravelRecordItemBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: TravelRecordItemBean) {
        // An empty out_station_name means an entry-only trip: the business name is appended to the
        // entry line, and the exit block and its tip are hidden. Otherwise the business name moves
        // to the exit line, so in A, out B, business X gives "A (进)" and "B (出)  X".
        if(item.out_station_name.isEmpty()){
            holder.setVisible(R.id.tv_new_tip,false)
            holder.setVisible(R.id.ll_out_station,false)
            holder.setText(R.id.tv_new_station_name,item.in_station_name+" (进)  "+item.business_name)
        }else{
            holder.setVisible(R.id.tv_new_tip,true)
            holder.setVisible(R.id.ll_out_station,true)
            holder.setText(R.id.tv_new_station_name,item.in_station_name+" (进)")
            holder.setText(R.id.tv_out_station_name,item.out_station_name+" (出)  "+item.business_name)
            holder.setText(R.id.tv_out_station_time,item.out_txn_date)
        }
        // A non-empty discount is prefixed with a minus sign, so 2.00 shows as -2.00. An empty
        // string hides the amount view.
        if(item.current_discount_amount.isEmpty()){
            holder.setVisible(R.id.tv_money,false)
        }else{
            holder.setVisible(R.id.tv_money,true)
            holder.setText(R.id.tv_money,"-"+item.current_discount_amount)
        }
        holder.setText(R.id.tv_new_station_time,item.into_txn_date)
    }
}

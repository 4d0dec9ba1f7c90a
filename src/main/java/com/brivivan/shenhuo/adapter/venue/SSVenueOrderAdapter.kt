/*
 * Lists venue orders with load-more paging. Each row shows the venue name, the status title, the
 * total amount and a nested list of order details. Status "1" is drawn in dark text, and statuses
 * "2" to "8" in gray. Before the details are shown, each one is stamped with its order's status.
 * Touches on the nested list are passed on as a click on the whole order row.
 */
package com.brivivan.shenhuo.adapter.venue

import com.chad.library.adapter.base.module.LoadMoreModule
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.SSVenueOrderBean
import unnamed.color

class SSVenueOrderAdapter(layoutResId: Int = R.layout.item_orders_ss_list) :
    BaseQuickAdapter<SSVenueOrderBean, BaseViewHolder>(layoutResId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SSVenueOrderBean) {
        holder.setText(R.id.mTvName,item.venue_name)
        // A status outside "1" to "8" sets no color, so the row keeps whatever color a recycled
        // view last had.
        when(item.status){
            "1"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF333333))
            "2"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF999999))
            "3"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF999999))
            "4"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF999999))
            "5"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF999999))
            "6"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF999999))
            "7"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF999999))
            "8"->holder.setTextColor(R.id.mTvStatus,context.color(R.color.color_FF999999))
        }
        holder.setText(R.id.mTvStatus,item.status_title)
        holder.setText(R.id.ll_total_amount,item.total_amount)
        // A new detail adapter is created on every bind, so no detail state carries over between
        // orders.
        val adapter = SSVenueOrderSkuAdapter()
        // Vertical scrolling is disabled so the details do not scroll inside the row, and the
        // outer list does the scrolling.
        holder.getView<RecyclerView>(R.id.mRvList).layoutManager = object : LinearLayoutManager(context,VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        holder.getView<RecyclerView>(R.id.mRvList).adapter = adapter
        holder.getView<RecyclerView>(R.id.mRvList).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // On ACTION_UP the row's own click is performed, so a tap on the details counts as
                // a tap on the order. Returning false still lets the nested list handle the event.
                if (event.action == MotionEvent.ACTION_UP){
                    holder.itemView.performClick()
                }
                return false
            }
        })
        // Copying the status into item.detail changes the bean in place, so the details can be
        // drawn according to their order's status.
        item.detail.forEach {
            it.status = item.status
        }
        adapter.setList(item.detail)
    }
}

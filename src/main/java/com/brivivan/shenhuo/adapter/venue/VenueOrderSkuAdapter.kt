/*
 * Forms the middle level of an order card. Each VenueOrderListDetailBean row shows sports and
 * sku_name joined by "-" and hosts a non-scrolling VenueOrderBlockAdapter list of its block_list.
 * Clicks and touch-ups on the blocks are passed up to this row, and from there to
 * VenueOrderAdapter's card click.
 */
package com.brivivan.shenhuo.adapter.venue

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueOrderBean
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * @name VenueOrderSkuAdapter
 */
class VenueOrderSkuAdapter(data: MutableList<VenueOrderBean.VenueOrderListDetailBean>?,layoutResId:Int = R.layout.item_venue_order_block_list) : BaseQuickAdapter<VenueOrderBean.VenueOrderListDetailBean,BaseViewHolder>(layoutResId,data),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: VenueOrderBean.VenueOrderListDetailBean) {
        val nameTv: TextView = holder.getView(R.id.tv_name)
        val dateRecyclerView:RecyclerView = holder.getView(R.id.date_recycler_view)
        nameTv.text = item.sports +"-"+item.sku_name
        val blockAdapter = VenueOrderBlockAdapter(item.block_list)
        dateRecyclerView.adapter = blockAdapter
        // This passes the inner block's position together with this row's itemView, whereas
        // VenueOrderAdapter passes the card's own layoutPosition. The listener that
        // VenueOrderAdapter sets ignores both arguments.
        blockAdapter.setOnItemClickListener { _, _, position ->
            setOnItemClick(holder.itemView,position)
        }
        dateRecyclerView.layoutManager = object : LinearLayoutManager(context,RecyclerView.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // The listener returns false so the inner list still handles the event. On ACTION_UP it
        // also performs a click on this row's itemView.
        dateRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        holder.itemView.performClick()
                    }
                }
                return false
            }
        })
    }
}

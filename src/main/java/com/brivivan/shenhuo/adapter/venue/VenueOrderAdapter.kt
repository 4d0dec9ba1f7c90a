/*
 * Binds each VenueOrderBean to an order card: venue name, status title coloured by pay_status, the
 * ¥ total, and a nested list of the order's detail lines drawn by VenueOrderSkuAdapter. Taps
 * inside the nested lists are passed up to this adapter's own item click for the card, so tapping
 * anywhere on a card acts like tapping the card. LoadMoreModule lets the owner page in more
 * orders.
 */
package com.brivivan.shenhuo.adapter.venue

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueOrderBean
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * @name VenueOrderAdapter
 */
class VenueOrderAdapter(layoutResId:Int = R.layout.item_venue_order) : BaseQuickAdapter<VenueOrderBean,BaseViewHolder>(layoutResId),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: VenueOrderBean) {
        val nameTv: TextView = holder.getView(R.id.tv_title)
        val statusTv:TextView = holder.getView(R.id.status_tv)
        val priceTv:TextView = holder.getView(R.id.price_tv)
        val dateRecyclerView:RecyclerView = holder.getView(R.id.block_recycler_view)
        nameTv.text = item.venue_name
        val textColor:Int
        // Only "-1" and "1" get distinct colours (color_ff6000 and color_ff8300). "2", "-2" and
        // every other value share color_cccccc.
        when(item.pay_status){
            "-1"->{
                textColor = R.color.color_ff6000
            }
            "1"->{
                textColor = R.color.color_ff8300
            }
            "2"->{
                textColor = R.color.color_cccccc
            }
            "-2"->{
                textColor = R.color.color_cccccc
            }
            else->{
                textColor = R.color.color_cccccc
            }
        }
        // textColor holds a colour resource id, so it is resolved to a colour int through
        // ContextCompat before it is applied.
        statusTv.setTextColor(ContextCompat.getColor(context,textColor))
        statusTv.text = item.status_title
        priceTv.text = "¥${item.pay_amount}"
        // A new nested adapter and layout manager are created on every bind. Because the layout
        // manager refuses vertical scrolling, vertical drags scroll the outer order list instead.
        val blockAdapter = VenueOrderSkuAdapter(item.detail)
        dateRecyclerView.adapter = blockAdapter
        dateRecyclerView.layoutManager = object : LinearLayoutManager(context,RecyclerView.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // A click on any nested row fires this adapter's item click with the card's itemView and
        // layoutPosition, whichever nested row was hit.
        blockAdapter.setOnItemClickListener { _, _, _ ->
            setOnItemClick(holder.itemView,holder.layoutPosition)
        }
        // Returning false leaves the touch to the nested list, and on ACTION_UP the card's
        // performClick also runs.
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

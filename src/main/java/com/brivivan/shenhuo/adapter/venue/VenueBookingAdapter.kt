/*
 * Binds venue cards with the store name, image, address and price range, plus a nested horizontal
 * list of sports from sport_list. The booking button is registered as a child click view, so taps
 * on it reach the adapter's child click listener with the row position. channel_id decides whether
 * the price and its unit are shown.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueBookingTypeBean
import com.brivivan.shenhuo.model.bean.venue.VenueBookingBean
import com.brivivan.shenhuo.util.GlideImageLoader

class VenueBookingAdapter(r: Int = R.layout.item_venue_booking) : BaseQuickAdapter<VenueBookingBean, BaseViewHolder>(r), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.item_booking_btn)
    }

    override fun convert(holder: BaseViewHolder, item: VenueBookingBean) {
        var img = holder.getView<ImageView>(R.id.item_booking_img)
        holder.getView<TextView>(R.id.title).text = item.store_name
        GlideImageLoader.displayImage(item.store_image,img)
        holder.setText(R.id.item_booking_address, item.address)
        holder.getView<TextView>(R.id.item_booking_price).text = "¥${item.price_range}"
        var recyclerView = holder.getView<RecyclerView>(R.id.item_booking_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // A new inner adapter is created on every bind, replacing the one a recycled row held.
        recyclerView.adapter = VenueBookingTypeAdapter(item.sport_list as MutableList<VenueBookingTypeBean>)
        holder.setText(R.id.item_booking_btn, "我要订场")
        // Channel "1" shows the price and unit, and "2" hides both. Any other value keeps the
        // visibility the recycled view last had.
        when(item.channel_id){
            "1"->{
                holder.setVisible(R.id.item_booking_price,true)
                holder.setVisible(R.id.item_booking_price_unit,true)
            }
            "2"->{
                holder.setVisible(R.id.item_booking_price,false)
                holder.setVisible(R.id.item_booking_price_unit,false)
            }
        }

    }
}

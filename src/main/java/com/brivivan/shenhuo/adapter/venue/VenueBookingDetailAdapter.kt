/*
 * Binds each VenueBookingDetailItemBen to an item_venue_order_store row. It loads venue_image into
 * image_img through GlideImageLoader and shows venue_name in storeName_text. The list passed to
 * the constructor becomes the adapter's data.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueBookingDetailItemBen
import com.brivivan.shenhuo.util.GlideImageLoader

/**
 * @name VenueBookingDetailAdapter
 */
class VenueBookingDetailAdapter(data: MutableList<VenueBookingDetailItemBen>)  : BaseQuickAdapter<VenueBookingDetailItemBen,BaseViewHolder>(R.layout.item_venue_order_store,data){
    override fun convert(holder: BaseViewHolder, item: VenueBookingDetailItemBen) {
        val image:ImageView = holder.getView(R.id.image_img)
        GlideImageLoader.displayImage(item.venue_image,image)
        holder.setText(R.id.storeName_text,item.venue_name)
    }
}

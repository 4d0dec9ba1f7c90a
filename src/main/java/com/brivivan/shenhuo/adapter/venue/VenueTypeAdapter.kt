/*
 * Shows venue facilities as icon-plus-label rows. Each VenueInstallationBean's name goes into
 * name_tv, and getResId maps that same name to the icon in icon_img, so a facility's label and
 * icon always come from the same value.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueGroundDetailBean

/**
 * @name VenueTypeAdapter
 * @descripe 场馆设施
 */
class VenueTypeAdapter  : BaseQuickAdapter<VenueGroundDetailBean.VenueInstallationBean,BaseViewHolder>(R.layout.item_venue_type) {
    override fun convert(holder: BaseViewHolder, item: VenueGroundDetailBean.VenueInstallationBean) {
        val iconImg:ImageView = holder.getView(R.id.icon_img)
        holder.getView<TextView>(R.id.name_tv).text = item.name
        iconImg.setImageResource(getResId(item.name))
    }

    /**
     * The match on name is exact, and two of the listed names share venue_svg_23. Any name not
     * listed, including an empty one, gets venue_svg_11.
     */
    fun getResId(name:String):Int{
        return when(name){
            "WIFI" ->{R.drawable.venue_svg_20}
            "厕所" ->{R.drawable.venue_svg_21}
            "便利店" ->{R.drawable.venue_svg_23}
            "小卖部" ->{R.drawable.venue_svg_23}
            "租球" ->{R.drawable.venue_svg_24}
            "贩卖机" ->{R.drawable.venue_svg_16}
            "紧急呼叫" ->{R.drawable.venue_svg_18}
            "夜间有灯光" ->{R.drawable.venue_svg_14}
            else -> {R.drawable.venue_svg_11}
        }
    }
}

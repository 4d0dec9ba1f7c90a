/*
 * Renders a sectioned home list in which each HomeChwlBean carries an untyped payload in any.
 * Header rows hold an image URL string, and normal rows hold a Brand. The header layout goes to
 * the base constructor, and the item layout is registered in init.
 */
package com.brivivan.shenhuo.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.Brand
import com.brivivan.shenhuo.model.bean.HomeChwlBean
import com.brivivan.shenhuo.util.GlideImageLoader

class HomeChwlAdapter(layoutResId: Int,sectionHeadResId: Int, homechdata: ArrayList<HomeChwlBean>):
    BaseSectionQuickAdapter<HomeChwlBean, BaseViewHolder>(sectionHeadResId, homechdata) {

    init {
        setNormalLayout(layoutResId)
    }
    override fun convertHeader(helper: BaseViewHolder, item: HomeChwlBean) {
        // A header whose any is not a String throws ClassCastException here.
        val date = item.any as String
        if (item.isHeader){
            GlideImageLoader.displayImage(date,helper.getView(R.id.icon_title),false)
        }
    }
    override fun convert(holder: BaseViewHolder, item: HomeChwlBean) {
        // Normal rows must carry a Brand in any, or this cast throws.
        val date = item.any as Brand
        GlideImageLoader.displayRoundedTopImage(
            context,
            date.icon,
            holder.getView(R.id.icon),
            false,
        )
        holder.setText(R.id.name,date.title)
        holder.setText(R.id.mna,date.subtitle)
    }

}

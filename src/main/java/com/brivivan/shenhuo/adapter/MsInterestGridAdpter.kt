/*
 * Sectioned grid of Interest items that starts with no data. Header rows show only the item's desc
 * as a title, and normal rows show icon, name and desc.
 */
package com.brivivan.shenhuo.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.Interest
import com.brivivan.shenhuo.util.GlideImageLoader

class MsInterestGridAdpter(layoutResId: Int, sectionHeadResId: Int) : BaseSectionQuickAdapter<Interest, BaseViewHolder>(sectionHeadResId,null){
    init {
        // Registers the normal-row layout. Headers use the sectionHeadResId handed to the base
        // class along with a null initial list.
        setNormalLayout(layoutResId)
    }
    override fun convertHeader(helper: BaseViewHolder, item: Interest) {
        if (item.isHeader) {
            helper.setText(R.id.tv_packagename,item.desc)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Interest) {
        GlideImageLoader.displayImage(
            item.icon,
            holder.getView(R.id.iv_membership),
        )
        holder.setText(R.id.tv_membership_name,item.name)
        holder.setText(R.id.tv_coupon_company,item.desc)
    }

}

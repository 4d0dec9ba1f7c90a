/*
 * Displays a plain list of image URL strings, loading each into iv_package with the loader's
 * default options.
 */
package com.brivivan.shenhuo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.util.GlideImageLoader

class MembershipMyImageAdapter(layoutResId: Int = R.layout.item_image) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: String) {
        GlideImageLoader.displayImage(
            item,
            holder.getView(R.id.iv_package)
        )
    }
}

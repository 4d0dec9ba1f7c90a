/*
 * Feeds a banner pager with WaistListBean pages. Each page shows only the entry's image, with
 * rounded corners, in the item_waist_viewpager layout.
 */
package com.brivivan.shenhuo.adapter

import android.widget.ImageView
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.WaistListBean
import com.brivivan.shenhuo.util.GlideImageLoader
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class HomeWaistAdapter() : BaseBannerAdapter<WaistListBean>() {

    override fun bindData(
        holder: BaseViewHolder<WaistListBean>,
        data: WaistListBean,
        position: Int,
        pageSize: Int
    ) {
        val imageView: ImageView = holder.findViewById(R.id.banner_image)
        // The Application instance is passed as the loading context, not the pager's own view or
        // activity.
        GlideImageLoader.displayRoundedImage(
            App.getInstance(),
            data.image,
            imageView
        )
    }

    /**
     * viewType is ignored, and every page uses the same layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_waist_viewpager
    }
}

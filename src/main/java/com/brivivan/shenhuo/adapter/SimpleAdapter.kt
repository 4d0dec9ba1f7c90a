/*
 * Banner pager adapter for SliderBean slides. Each slide's image is loaded with rounded corners
 * into the item_waist_viewpager layout.
 */
package com.brivivan.shenhuo.adapter

import android.widget.ImageView
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.SliderBean
import com.brivivan.shenhuo.util.GlideImageLoader
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class SimpleAdapter() : BaseBannerAdapter<SliderBean>() {
    override fun bindData(
        holder: BaseViewHolder<SliderBean>,
        data: SliderBean,
        position: Int,
        pageSize: Int
    ) {
        val imageView: ImageView = holder.findViewById(R.id.banner_image)
        // Only the slide's image field is read, with the Application instance as the loading
        // context.
        GlideImageLoader.displayRoundedImage(
            App.getInstance(),
            data.image,
            imageView
        )
    }

    /**
     * All view types map to the same page layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_waist_viewpager
    }
}

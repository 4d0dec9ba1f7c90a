/*
 * Banner pager for TopExternalBean entries. Each entry's image is drawn with rounded corners in
 * the same item_waist_viewpager page layout.
 */
package com.brivivan.shenhuo.adapter

import android.widget.ImageView
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.TopExternalBean
import com.brivivan.shenhuo.util.GlideImageLoader
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class TopSimpleAdapter : BaseBannerAdapter<TopExternalBean>() {

    override fun bindData(holder: BaseViewHolder<TopExternalBean>, data: TopExternalBean, position: Int, pageSize: Int) {
        val imageView: ImageView = holder.findViewById(R.id.banner_image)
        // Only the image field of each entry is read, loaded with the Application context.
        GlideImageLoader.displayRoundedImage(App.getInstance(), data.image, imageView)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_waist_viewpager
    }
}

/*
 * Fills each grid cell's icon and label from two parallel arrays, both indexed by the cell
 * position. GlideImageLoader loads the icon.
 */
package com.brivivan.shenhuo.ui.fragment

import android.widget.ImageView
import android.widget.TextView
import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager
import com.brivivan.shenhuo.util.GlideImageLoader

class ClassifyGridDisplayer(
        private val iconS: Array<String>,
        private val titleNames: Array<String>
) : GridViewPager.ImageTextLoaderInterface {
    override fun displayImageText(
            image: ImageView?,
            text: TextView?,
            position: Int
    ) {
        // Both arrays must cover every position the pager asks for, or the index throws.
        if (image != null) GlideImageLoader.displayImage(iconS[position], image, false)
        text?.text = titleNames[position]
    }
}

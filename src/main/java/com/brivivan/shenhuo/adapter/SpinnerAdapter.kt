/*
 * Drop-down adapter that writes each string of the supplied list into spinner_tv. The list passed
 * in becomes the adapter's backing data.
 */
package com.brivivan.shenhuo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R

class SpinnerAdapter(layoutResId:Int = R.layout.item_spinner,list:ArrayList<String>): BaseQuickAdapter<String,BaseViewHolder>(layoutResId,list) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.spinner_tv,item)
    }
}

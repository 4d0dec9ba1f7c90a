package com.brivivan.shenhuo.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.SandLifePhoneBean

/**
 * Single-choice list of phone numbers. checkPosition marks the selected row, and the check icon is
 * visible only on that row.
 */
class SandLifePhoneAdapter : BaseQuickAdapter<SandLifePhoneBean, BaseViewHolder>(R.layout.item_all_phone){

    //当前选中的位置
    var checkPosition = 0

    fun getCheckItem(): String {
        // An index at or past the end, including index 0 on an empty list, returns an empty string
        // instead of throwing.
        if(data.size<=checkPosition){
            return ""
        }
        return data[checkPosition].phone
    }

    fun setCheckItem(position: Int){
        checkPosition = position
        // The whole list is rebound so the previous check disappears and the new one appears in
        // the same pass.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: SandLifePhoneBean) {
        holder.setText(R.id.tv_phone, item.phone)
        val ivcheck = holder.getView<ImageView>(R.id.iv_check)
        // The row's layoutPosition is compared with checkPosition. Every other row gets the icon
        // set to GONE, which clears a check left on a recycled holder.
        if (holder.layoutPosition == checkPosition) {
            ivcheck.visibility = View.VISIBLE
        } else {
            ivcheck.visibility = View.GONE
        }
    }
}

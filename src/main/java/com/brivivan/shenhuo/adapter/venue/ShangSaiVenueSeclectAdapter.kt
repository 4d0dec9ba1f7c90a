/*
 * Shows sport type names as a single-choice tab row. The row whose layout position equals
 * selectPosition is drawn selected with white text, and all others are drawn unselected with dark
 * text.
 */
package com.brivivan.shenhuo.adapter.venue

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.Sport

class ShangSaiVenueSeclectAdapter : BaseQuickAdapter<Sport, BaseViewHolder>(R.layout.list_venue_head_type) {

    /**
     * -1 means nothing is selected, so no row matches.
     */
    var selectPosition = -1
    override fun convert(holder: BaseViewHolder, item: Sport) {
        val textView = holder.getView<TextView>(R.id.title)
        textView.text = item.type_name
        if (selectPosition == holder.layoutPosition) {
            textView.isSelected = true
            textView.setTextColor(ContextCompat.getColor(context,R.color.white))
        } else {
            textView.isSelected = false
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_33))
        }
    }

    fun setSelect(select: Int) {
        this.selectPosition = select
        // Rebinds every row so the old choice loses its highlight and the new one gains it.
        notifyDataSetChanged()
    }

    fun getSelect():Sport?{
        // Returns null for -1 or for any index at or past the item count, e.g. selectPosition 3
        // with three items.
        if (selectPosition>=0&&getDefItemCount()>selectPosition){
            return getItem(selectPosition)
        }else{
            return null
        }
    }



}

/*
 * Styles one slot cell first from its status, then from the adapter's itemType. Status "0", "1"
 * and "8" each pick a background, text colour and text size. Type 1 then turns the cell into a
 * bold label showing field_name, with dark text and no background. Any other type shows the price,
 * or the sold-out text for status "0".
 */
package com.brivivan.shenhuo.adapter.venue

import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.ShangsaiBlockItemBean

/**
 * @Description:场馆预定场地时间选择适配器
 */
class ShangsaiBookingFieldStateAdapter(data: MutableList<ShangsaiBlockItemBean>?) : BaseQuickAdapter<ShangsaiBlockItemBean, BaseViewHolder>(R.layout.item_shangsai_text_default, data) {
    var itemType = 0

    /**
     * Read only during binding, so rows already bound keep the old type until they are rebound.
     */
    fun setType(type: Int){
        this.itemType = type
    }

    override fun convert(holder: BaseViewHolder, item: ShangsaiBlockItemBean) {
        var title = holder.getView<TextView>(R.id.txt)
        // Other status values leave whatever styling the recycled view last had.
        when(item.status){
            "0"->{
                title.setBackgroundResource(R.drawable.item_shangsai_feild_default_selectbg)
                title.setTextColor(ContextCompat.getColor(context,R.color.black_88))
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f)
            }
            "1"->{
                title.setBackgroundResource(R.drawable.item_shangsai_feild_enable_selectbg)
                title.setTextColor(ContextCompat.getColor(context,R.color.white))
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f)
            }
            "8"->{
                title.setBackgroundResource(R.drawable.item_shangsai_feild_selectbg)
                title.setTextColor(ContextCompat.getColor(context,R.color.white))
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f)
            }
        }
        when(itemType){
            1->{
                title.text = item.field_name
                title.setTextColor(ContextCompat.getColor(context,R.color.black_33))
                title.setBackgroundResource(0)
                title.paint.isFakeBoldText=true
            }
            else->{
                title.text = item.price
                if (item.status=="0"){
                    title.text = "售罄"
                }
                // Reset explicitly because a recycled view may still be bold from a type 1
                // binding.
                title.paint.isFakeBoldText=false
            }
        }



    }

    override fun setData(index: Int, data: ShangsaiBlockItemBean) {
        super.setData(index, data)
    }
}

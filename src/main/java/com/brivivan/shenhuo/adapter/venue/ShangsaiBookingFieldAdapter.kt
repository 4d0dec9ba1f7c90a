/*
 * Lays out booking blocks as rows, each with a horizontal strip of slot cells from the block's
 * list. Tapping a status "1" cell marks it "8", copies the block's start, end and date onto it and
 * adds it to selectList. Tapping an "8" cell undoes this. Each change passes selectList to the
 * listener, and setList empties it so a new data set starts with no picks.
 */
package com.brivivan.shenhuo.adapter.venue

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.Block
import com.brivivan.shenhuo.model.bean.venue.ShangsaiBlockItemBean

/**
 * @Description:场馆预定场地适配器
 */
class ShangsaiBookingFieldAdapter : BaseQuickAdapter<Block, BaseViewHolder>(R.layout.item_shangsai_booking_field) {

    /**
     * Handed to the listener as is, not copied, so the listener sees later changes too.
     */
    var selectList: ArrayList<ShangsaiBlockItemBean> = arrayListOf()

    interface OnItemSelectChangeListener{
        fun onItemSelectChange(selectList: List<ShangsaiBlockItemBean>)
    }

    private var onItemSelectChangeListener: OnItemSelectChangeListener? = null

    fun setOnItemSelectChangeListener(onItemSelectChangeListener: OnItemSelectChangeListener) {
        this.onItemSelectChangeListener = onItemSelectChangeListener
    }

    override fun convert(holder: BaseViewHolder, item: Block) {
        val listView = holder.getView<RecyclerView>(R.id.recyclerView)
        // Both scroll directions are off, so the strip only shows the cells that fit.
        listView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        // The cells wrap the block's own item objects, so a status set on click survives when the
        // row is rebound with a new inner adapter.
        val adapter = ShangsaiBookingFieldStateAdapter(item.list)
        adapter.setType(item.type)
        listView.adapter = adapter
        //场地选择
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.getItem(position)
            // Any other status, such as "0", ignores the tap.
            when(data.status){
                "1"->{
                    data.status = "8"
                    data.start_time = item.start_time
                    data.end_time = item.end_time
                    data.selectDate = item.selectDate
                    adapter.setData(position,data)
                    selectList.add(data)
                    onItemSelectChangeListener?.onItemSelectChange(selectList)
                }
                "8"->{
                    data.status = "1"
                    data.start_time = ""
                    data.end_time = ""
                    data.selectDate = item.selectDate

                    adapter.setData(position,data)
                    selectList.remove(data)
                    onItemSelectChangeListener?.onItemSelectChange(selectList)

                }
            }
        }
    }



    override fun setList(list: Collection<Block>?) {
        selectList.clear()
        super.setList(list)
    }

    override fun setData(index: Int, data: Block) {
        super.setData(index, data)
    }
}

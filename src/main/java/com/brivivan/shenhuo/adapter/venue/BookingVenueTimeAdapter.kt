/*
 * Shows one row per session block, and each row holds its own non-scrolling horizontal list of
 * time cells. Tapping a cell toggles its status between 1 and 8. Selecting a cell copies the
 * block's start and end times onto it, and deselecting clears them. Every toggle updates
 * selectList, which is shared by all rows, and then passes it to the listener.
 */
package com.brivivan.shenhuo.adapter.venue

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.model.bean.venue.VenueSessionBean

class BookingVenueTimeAdapter :
    BaseQuickAdapter<VenueSessionBean.VenueBlockBean, BaseViewHolder>(R.layout.item_venue_booking_time) {

    /**
     * Holds the selected cells from every block in tap order. Removal depends on the bean's
     * equality.
     */
    var selectList: ArrayList<VenueSessionBean.VenueBlockItemBean> = arrayListOf()

    private var onItemSelectChangeListener: OnItemSelectChangeListener? = null

    override fun setList(list: Collection<VenueSessionBean.VenueBlockBean>?) {
        // The list is cleared first so cells selected in the old data do not remain counted when
        // new blocks are shown.
        selectList.clear()
        super.setList(list)
    }

    fun setOnItemSelectChangeListener(block: OnItemSelectChangeListener) {
        onItemSelectChangeListener = block
    }

    override fun convert(holder: BaseViewHolder, item: VenueSessionBean.VenueBlockBean) {
        val rvList = holder.getView<RecyclerView>(R.id.rv_list)
        // Both scroll directions are blocked, so the cells stay fixed in place and gestures reach
        // the outer list.
        rvList.layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        // The new inner adapter wraps item.list itself, so status changes made by taps are written
        // into the block's data and survive rebinding.
        val timeItemAdapter = BookingVenueTimeItemAdapter(item.list)
        // The type must be set before the adapter is attached, because setType does not trigger a
        // redraw.
        timeItemAdapter.setType(item.type)
        rvList.adapter = timeItemAdapter

        timeItemAdapter.setOnItemClickListener { _, _, position ->
            val timeItemBean = timeItemAdapter.getItem(position)
            // Only statuses 1 and 8 toggle. A tap on status 0 or any other value does nothing.
            when (timeItemBean.status) {
                1 -> {
                    // 待销售->已选择
                    timeItemBean.status = 8
                    timeItemBean.start_time = item.start_time
                    timeItemBean.end_time = item.end_time
                    timeItemAdapter.setData(position, timeItemBean)
                    selectList.add(timeItemBean)
                    // The listener receives the live selectList instance, which later taps keep
                    // changing.
                    onItemSelectChangeListener?.onItemSelectChange(selectList)
                }
                8 -> {
                    // 已选择->待销售
                    timeItemBean.status = 1
                    timeItemBean.start_time = ""
                    timeItemBean.end_time = ""
                    timeItemAdapter.setData(position, timeItemBean)
                    // Blank times are set before removal, so the removed bean no longer carries
                    // the block's times.
                    selectList.remove(timeItemBean)
                    onItemSelectChangeListener?.onItemSelectChange(selectList)
                }
            }
        }
    }

    override fun setData(index: Int, data: VenueSessionBean.VenueBlockBean) {
        super.setData(index, data)
    }

    interface OnItemSelectChangeListener {
        fun onItemSelectChange(list: List<VenueSessionBean.VenueBlockItemBean>)
    }
}

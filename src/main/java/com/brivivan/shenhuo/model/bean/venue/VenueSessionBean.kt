/*
 * Holds one venue session's blocks, ground items and time labels as parsed lists. getBlockList
 * builds a new list on each call, with a synthetic block wrapping ground_list placed ahead of the
 * real blocks.
 */
package com.brivivan.shenhuo.model.bean.venue

data class VenueSessionBean(
    var block_list: List<VenueBlockBean> = emptyList(),
    var ground_list: List<VenueBlockItemBean> = emptyList(),
    var time_list: List<String> = emptyList()
) {
    data class VenueBlockBean(
        var min_hour: Int = 0,
        var start_time: String = "",
        var end_time: String = "",
        var start_hour: String = "",
        var end_hour: String = "",
        var type: Int = 0,
        var list: MutableList<VenueBlockItemBean> = mutableListOf()
    )

    data class VenueBlockItemBean(
        var ground_id: Int = 0,
        var status: Int = 0,
        var price: String? = null,
        var sports_type: Int = 0,
        var ground_name: String = "",
        var start_time: String = "",
        var end_time: String = ""
    )

    // A type-1 block holding the ground list comes first, followed by the blocks.
    fun getBlockList(): MutableList<VenueBlockBean> {
        val mutableList = mutableListOf<VenueBlockBean>()
        /**
         * The synthetic block keeps its default empty times and min_hour 0; only its list and type
         * are filled in.
         */
        val venueBlockBean = VenueBlockBean()
        /**
         * Item references are copied into the block's own list, so later adds to ground_list do
         * not show up here.
         */
        venueBlockBean.list.addAll(ground_list)
        venueBlockBean.type = 1
        mutableList.add(venueBlockBean)
        /**
         * The blocks are added by reference, so changing a block in the result also changes the
         * one held in block_list.
         */
        mutableList.addAll(block_list)
        return mutableList
    }
}

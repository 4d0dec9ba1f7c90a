/*
 * Holds a store's booking data (sport types, venue details, dates) and picks out the venues that
 * match one type by name.
 */
package com.brivivan.shenhuo.model.bean.venue

data class BookingAppointmentsBean(
    var store_id: Int = 0,
    /**
     * 场地类型
     */
    var sport_list: List<VenueBookingTypeBean> = emptyList(),
    /**
     * 场地详情
     */
    var venue_list: List<VenueBookingDetailItemBen> = emptyList(),
    /**
     * 日期
     */
    var date_list: List<VenueBookingDateBean> = emptyList(),
) {

    /**
     * Builds a new list each call, keeping venue_list order; with no match it is empty, and a null
     * bean only matches venues whose sport_name is null.
     */
    fun getVenueList(bean: VenueBookingTypeBean?): MutableList<VenueBookingDetailItemBen> {
        val list = mutableListOf<VenueBookingDetailItemBen>()
        venue_list.forEach {
            if (bean?.name == it.sport_name) {
                list.add(it)
            }
        }
        return list
    }

}

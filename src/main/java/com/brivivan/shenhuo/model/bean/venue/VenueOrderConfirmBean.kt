/*
 * Parcelable order-confirmation data: buyer name, phone and amount, plus a nested venue carrying
 * its list of booked sessions. Every property has a default, so an empty instance can be built and
 * filled field by field.
 */
package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 包场订单确认: passed to VenueCreateOrderActivity as the "data" extra.
 */
@Parcelize
data class VenueOrderConfirmBean(
    var user_name: String = "",
    var user_phone: String = "",
    var pay_amount: String = "",
    var venue: Venue? = null
) : Parcelable {

    /**
     * Null unless set, so readers of venue must handle its absence.
     */
    @Parcelize
    data class Venue(
        var store_id: Int = 0,
        var venue_id: Int = 0,
        var venue_name: String = "",
        var address: String = "",
        var sport_name: String = "",
        var list: List<VenueOrderSessionBean> = arrayListOf()
    ) : Parcelable

    /**
     * One booked session. Dates, times and price are already formatted strings, not numbers.
     */
    @Parcelize
    data class VenueOrderSessionBean(
        var ground_name: String = "",
        var date_format: String = "",
        var start_time_format: String = "",
        var end_time_format: String = "",
        var price: String = ""
    ) : Parcelable
}

/*
 * Plain data class with four string fields for a booking date, each defaulting to empty.
 */
package com.brivivan.shenhuo.model.bean.venue

data class VenueBookingDateBean(
    var date: String = "",
    var week: String = "",
    var date_str: String = "",
    var date_format: String = ""
)

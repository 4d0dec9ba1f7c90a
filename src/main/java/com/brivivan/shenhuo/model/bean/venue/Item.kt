/*
 * Holds one booked resource with its field and resource ids, amount, schedule, site and venue
 * names.
 */
package com.brivivan.shenhuo.model.bean.venue

data class Item(
    val field_id: String,
    val field_name: String,
    val pay_amount: String,
    val resource_id: String,
    val scheduled_day: String,
    val scheduled_time: String,
    val site_name: String,
    val site_type: String,
    val venue_name: String, // 预约场馆
)

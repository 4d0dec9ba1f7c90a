/*
 * Holds one booking's venue, field and site names, paid amount, schedule and nullable status.
 */
package com.brivivan.shenhuo.model.bean.venue

data class Detail(
    val venue_name: String,
    val field_name: String,
    val pay_amount: String,
    val scheduled_day: String,
    val scheduled_time: String,
    val site_name: String,   // 场地名
    val site_type: String,
    var status: String? = "",
)

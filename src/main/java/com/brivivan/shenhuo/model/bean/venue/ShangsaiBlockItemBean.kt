/*
 * Holds one field's price, status and time slot; defaults allow a no-argument build.
 */
package com.brivivan.shenhuo.model.bean.venue

data class ShangsaiBlockItemBean(
    val field_id: Int = 0,
    val field_name: String = "",
    val price: String = "",
    var status: String? = "0",
    var resource_id: String? = "",
    var selectDate: String = "",
    var start_time: String = "",
    var end_time: String = ""
)

/*
 * Immutable value holder pairing a BarCode with four string fields.
 */
package com.brivivan.shenhuo.model.bean

data class BusCodeDataBean(
    val bar_code: BarCode,
    val bar_code_data: String,
    val diff_sec: String,
    val gen_times: String,
    val private_key: String
)

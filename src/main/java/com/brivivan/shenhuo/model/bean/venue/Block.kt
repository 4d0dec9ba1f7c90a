/*
 * Holds a time block's start and end strings, its item list, type and selected date.
 */
package com.brivivan.shenhuo.model.bean.venue

data class Block(
    val end_time: String = "",
    val list: MutableList<ShangsaiBlockItemBean> = mutableListOf(),
    val start_time: String = "",
    var type: Int = 0,
    var selectDate: String = "",
)

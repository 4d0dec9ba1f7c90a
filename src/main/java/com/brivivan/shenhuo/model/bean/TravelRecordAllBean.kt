/*
 * Groups a list of TravelRecordItemBean entries with integer page_index, page_size and total
 * fields.
 */
package com.brivivan.shenhuo.model.bean

data class TravelRecordAllBean(
    val list: List<TravelRecordItemBean>,
    val page_index: Int,
    val page_size: Int,
    val total: Int
)

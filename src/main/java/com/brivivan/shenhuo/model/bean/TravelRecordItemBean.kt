/*
 * Holds one travel record as plain strings: entry and exit stations with their transaction dates,
 * the line, business, discount amount and cancel status.
 */
package com.brivivan.shenhuo.model.bean

data class TravelRecordItemBean(
    val business_code: String,
    val business_name: String,
    val current_discount_amount: String,
    val in_station_id: String,
    val in_station_name: String,
    val into_transeq: String,
    val into_txn_date: String,
    val line_id: String,
    val line_name: String,
    val out_station_id: String,
    val out_station_name: String,
    val out_txn_date: String,
    val travel_cancel_stat: String,
    val travel_data_order_id: String,
    val user_id: String
)

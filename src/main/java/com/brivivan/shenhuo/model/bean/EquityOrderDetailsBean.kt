/*
 * Holds one order's details: subject, money, times and statuses as strings, with its package items
 * in item_list.
 */
package com.brivivan.shenhuo.model.bean

data class EquityOrderDetailsBean(
    val create_time: String,
    val desc: String,
    val image: String,
    val item_list: List<EquityOrderPackageItem>,
    val market_price: String,
    val money: String,
    val pay_time: String,
    val subject: String,
    val trade_id: String,
    val status: String,
    val pay_channel: String,
    val refund_status: String
)

package com.brivivan.shenhuo.model.bean

/**
 * 订单列表item
 */
data class EquityOrderItem(
    val create_time: String,
    val image: String,
    val money: String,
    val pay_time: String,
    val status: String,
    val subject: String,
    val trade_id: String,
    val desc: String,
    val refund_status: String
)

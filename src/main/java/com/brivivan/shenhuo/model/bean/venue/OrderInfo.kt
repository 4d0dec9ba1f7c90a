package com.brivivan.shenhuo.model.bean.venue

/**
 * //后台返回的订单信息
 */
data class OrderInfo(
    val status: String,//订单状态
    val status_title: String,//订单状态文字
    val total_amount: String,//订单总金额
    val trade_id: String,//交易流水号
    val user_mobile: String,//用户手机
    val user_name: String,//用户姓名
    val wait_pay_time: Int//剩余付费时间
)

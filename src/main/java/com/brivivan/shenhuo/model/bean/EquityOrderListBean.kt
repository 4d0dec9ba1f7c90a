package com.brivivan.shenhuo.model.bean

/**
 * 订单列表
 */
data class EquityOrderListBean(
    val list: List<EquityOrderItem>,
    val page_index: Int,
    val page_size: Int,
    val total: Int
)

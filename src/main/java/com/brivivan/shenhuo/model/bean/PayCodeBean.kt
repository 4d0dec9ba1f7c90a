/*
 * Immutable holder of two String fields plus expire_time as an Int.
 */
package com.brivivan.shenhuo.model.bean

data class PayCodeBean(
    val bank_order_no: String,
    val expire_time: Int,
    val payment_code: String
)

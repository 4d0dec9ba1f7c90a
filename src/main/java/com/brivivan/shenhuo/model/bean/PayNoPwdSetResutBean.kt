/*
 * Holds four non-null String values, amounts and limits included, as plain text.
 */
package com.brivivan.shenhuo.model.bean

data class PayNoPwdSetResutBean(
    val daily_limit: String,
    val order_limit: String,
    val status: String,
    val today_trans_amount: String
)

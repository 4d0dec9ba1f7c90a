/*
 * Holds the daily and per-order limits, status and today's transaction amount, all as strings.
 */
package com.brivivan.shenhuo.model.bean

data class SmallFreeSecrectQueryBean(
    val daily_limit: String,
    val order_limit: String,
    val status: String,
    val today_trans_amount: String
)

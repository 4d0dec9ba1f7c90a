/*
 * Holds one channel record in which every field is a mutable String, including the order limit,
 * daily limit and today's transaction amount.
 */
package com.brivivan.shenhuo.model.bean

data class ChannelNoPwdOpenBean(
    var user_id: String,
    var account_no: String,
    var mid: String,
    var mid_name: String,
    var type: String,
    var status: String,
    var order_limit: String,
    var daily_limit: String,
    var today_trans_amount: String
)

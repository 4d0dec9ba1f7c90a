/*
 * Holds one order's transaction record as a plain data class, with amounts, times and statuses
 * kept as strings, so callers must parse them before use.
 */
package com.brivivan.shenhuo.model.bean

/**
 * The refund fields and sendTxnType are typed Any, so readers must check their runtime type before
 * use.
 */
data class Resp(
    val businessName: String,
    val detailTitle: String,
    val discountAmount: String,
    val enjoyDiscount: String,
    val inTime: String,
    val localTransFlag: String,
    val orderDesc: String,
    val orderNo: String,
    val orderStatus: String,
    val orderStatusDesc: String,
    val orderTitle: String,
    val outTime: String,
    val refundAmount: Any,
    val refundDate: Any,
    val refundReason: Any,
    val sendTxnType: Any,
    val trafficMode: String,
    val tranCode: String,
    val transationInfo: String,
    val txnAmount: String,
    val txnDesc: String,
    val txnTime: String
)

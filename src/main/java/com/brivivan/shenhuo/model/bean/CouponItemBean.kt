/*
 * Describes one coupon with its QR code info, sale amount, names, start and end times, rules text
 * and logo.
 */
package com.brivivan.shenhuo.model.bean

data class CouponItemBean(
    val end_time: String,
    val qrcode_info: QrcodeInfo,
    val sale_amount: String,
    val sku_name: String,
    val spu_name: String,
    val start_time: String,
    val rules: String,
    val logo: String,
    var showRules: Boolean = false,
    val status: Int,
    val type: Int
)

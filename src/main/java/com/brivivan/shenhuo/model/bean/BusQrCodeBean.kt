/*
 * Immutable pair of a qrcodeData string and an Int refreshTime.
 */
package com.brivivan.shenhuo.model.bean

data class BusQrCodeBean(
    val qrcodeData: String,
    val refreshTime: Int
)

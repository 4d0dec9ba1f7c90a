/*
 * Holds a PayChannel list, a nullable nowPayChannel, and return_code/return_msg strings.
 */
package com.brivivan.shenhuo.model.bean

data class BusPayWayBean(
    val nowPayChannel: String?,
    val payChannelList: List<PayChannel>,
    val return_code: String,
    val return_msg: String
)

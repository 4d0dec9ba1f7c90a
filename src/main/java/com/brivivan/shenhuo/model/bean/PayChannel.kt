/*
 * Immutable pair of Strings, where data class equality compares both fields.
 */
package com.brivivan.shenhuo.model.bean

data class PayChannel(
        /**支付渠道**/
        val payChannel: String,
        /**支付渠道状态**/
        val payChannelState: String
)

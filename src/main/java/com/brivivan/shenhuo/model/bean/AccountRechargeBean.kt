/*
 * Carries a recharge result: pay configuration, numeric pay type and message, all nullable.
 */
package com.brivivan.shenhuo.model.bean

data class AccountRechargeBean(
    val pay_config: PayConfig?,
    val pay_type: Int?,
    val message_info: String?

)

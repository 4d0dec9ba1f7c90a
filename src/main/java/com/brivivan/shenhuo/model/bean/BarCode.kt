/*
 * Immutable holder for bar-code payment data in thirteen non-null String fields; the expiry times
 * and maximum amount are kept as text, so callers parse them.
 */
package com.brivivan.shenhuo.model.bean

data class BarCode(
    val bar_code_expired_time: String,
    val card_type: String,
    val issuer_card_auth_sign: String,
    val issuer_card_org_no: String,
    val issuer_code_no: String,
    val issuer_public_key: String,
    val isuuer_private: String,
    val pay_account_no: String,
    val pay_max_amount: String,
    val pay_sys_expired_time: String,
    val pay_user_public_key: String,
    val trans_card_no: String,
    val version: String,
)

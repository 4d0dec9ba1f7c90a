/*
 * Holds a user's account, identity, phone and card details, plus nested car code and account
 * objects.
 */
package com.brivivan.shenhuo.model.bean

data class UserInfoBean(
    val account: String,
    val car_code: CarCode,
    val card_no: String,
    val identify_pass: String,
    val name: String,
    val phone: String,
    val sh_account: ShAccount,
    val uid: String,
    val user_key: String?,
    val vip_info: VipInfoBean?
)

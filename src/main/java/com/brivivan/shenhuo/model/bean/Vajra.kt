package com.brivivan.shenhuo.model.bean

/**
 * Home "金刚区" grid item; same shape as WaistListBean and SliderBean.
 */
data class Vajra(
    val name: String,
    val icon: String,
    val link_url: String,
    val type: Int,
    val app_type: String,
    val apply_id: String,
    val need_token: String,
    val need_user: String
)

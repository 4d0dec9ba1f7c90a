/*
 * Holds one list entry's title, image, link URL and string or integer flags, immutable after
 * construction.
 */
package com.brivivan.shenhuo.model.bean

data class WaistListBean(
    val app_type: String,
    val image: String,
    val link_url: String,
    val title: String,
    val type: Int,
    val need_user: String,
    val apply_id: String,
    val need_token: String
)

/*
 * Mutable entry that needs only title and webUrl; type defaults to 2 and the other nullable
 * strings to empty.
 */
package com.brivivan.shenhuo.model.bean

data class DiamondPositionBean(
    var title: String,
    var webUrl: String,
    var type: Int? = 2,
    var app_type: String? = "",
    var userkey: String? = "",
    var apply_id: String? = "",
    var need_token: String? = "",
    var link_url: String? = "",
    var need_user: String? = "",
)

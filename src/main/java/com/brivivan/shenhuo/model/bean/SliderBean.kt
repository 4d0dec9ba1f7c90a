/*
 * Slider entry data; only link_url is var, so it can be reassigned later.
 */
package com.brivivan.shenhuo.model.bean

data class SliderBean(
    val app_type: String,
    val image: String,
    var link_url: String,
    val title: String,
    val type: Int,
    val need_user: String,
    val apply_id: String,
    val need_token:String
)

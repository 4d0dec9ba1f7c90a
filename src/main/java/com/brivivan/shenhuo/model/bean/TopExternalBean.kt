/*
 * Plain data holder; only link_url is var, so callers can reassign it after construction.
 */
package com.brivivan.shenhuo.model.bean

data class TopExternalBean(
    val app_type:String,
    val image:String,
    var link_url:String,
    val title:String,
    val type:Int,
    val name:String,
    val need_user:String,
    val apply_id:String,
    val need_token:String
)

/*
 * Plain data holder for an entry's icon, name, link URL and access fields.
 */
package com.brivivan.shenhuo.model.bean

data class TabBusinessBean(
    val icon:String,
    val link_url:String,
    val name:String,
    val app_type:String,
    val type:Int,
    val need_user:String,
    val apply_id:String
)

/*
 * Immutable value holder of seven string fields and one integer type, with generated equality and
 * copy.
 */
package com.brivivan.shenhuo.model.bean

data class TopInfoBean(
    val app_type: String,
    val image: String,
    val link_url: String,
    val title: String,
    val type: Int,
    val name:String,
    val need_user:String,
    val apply_id: String
)

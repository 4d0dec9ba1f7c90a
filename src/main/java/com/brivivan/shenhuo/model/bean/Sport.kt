/*
 * Groups a list of Site entries under one numeric type and its name.
 */
package com.brivivan.shenhuo.model.bean

data class Sport(
    val site_list:List<Site>,
    val type:Int,
    val type_name:String
)
